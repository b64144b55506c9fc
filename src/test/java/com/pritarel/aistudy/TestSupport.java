/*
 * Static helpers for tests that start real screens. appReady installs the scheduler hooks, grants
 * what the phone needs and starts a version server, and finish undoes this. waitUntil, run and
 * dialogView move fake time forward and look into the shown dialogs. Call appReady before starting
 * a screen and finish at the end, because the Rx hooks and the base URL are global.
 */
package com.pritarel.aistudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritarel.common.AppConstants;
import com.pritarel.common.utils.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.VersionServer;

/**
 * Set-up and waiting shared by the tests that run the app with the machine and version server stand-ins.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Click throttles, heartbeat and status poll on the main looper's clock; the version request answered in
     * place. Undone by RxJavaPlugins.reset().
     */
    public static void rxOnMainLooper() {
        // Computation work such as intervals now runs on the main looper, so it moves forward only
        // when a test idles that looper.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        // Io work runs at once on the subscribing thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * A phone that may look for the machine: location permission, Bluetooth LE, location and Bluetooth on.
     */
    public static void phoneReady() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permissions that PermissionUtils lists for the argument 125.
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions(125));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * What the app meets in the tests that start its screens: Rx on the main looper, a ready phone, and a version
     * server (answering from the file) that offers nothing new.
     */
    public static VersionServer appReady(Path versions) throws IOException {
        rxOnMainLooper();
        phoneReady();
        // Overwrites the file with an empty JSON object before the server reads it.
        VersionServer server = new VersionServer(Files.write(versions, "{}".getBytes(StandardCharsets.UTF_8)));
        AppConstants.baseUrl = server.baseUrl();
        return server;
    }

    /**
     * Ends the screen started last and what appReady set up.
     */
    public static void finish(ActivityController<?> controller, VersionServer server) {
        // A null controller is allowed when no screen was started; the server and the Rx hooks are
        // released either way.
        if (controller != null) controller.pause().stop().destroy();
        server.close();
        RxJavaPlugins.reset();
    }

    /**
     * Lets time pass in 100 ms steps, running the link's worker loopers too, until done; whether it is.
     */
    public static boolean waitUntil(double seconds, BooleanSupplier done) {
        // The step count compares i with seconds * 10 as a double, so fractions round up: 0.25 s
        // gives steps 0, 1 and 2, which is 300 ms. done is checked before each step and once more
        // for the result.
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Worker loopers are drained before the main looper's time moves on. Loopers whose
                // threads have ended are skipped.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return done.getAsBoolean();
    }

    /**
     * Lets the seconds pass as waitUntil does.
     */
    public static void run(double seconds) {
        // Never stops early, so it always lets the full time pass.
        waitUntil(seconds, () -> false);
    }

    /**
     * In the newest dialog still showing that has it (loading dialogs come and go on top), or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T dialogView(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks newest first, so a loading dialog on top that lacks the id is passed over for the
        // one beneath it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // The cast is unchecked: a wrong T fails with ClassCastException at the caller.
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return (T) shown.get(i).findViewById(id);
        }
        return null;
    }

    public static String text(View view) {
        // The view must be a TextView, and a null view throws NullPointerException.
        return ((TextView) view).getText().toString();
    }
}
