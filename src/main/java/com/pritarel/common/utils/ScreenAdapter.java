/*
 * Rewrites each new activity's display metrics so that dp sizes scale with the screen's pixels
 * rather than the device's density. Once register() adds it to the application, onActivityCreated
 * recomputes density from the shorter screen side and the design width. The other lifecycle
 * callbacks do nothing. unregister() only stops later activities from being changed.
 */
package com.pritarel.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Scales each screen's density so that the design width fills the display's width.
 */
public class ScreenAdapter implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private final float designWidth;

    public ScreenAdapter(Application application, float designWidth, int designHeight) {
        this.application = application;
        this.designWidth = designWidth;
    }

    public void register() {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The design is drawn at 2 px per dp, so its width is designWidth / 2 dp.
        float density = Math.min(metrics.widthPixels, metrics.heightPixels) / (designWidth / 2);
        metrics.density = density;
        // Setting scaledDensity equal to density makes sp text scale exactly like dp, whatever
        // font scale the system uses.
        metrics.scaledDensity = density;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
