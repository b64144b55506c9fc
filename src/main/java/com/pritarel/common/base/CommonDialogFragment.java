/*
 * DialogFragment that hosts a prebuilt CommonDialog and drops repeated shows. Both show overloads
 * ask isDuplicateShow, which compares the tag and time against static fields shared by every
 * instance. FragmentDialogBuilder builds the dialog with the inherited create, wraps it in a new
 * fragment and shows it under a tag from its own class name. Its dismiss goes through the fragment
 * when one exists.
 */
package com.pritarel.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import log.Logger;

public class CommonDialogFragment extends DialogFragment {
    private static final String TAG = CommonDialogFragment.class.getSimpleName();
    private static String lastTag;
    /**
     * Static, so the duplicate check spans all instances in the process.
     */
    private static long lastShowTime;
    private CommonDialog dialog;

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns -1 instead of a back stack id when the show is dropped.
        return !isDuplicateShow(tag) ? super.show(transaction, tag) : -1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (!isDuplicateShow(tag)) {
                super.show(manager, tag);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    protected boolean isDuplicateShow(String tag) {
        // The time is updated even for a rejected show: the same tag at 0, 300 and 600 ms is shown
        // only at 0, since each gap is under 500 ms. A null tag makes equals throw
        // NullPointerException.
        boolean isDuplicate = tag.equals(lastTag) && SystemClock.uptimeMillis() - lastShowTime < 500L;
        lastTag = tag;
        lastShowTime = SystemClock.uptimeMillis();
        return isDuplicate;
    }

    public void setDialog(CommonDialog dialog) {
        this.dialog = dialog;
    }

    public void showFragment(Fragment fragmentParent) {
        try {
            // The tag is the parent's class name, so two shows from the same fragment class within
            // 500 ms count as duplicates.
            show(fragmentParent.getFragmentManager(), fragmentParent.getClass().getName());
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    public void showFromActivity(BaseActivity baseActivity) {
        try {
            show(baseActivity.getSupportFragmentManager(), baseActivity.getClass().getName());
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    public Dialog getDialog() {
        return dialog != null ? dialog : super.getDialog();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the dialog given through setDialog, or creates and keeps a default CommonDialog
        // from the activity.
        return dialog != null ? dialog : (dialog = new CommonDialog(getActivity()));
    }

    public static class FragmentDialogBuilder<T extends CommonDialog.DialogBuilder> extends CommonDialog.DialogBuilder<T> {
        private final BaseActivity activity;
        private CommonDialogFragment dialogFragment;

        public FragmentDialogBuilder(BaseActivity activity) {
            super(activity);
            this.activity = activity;
        }

        public FragmentDialogBuilder(BaseActivity activity, int themeResId) {
            super(activity, themeResId);
            this.activity = activity;
        }

        @Override
        protected void dismiss() {
            try {
                if (dialogFragment == null) {
                    // With no fragment yet, the dismiss goes to the dialog from the last create,
                    // which is null before any create.
                    getDialog().dismiss();
                } else {
                    dialogFragment.dismiss();
                }
            } catch (IllegalStateException ignored) {
            }
        }

        protected CommonDialogFragment getDialogFragment() {
            return dialogFragment;
        }

        protected BaseActivity getHostActivity() {
            return activity;
        }

        @Override
        public CommonDialog show() {
            // The dialog is still returned when showing the fragment fails, so the caller always
            // gets the built dialog.
            CommonDialog dialog = create();
            try {
                this.dialogFragment = new CommonDialogFragment();
                this.dialogFragment.setDialog(dialog);
                this.dialogFragment.show(activity.getSupportFragmentManager(), getFragmentTag());
                // Set after show so the fragment's cancel setting matches the builder's.
                this.dialogFragment.setCancelable(isCancelable());
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
            return dialog;
        }

        protected String getFragmentTag() {
            // Uses the runtime builder class, so each builder subclass has its own duplicate-show
            // tag.
            return FragmentDialogBuilder.this.getClass().getName();
        }
    }
}
