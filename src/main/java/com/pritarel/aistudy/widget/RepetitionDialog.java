/*
 * Shows a bottom-anchored selection dialog with three repetition choices and a cancel button. The
 * builder constructor sets the layout, bottom gravity, slide animation and full-width size, and
 * registers the builder itself as the listener on all four buttons. A click may dismiss the
 * dialog, and then the dialog and the pressed view go to an optional listener.
 */
package com.pritarel.aistudy.widget;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.pritarel.aistudy.R;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.CommonDialog;
import com.pritarel.common.base.CommonDialogFragment;

public final class RepetitionDialog {
    public interface OnRepetitionClickListener {
        void onItemClick(Dialog dialog, View view);
    }
    public static final class RepetitionDialogBuilder extends CommonDialogFragment.FragmentDialogBuilder<RepetitionDialogBuilder> implements View.OnClickListener {

        private static final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * 是否点击后自动关闭
         */
        private boolean dismissOnClick = true;
        private OnRepetitionClickListener listener;

        public RepetitionDialogBuilder(BaseActivity activity) {
            super(activity);
            setContentViewRes(R.layout.dialog_select_repetion);
            setGravity(Gravity.BOTTOM);
            setWindowAnimations(CommonDialog.AnimStyles.bottomAnim);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置点击事件监听
            findView(R.id.bt_select_repetion_one).setOnClickListener(this);
            findView(R.id.bt_select_repetion_every_day).setOnClickListener(this);
            findView(R.id.bt_select_repetion_customize).setOnClickListener(this);
            findView(R.id.bt_select_repetion_cancel).setOnClickListener(this);
        }

        public RepetitionDialogBuilder setTitleText(CharSequence title) {

            return this;
        }

        public RepetitionDialogBuilder setTitleResId(int titleResId) {
            return setTitleText(getString(titleResId));
        }

        @Override
        public void onClick(View v) {
            if (dismissOnClick) {
                dismiss();
            }
            // Without a listener, a click only closes the dialog when auto-dismiss is on; with
            // auto-dismiss off and no listener, a click does nothing.
            if (listener == null) {
                return;
            }
            listener.onItemClick(getDialog(), v);
        }

        /**
         * 设置点击按钮后是否自动关闭
         */
        public RepetitionDialogBuilder setDismissOnClick(boolean dismiss) {
            // Defaults to true; false keeps the dialog open after any click, cancel included.
            dismissOnClick = dismiss;
            return this;
        }

        /**
         * 设置按钮的点击监听
         */
        public RepetitionDialogBuilder setOnItemClickListener(OnRepetitionClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
