/*
 * Process-wide holder of a weak reference to one activity. The weak reference lets the activity be
 * collected, after which getCurrentActivity returns null, as it does before any activity is set.
 */
package com.pritarel.common.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity the app last created, started or resumed.
 */
public class ActivityStackUtils {
    private static final ActivityStackUtils INSTANCE = new ActivityStackUtils();
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityStackUtils getInstance() {
        return INSTANCE;
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }
}
