/*
 * Walks the app's screens under Robolectric as a user would see them at launch. For each intent
 * the loop builds the activity, lets the main looper run, and prints the visible text of the
 * window and of the dialogs this screen opened. It taps the terms agreement when present, then
 * takes the next intent the app started. The Machine, Bluetooth and the version server's URL are
 * set up before the first screen, because the screens read them.
 */
package com.pritarel.aistudy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritarel.common.AppConstants;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.Machine;
import standin.VersionServer;

/**
 * The start (README: mvn -B -q test -Dtest=AppStart): opens the manifest's launcher activity as Android would,
 * follows the activities it starts and prints what each screen shows; agrees to the terms dialog on a first run.
 * The machine stand-in is in range (Bluetooth on) and the version server answers from standin/versions.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new Machine("AI1636", "26:88:1D:DF:9E:EA").inRange();
        VersionServer server = new VersionServer(Paths.get(getClass().getResource("/standin/versions.json").toURI()));
        // A static URL that the app reads; it is assigned before any screen starts.
        AppConstants.baseUrl = server.baseUrl();
        // the version request is answered in place, within the wait on each screen
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops after at most ten screens, so a chain of activities that keeps starting more still
        // ends. A null intent ends it sooner.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The shown-dialog list grows over the whole test, so its size now marks where this
            // screen's dialogs begin.
            int dialogsBefore = ShadowDialog.getShownDialogs().size();
            // setup() takes the activity through create, start and resume and makes it visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs main-looper work posted up to three seconds ahead, such as delayed navigation
            // or dialogs.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            System.out.println("== screen " + type.getSimpleName());
            if (print(activity.getWindow().getDecorView(), "   ") == 0) System.out.println("   (no text)");
            // Copied so that dialogs shown by a tap don't change the list being walked.
            List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
            for (Dialog dialog : shown.subList(dialogsBefore, shown.size())) {
                if (!dialog.isShowing()) continue;
                System.out.println("   -- dialog");
                print(dialog.getWindow().getDecorView(), "      ");
                // Only the terms dialog has this view; it is read as a TextView.
                View agree = dialog.findViewById(R.id.tv_confirm_use_app_terms);
                if (agree != null) {
                    System.out.println("   -- tap " + ((TextView) agree).getText());
                    agree.performClick();
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                }
            }
            // The next activity the app asked to start, or null when there is none.
            intent = shadowOf(app).getNextStartedActivity();
        }
        server.close();
        RxJavaPlugins.reset();
    }

    /** Prints the texts of the visible TextViews under view; returns how many. */
    private static int print(View view, String indent) {
        // A hidden view hides its whole subtree, so nothing under it is printed or counted.
        if (view.getVisibility() != View.VISIBLE) return 0;
        int printed = 0;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
            printed++;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printed += print(((ViewGroup) view).getChildAt(i), indent);
        }
        return printed;
    }
}
