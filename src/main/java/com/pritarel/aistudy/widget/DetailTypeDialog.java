/*
 * Builds a bottom-anchored, full-width dialog with three detail-type buttons and a cancel button,
 * all wired to one click handler. The builder sets up the dialog fragment in its constructor, so
 * callers only add options such as the auto-dismiss flag and a listener before showing it. Each
 * click first closes the dialog when auto-dismiss is on, then hands the dialog and the clicked
 * view to the listener, which tells the buttons apart by view id.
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

public final class DetailTypeDialog {

    /**
     * One callback serves all four buttons, cancel included, so implementations switch on
     * view.getId().
     */
    public interface OnDetailTypeClickListener {
        /**
         * 按钮点击回调
         *
         * @param dialog 弹窗对象
         * @param view   点击的按钮
         */
        void onItemClick(Dialog dialog, View view);
    }
    public static final class DetailTypeDialogBuilder extends CommonDialogFragment.FragmentDialogBuilder<DetailTypeDialogBuilder> implements View.OnClickListener {
        private static final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * 是否点击后自动关闭
         */
        private boolean dismissOnClick = true;
        private OnDetailTypeClickListener listener;

        public DetailTypeDialogBuilder(BaseActivity activity) {
            super(activity);
            setContentViewRes(R.layout.dialog_select_1636_detail_type);
            setGravity(Gravity.BOTTOM);
            setWindowAnimations(CommonDialog.AnimStyles.bottomAnim);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置点击事件监听
            findView(R.id.bt_1636_detail_type_all).setOnClickListener(this);
            findView(R.id.bt_1636_detail_type_error).setOnClickListener(this);
            findView(R.id.bt_1636_detail_type_right).setOnClickListener(this);
            findView(R.id.bt_1636_detail_cancel).setOnClickListener(this);
        }

        public DetailTypeDialogBuilder setTitleText(CharSequence title) {

            return this;
        }

        public DetailTypeDialogBuilder setTitleResId(int titleResId) {
            return setTitleText(getString(titleResId));
        }



        /**
         * Dismissal happens before the listener runs, so with the default flag the callback always
         * sees a dialog that has already been dismissed; set the flag to false to keep it open and
         * close it from the callback instead.
         */
        @Override
        public void onClick(View v) {
            if (dismissOnClick) {
                dismiss();
            }
            if (listener == null) {
                return;
            }
            listener.onItemClick(getDialog(), v);
        }

        /**
         * 设置点击按钮后是否自动关闭
         */
        public DetailTypeDialogBuilder setDismissOnClick(boolean dismiss) {
            dismissOnClick = dismiss;
            return this;
        }

        /**
         * 设置按钮的点击监听
         */
        public DetailTypeDialogBuilder setOnItemClickListener(OnDetailTypeClickListener listener) {
            this.listener = listener;
            return this;
        }
    }

}
