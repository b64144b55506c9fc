/*
 * Posts delayed work to the main thread, tied to a weakly held activity. Posts are dropped once
 * the activity is gone or release has cleared the reference; release also removes anything still
 * queued.
 */
package com.pritarel.common.impl;

import android.os.Handler;
import android.os.Looper;

import com.pritarel.common.base.BaseActivity;

import java.lang.ref.WeakReference;

import contract.MessageHandle;

/**
 * Posts work to the main thread while its screen is alive.
 */
public class MessageHandler implements MessageHandle {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WeakReference<BaseActivity> activityRef;

    public MessageHandler(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        // Only the post time is checked, so a runnable queued earlier still runs after the
        // activity goes unless removeAllCallbacks is called.
        if (activityRef.get() != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    @Override
    public void removeAllCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        removeAllCallbacks();
        activityRef.clear();
    }
}
