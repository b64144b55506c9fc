/*
 * Shows a non-cancelable dialog on the dialog_toast layout, gives the message background the
 * colour of its Type, then closes it after the set duration. The settings are only stored until
 * show(). show() applies the colour, shows the dialog through the base builder and schedules the
 * dismissal.
 */
package com.pritarel.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import com.pritarel.common.R;
import com.pritarel.common.base.CommonDialog;

/**
 * A short message that closes itself after its duration; its colour tells the type.
 */
public final class ToastDialog {

    public enum Type {
        FINISH(R.color.toast_finish),
        WARN(R.color.toast_warn),
        ERROR(R.color.toast_error);

        /**
         * A colour resource id, resolved to a colour only in show().
         */
        final int colorRes;

        Type(int colorRes) {
            this.colorRes = colorRes;
        }
    }

    public static final class Builder extends CommonDialog.DialogBuilder<Builder> {
        /**
         * Milliseconds before the dialog closes itself: two seconds and the WARN colour unless
         * changed.
         */
        private int duration = 2000;
        private Type type = Type.WARN;

        public Builder(Context context) {
            super(context);
            setContentViewRes(R.layout.dialog_toast);
            // Not cancelable, so the timer or code closes it rather than the back key.
            setCancelable(false);
            setWindowAnimations(CommonDialog.AnimStyles.toastAnim);
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder message(CharSequence message) {
            return setText(R.id.tv_toast_message, message);
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }

        @Override
        public CommonDialog show() {
            // The colour is set at show time, so type() may be called before or after message().
            setBackground(R.id.tv_toast_message, new ColorDrawable(getColor(type.colorRes)));
            final CommonDialog dialog = super.show();
            // The delayed close is posted on the dialog's own window view. The isShowing check
            // skips it if the dialog was already dismissed.
            dialog.getWindow().getDecorView().postDelayed(() -> {
                if (dialog.isShowing()) dialog.dismiss();
            }, duration);
            return dialog;
        }
    }
}
