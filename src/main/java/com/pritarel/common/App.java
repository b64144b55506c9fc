/*
 * Base Application that sets up process-wide state before the app's own setup runs: it installs
 * MultiDex, pins font scale to 1 on every resources lookup, refreshes the first-start flag after
 * an upgrade, tracks the current activity and starts a screen adapter. Subclasses supply
 * initRouter and initComponents, which onCreate calls last, router first. The static helpers use
 * the tracked activity to request Bluetooth and to close a loading indicator from code that has no
 * activity at hand.
 */
package com.pritarel.common;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.utils.ActivityStackUtils;
import com.pritarel.common.utils.AppUtils;
import com.pritarel.common.utils.ScreenAdapter;
import com.pritarel.common.utils.SharedPrefsUtils;

import log.Logger;

public abstract class App extends Application {
    public static App instance;
    private ScreenAdapter screenAdapter;

    public static App getInstance() {
        return instance;
    }


    /**
     * MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
     * files can be loaded by the time any setup code uses them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Resets fontScale to 1 on the resources returned, whenever the system value differs.
        if (res != null && res.getConfiguration().fontScale != 1f) {
            Configuration config = res.getConfiguration();
            config.fontScale = 1f;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The VM policy is built with no detections enabled, so it replaces any earlier VM policy
        // with an empty one.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        // Runs before the subclass hooks, so the first-start flag is already updated when they
        // run.
        markFirstStartIfUpdated();

        registerActivityCallbacks();
        Logger.setEnabled(false);
        initScreenAdapter();
        initRouter();
        initComponents();
    }

    public abstract void initComponents();

    public abstract void initRouter();

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        screenAdapter.unregister();
    }

    private void initScreenAdapter() {
        screenAdapter = new ScreenAdapter(this, 720.0F, 1280);
        screenAdapter.register();
    }

    /**
     * 当前版本号高于已同意声明时的版本号时，重新标记为首次启动并保存当前版本号
     */
    private void markFirstStartIfUpdated() {
      
        // A stored value that is not a Long counts as 0, so any installed version then looks
        // newer. Example: with 5 stored and current version 6, the first-start flag is set and 6
        // is stored; on the next launch 6 > 6 is false and nothing changes.
        Object agreeDeclaration = SharedPrefsUtils.get(this, AppConstants.AGREE_DECLARATION_VERSION_KEY, 0L);
        long agreeDeclarationVersionCode = agreeDeclaration instanceof Long ? (long) agreeDeclaration : 0L;
        long currentVersionCode = AppUtils.getVersionCode(this);
        if (currentVersionCode > agreeDeclarationVersionCode) {
            SharedPrefsUtils.put(this, AppConstants.FIRST_START_UP_KEY, true);
            SharedPrefsUtils.put(this, AppConstants.AGREE_DECLARATION_VERSION_KEY, currentVersionCode);
        }
    }

    /**
     * Asks the user, from the current activity, to turn Bluetooth on.
     */
    public static void enableBluetooth() {
        // The result comes back to that activity's onActivityResult with REQUEST_ENABLE_BT; with
        // no tracked activity the call does nothing.
        Activity activity = ActivityStackUtils.getInstance().getCurrentActivity();
        if (activity != null) activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), AppConstants.REQUEST_ENABLE_BT);
    }

    public static void dismissTopDialog() {
        Activity activity = ActivityStackUtils.getInstance().getCurrentActivity();
        // Only BaseActivity instances have a presenter that can close the loading indicator; other
        // activities are ignored.
        if(activity instanceof BaseActivity){
            ((BaseActivity) activity).getPresenter().dismissLoading();
        }
    }

    private void registerActivityCallbacks() {
        // Created, started and resumed each set the current activity, while pause, stop and
        // destroy leave it unchanged, so it holds the last activity to reach one of those three
        // callbacks.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                ActivityStackUtils.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {}

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                ActivityStackUtils.getInstance().setCurrentActivity(activity);

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                ActivityStackUtils.getInstance().setCurrentActivity(activity);

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }
}
