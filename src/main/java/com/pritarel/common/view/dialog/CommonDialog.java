/*
 * Sets up the shared base dialog builder for the dialog_common layout and wires its buttons. The
 * constructor sets the layout, the width and the click handlers. The setters fill or hide text
 * views and store the listener. create() adds the outside-touch rule to the built dialog. The
 * click handlers read the listener only when clicked, so setConfirmListener may be called at any
 * point before a click.
 */
package com.pritarel.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pritarel.common.R;
import com.pritarel.common.utils.DisplayUtils;

/**
 * The app's message dialog: title, message, a confirm and a cancel button. An empty title or
 * cancel text hides that view. A button click closes the dialog, then tells the listener.
 */
public final class CommonDialog {

    public interface ConfirmListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static class Builder extends com.pritarel.common.base.CommonDialog.DialogBuilder<Builder> {
        private ConfirmListener listener;
        /**
         * Defaults to true; create() combines it with the builder's cancelable setting.
         */
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            super(context);
            setContentViewRes(R.layout.dialog_common);
            // The width is four fifths of the screen width in pixels. Multiplying first keeps
            // integer precision, for example 1081 * 4 / 5 = 864.
            setWidth(DisplayUtils.getScreenWidth(context) * 4 / 5);
            // The dialog is dismissed even when no listener is set.
            setViewClickListener(R.id.tv_dialog_confirm, (dialog, view) -> {
                dialog.dismiss();
                if (listener != null) listener.onConfirm(dialog);
            });
            setViewClickListener(R.id.tv_dialog_cancel, (dialog, view) -> {
                dialog.dismiss();
                if (listener != null) listener.onCancel(dialog);
            });
        }

        public Builder setTitle(CharSequence title) {
            setVisibility(R.id.tv_dialog_title, TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return setText(R.id.tv_dialog_title, title);
        }

        /**
         * The message view is never hidden, even when the text is empty.
         */
        public Builder setMessage(CharSequence message) {
            return setText(R.id.tv_dialog_message, message);
        }

        /**
         * Unlike the title and cancel views, the confirm button is never hidden.
         */
        public Builder setPositiveText(CharSequence text) {
            return setText(R.id.tv_dialog_confirm, text);
        }

        public Builder setNegativeText(CharSequence text) {
            setVisibility(R.id.tv_dialog_cancel, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return setText(R.id.tv_dialog_cancel, text);
        }

        public Builder setConfirmListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        @Override
        public com.pritarel.common.base.CommonDialog create() {
            com.pritarel.common.base.CommonDialog dialog = super.create();
            // Touching outside closes the dialog only when both this flag and the cancelable
            // setting are true, so setCancelable(false) also blocks it.
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside && isCancelable());
            return dialog;
        }
    }
}
