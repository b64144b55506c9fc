/*
 * Tests the splash screen under Robolectric. launch() builds the activity, makes it visible and
 * advances the main looper past Constant.SHORT_DELAY so the delayed step runs. termsDialog()
 * reports the latest dialog only while it is showing. The agreement is kept through UserPrefs in
 * the application's shared preferences. The first test therefore carries state across three
 * launches: agree, relaunch with no prompt, then raise the version code and expect the prompt
 * again.
 */
package com.pritarel.aistudy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.util.UserPrefs;

import com.pritarel.aistudy.Constant;
import com.pritarel.aistudy.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The splash fades, then asks for the terms (first run, after an upgrade) or opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Compared as a string against the class name of the started intent's component, so no
     * reference to the main activity class is needed.
     */
    private static final String MAIN = "com.pritarel.aistudy.ui.MainActivity";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the splash and lets its fade run to the end. */
    private ActivityController<SplashActivity> launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class)
                .create().start().postCreate(null).resume();
        // Checked before visible() and before the looper runs, so any dialog seen later must come
        // from the delayed step and not from creation.
        assertNull(termsDialog()); // nothing before the fade has run
        splash.visible();
        // The extra 100 ms moves the clock just beyond the delay so the posted step has surely
        // run.
        ShadowLooper.idleMainLooper(Constant.SHORT_DELAY + 100, TimeUnit.MILLISECONDS);
        return splash;
    }

    private static Dialog termsDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one that is still showing counts;
        // null means no terms prompt is on screen.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void firstRunAgreesThenLaunchesSkipTheDialogUntilAnUpgrade() {
        ActivityController<SplashActivity> first = launch();
        Dialog dialog = termsDialog();
        assertNotNull(dialog);
        assertFalse(UserPrefs.isTermsAgreed(app));

        dialog.findViewById(R.id.tv_confirm_use_app_terms).performClick();
        assertTrue(UserPrefs.isTermsAgreed(app));
        Intent main = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(MAIN, main.getComponent().getClassName());
        first.pause().stop().destroy();

        ActivityController<SplashActivity> second = launch();
        assertNull(termsDialog());
        assertEquals(MAIN, shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
        second.pause().stop().destroy();

        // the app is upgraded: the agreement given on the older version no longer counts
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Raising the installed version code by one makes the stored agreement stale, so this
        // launch must show the prompt and start nothing.
        info.setLongVersionCode(info.getLongVersionCode() + 1);
        ActivityController<SplashActivity> upgraded = launch();
        assertNotNull(termsDialog());
        assertNull(shadowOf(upgraded.get()).getNextStartedActivity());
    }

    @Test
    public void cancelClosesTheSplashAndSavesNothing() {
        SplashActivity splash = launch().get();
        termsDialog().findViewById(R.id.tv_cancel_use_app_terms).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(UserPrefs.isTermsAgreed(app));
        // Checks the raw key in the preferences file as well, so cancelling stores no value at
        // all, not even false.
        assertFalse(app.getSharedPreferences("ilabel_user_info", 0).contains(UserPrefs.KEY_AGREE_TERMS));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
