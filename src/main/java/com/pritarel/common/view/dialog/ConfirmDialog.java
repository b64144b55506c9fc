/*
 * Builds a confirm dialog on the dialog_confirm layout, with the same width and confirm/cancel
 * wiring as CommonDialog.Builder plus a third click target. The setters fill the texts and the
 * icon. A single Listener, read at click time, receives confirm, cancel and link taps. Empty texts
 * hide nothing here; only setLinkUrl changes a view's visibility.
 */
package com.pritarel.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pritarel.common.R;
import com.pritarel.common.utils.DisplayUtils;

/**
 * A message dialog with an icon and a link line under the message. The link line shows only when
 * a link url is set; a tap on it goes to the listener. Confirm and cancel close the dialog, then
 * tell the listener.
 */
public final class ConfirmDialog {

    /**
     * Extends the common listener, so one object handles all three taps.
     */
    public interface Listener extends CommonDialog.ConfirmListener {
        void onLinkClick(Dialog dialog);
    }

    public static class Builder extends com.pritarel.common.base.CommonDialog.DialogBuilder<Builder> {
        /**
         * Read when a view is tapped. With null, confirm and cancel only dismiss and the link tap
         * does nothing.
         */
        private Listener listener;

        public Builder(Context context) {
            super(context);
            setContentViewRes(R.layout.dialog_confirm);
            setWidth(DisplayUtils.getScreenWidth(context) * 4 / 5);
            setViewClickListener(R.id.tv_dialog_confirm, (dialog, view) -> {
                dialog.dismiss();
                if (listener != null) listener.onConfirm(dialog);
            });
            setViewClickListener(R.id.tv_dialog_cancel, (dialog, view) -> {
                dialog.dismiss();
                if (listener != null) listener.onCancel(dialog);
            });
            // The link tap leaves the dialog open; closing it is up to the listener.
            setViewClickListener(R.id.tv_dialog_link, (dialog, view) -> {
                if (listener != null) listener.onLinkClick(dialog);
            });
        }

        public Builder setTitle(CharSequence title) {
            return setText(R.id.tv_dialog_title, title);
        }

        public Builder setMessage(CharSequence message) {
            return setText(R.id.tv_dialog_message, message);
        }

        /**
         * Only whether the url is empty is used, to show or hide the link line. The line's text
         * comes from setLinkText.
         */
        public Builder setLinkUrl(String url) {
            return setVisibility(R.id.tv_dialog_link, TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        }

        public Builder setLinkText(CharSequence text) {
            return setText(R.id.tv_dialog_link, text);
        }

        public Builder setIconRes(int resId) {
            // Resolves the resource id to a drawable through the builder and puts it on the icon
            // view.
            return setImageDrawable(R.id.iv_dialog_icon, getDrawable(resId));
        }

        public Builder setPositiveText(CharSequence text) {
            return setText(R.id.tv_dialog_confirm, text);
        }

        public Builder setNegativeText(CharSequence text) {
            return setText(R.id.tv_dialog_cancel, text);
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }
    }
}
