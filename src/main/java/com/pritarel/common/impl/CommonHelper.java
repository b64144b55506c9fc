/*
 * A per-screen helper bound to one activity and made through create(). It owns a single loading
 * dialog whose text can change while it shows. It also shows timed toast dialogs and success
 * toasts, toggles view visibility and runs a blinking animation. Work is posted to the main thread
 * through its own handler, which cancelAll clears. Dialogs are not shown once the activity is
 * finishing.
 */
package com.pritarel.common.impl;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.CommonDialog;
import com.pritarel.common.utils.ToastUtils;
import com.pritarel.common.view.dialog.ToastDialog;

/**
 * A screen's helper for loading dialogs, messages and views.
 */
public class CommonHelper {
    private final BaseActivity activity;
    /**
     * Main-looper handler, so posts run on the UI thread; cancelAll removes only what was posted
     * here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CommonDialog loadingDialog;
    /**
     * Text view inside the current loading dialog; it is replaced each time a new dialog is built.
     */
    private TextView loadingText;

    private CommonHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public static CommonHelper create(BaseActivity activity) {
        return new CommonHelper(activity);
    }

    public void showLoading(String message) {
        showLoading(message, null);
    }

    public void showLoading(String message, DialogInterface.OnDismissListener listener) {
        // A finishing activity can no longer show a dialog window.
        if (activity == null || activity.isFinishing()) return;
        // One showing already stays and takes the new text: replacing it would tell its dismiss
        // listener that the wait was given up.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingText.setText(message);
            return;
        }
        // The spinner with the text beside it.
        LinearLayout content = new LinearLayout(activity);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(activity));
        loadingText = new TextView(activity);
        loadingText.setPadding(padding, 0, 0, 0);
        loadingText.setText(message);
        content.addView(loadingText);
        loadingDialog = new CommonDialog.DialogBuilder<>(activity)
                .setContentView(content)
                .setOnDismissListener(listener)
                .setCancelable(false)
                .create();
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next showLoading builds a fresh one.
        loadingDialog = null;
    }

    public void showMessage(String message) {
        // Plain messages use the success style.
        if (activity != null) ToastUtils.showSuccess(activity, message);
    }

    public void showToast(CharSequence message, ToastDialog.Type type) {
        showToastWithDismiss(message, type, null);
    }

    public void showToastWithDismiss(CharSequence message, ToastDialog.Type type, DialogInterface.OnDismissListener listener) {
        if (activity == null || activity.isFinishing()) return;
        new ToastDialog.Builder(activity)
                .duration(1000)
                .message(message)
                .type(type)
                .dismissListener(listener)
                .show();
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void showView(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public void hideView(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public void startAnimation(View view) {
        if (view == null) return;
        // Fades from full to 20% opacity over 800 ms and back, repeating until stopAnimation
        // clears it.
        Animation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(800);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        view.startAnimation(blink);
    }

    public void stopAnimation(View view) {
        if (view != null) view.clearAnimation();
    }

    public void cancelAll() {
        // Passing null removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
