package com.pritarel.common.view.dialog;

import android.content.Context;

import com.pritarel.common.base.CommonDialog;

/**
 * Builder types of the app's dialogs.
 */
public final class DialogViews {

    /**
     * A dialog built from its own content view only.
     */
    public static class DialogView extends CommonDialog.DialogBuilder<DialogView> {
        public DialogView(Context context) {
            super(context);
        }
    }
}
