/*
 * Runs MainActivity end to end with a Machine object, a version server fed from a temporary JSON
 * file, and the main looper advanced through TestSupport. Each test arranges preferences, radio
 * state or the machine before calling start, and tearDown hands the controller and server to
 * TestSupport.finish. Helpers read the latest dialog and popup, so each step asserts on what the
 * user sees.
 */
package com.pritarel.aistudy.ui;

import static com.pritarel.aistudy.TestSupport.dialogView;
import static com.pritarel.aistudy.TestSupport.run;
import static com.pritarel.aistudy.TestSupport.text;
import static com.pritarel.aistudy.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UserPrefs;

import com.pritarel.aistudy.R;
import com.pritarel.aistudy.TestSupport;
import com.pritarel.aistudy.ui.about.AboutFragment;
import com.pritarel.aistudy.ui.history.OralMachineStatisticsFragment;
import com.pritarel.aistudy.ui.home.OralMachineHomeFragment;
import com.pritarel.common.base.BaseFragment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Machine;
import standin.VersionServer;

/** The main screen's tabs, finding and binding the machine, the version check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds versions.json, which offers writes before the activity starts.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    final Machine machine = new Machine("AI1636", "26:88:1D:DF:9E:EA");
    Path versions;
    VersionServer server;
    /**
     * Stays null when a test ends before calling start; TestSupport.finish receives it either way.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        versions = tmp.newFile("versions.json").toPath();
        server = TestSupport.appReady(versions);
    }

    @After
    public void tearDown() {
        TestSupport.finish(controller, server);
    }

    /**
     * Builds MainActivity and runs it through setup; tests call this only after arranging state.
     */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Clicks, then runs 0.4 s of looper time so delayed UI work lands before the next assertion.
     */
    void click(int id) {
        main.findViewById(id).performClick();
        run(0.4);
    }

    /**
     * Exactly the expected tab must be added and visible. The simple class name is the assertion
     * message, so a failure names the fragment.
     */
    void assertTab(Class<? extends Fragment> tab, int bar) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) assertEquals(f.getClass().getSimpleName(), tab.isInstance(f), f.isAdded() && !f.isHidden());
        }
        assertEquals(bar, main.findViewById(R.id.ll_oral_machine_bottom_bar).getVisibility());
    }

    /**
     * Returns null when no dialog message view is found.
     */
    String dialogMessage() {
        View message = dialogView(R.id.tv_dialog_message);
        return message != null ? text(message) : null;
    }

    /**
     * Returns the latest popup the app showed, or null if none has been shown yet.
     */
    PopupWindow picker() {
        return shadowOf(app).getLatestPopupWindow();
    }

    String connected() {
        return main.getString(R.string.ble_device_is_connect_success);
    }

    @Test
    public void tabsBottomBarBackAndExit() {
        // sent away while starting: its tabs are destroyed without ever resuming
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
        start();
        assertTab(OralMachineHomeFragment.class, View.VISIBLE);
        click(R.id.rl_oral_machine_bottom_bar_statistics);
        assertTab(OralMachineStatisticsFragment.class, View.GONE);
        // Back from a tab other than home returns to home.
        main.onBackPressed();
        run(0.1);
        assertTab(OralMachineHomeFragment.class, View.VISIBLE);
        click(R.id.rl_oral_machine_bottom_bar_rank);
        assertTab(AboutFragment.class, View.GONE);
        main.onBackPressed();
        run(0.1);
        assertTab(OralMachineHomeFragment.class, View.VISIBLE);

        // The app ends its process on exit: caught here instead.
        System.setSecurityManager(new SecurityManager() {
            // Every other check is allowed so the rest of the test runs as normal; only exit is
            // caught.
            @Override public void checkPermission(Permission perm) { }
            // Turns System.exit into an exception whose message carries the status.
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // The first back press shows the press-again toast and opens a 3 s window.
            main.onBackPressed();
            assertEquals(main.getString(R.string.str_main_click_twice_confirm), ShadowToast.getTextOfLatestToast());
            // Waiting 3.1 s lets that window lapse, so the next back press only shows the toast
            // again.
            run(3.1);
            main.onBackPressed();
            // After 2.5 s, still inside the new 3 s window, a back press exits with status 0.
            run(2.5);
            try {
                main.onBackPressed();
                fail("a second back within 3 s exits");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // Removing the manager restores normal exits for the tests that follow.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void connectButtonScansAndBindsThePickedMachine() {
        machine.inRange();
        start();
        // With nothing bound, the no-device panel is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_device_fun_none).getVisibility());
        click(R.id.cp_device_fun_none);
        ArrayList<View> scanText = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(scanText, main.getString(R.string.scaning_ble_device), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, scanText.size());
        // Allows up to 11 s for the scan to end and the picker to open.
        assertTrue(waitUntil(11, () -> picker() != null && picker().isShowing()));
        assertEquals(main.getString(R.string.select_device), text(picker().getContentView().findViewById(R.id.pop_scan_bt_result_title)));
        RecyclerView list = picker().getContentView().findViewById(R.id.pop_scan_bt_result_recyview);
        assertTrue(waitUntil(1, () -> list.findViewHolderForAdapterPosition(0) != null));
        assertEquals(1, list.getAdapter().getItemCount());
        TextView item = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_scan_into);
        assertEquals(machine.name, item.getText().toString());

        item.performClick();
        assertFalse(picker().isShowing());
        // Picking a device stores it as name@address in the 1636 bound list and hides the
        // no-device panel.
        assertEquals(Collections.singletonList("AI1636@26:88:1D:DF:9E:EA"), UserPrefs.getBoundDeviceList(app, UserPrefs.KEY_BOUND_DEVICE_LIST_1636));
        assertEquals(View.GONE, main.findViewById(R.id.rl_device_fun_none).getVisibility());
        assertTrue(waitUntil(10, () -> connected().equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void bluetoothOrLocationOffAsksToTurnItOn() {
        // Bluetooth is turned off before start and location after it, so the first click meets the
        // Bluetooth check and the second click the location check.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        start();
        LocationManager location = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(R.id.cp_device_fun_none);
        assertEquals(main.getString(R.string.open_bt_hint), dialogMessage());
        dialogView(R.id.tv_dialog_confirm).performClick();
        // Confirm closes the dialog, so no message is left.
        assertNull(dialogMessage());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(R.id.cp_device_fun_none);
        assertEquals(main.getString(R.string.ble_scan_need_permission), dialogMessage());
        dialogView(R.id.tv_dialog_confirm).performClick();
        assertNull(dialogMessage());
        // Confirming the location dialog opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void scanFindingNothingSaysSo() {
        start();
        click(R.id.cp_device_fun_none);
        // No machine is in range, so after 11 s the scan reports that no device was found and
        // never opens the picker.
        run(11);
        assertEquals(main.getString(R.string.connect_bt_no_device_hint), dialogMessage());
        assertNull(picker());
    }

    @Test
    public void boundMachineConnectsAtStartWithoutThePicker() {
        // With a device already saved, MainActivity connects to it at start and shows no picker.
        UserPrefs.saveBoundDeviceList(app, "[\"AI1636@26:88:1D:DF:9E:EA\"]", UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        machine.inRange();
        start();
        assertEquals(View.GONE, main.findViewById(R.id.rl_device_fun_none).getVisibility());
        assertTrue(waitUntil(12, () -> connected().equals(ShadowToast.getTextOfLatestToast())));
        assertNull(picker());
    }

    @Test
    public void boundMachineConnectsAgainAfterTheLinkFailed() {
        UserPrefs.saveBoundDeviceList(app, "[\"AI1636@26:88:1D:DF:9E:EA\"]", UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        // The machine leaves range before start, so the startup connection fails, and within 60 s
        // the cannot-connect dialog appears.
        machine.inRange().outOfRange();
        start();
        assertTrue(waitUntil(60, () -> main.getString(R.string.ble_cant_connect_tips).equals(dialogMessage())));
        dialogView(R.id.tv_dialog_confirm).performClick();
        // Once the machine is back in range, tapping the connection icon reconnects to the bound
        // device without a picker.
        machine.inRange();
        click(R.id.iv_oral_machine_connect_state);
        assertTrue(waitUntil(12, () -> connected().equals(ShadowToast.getTextOfLatestToast())));
        assertNull(picker());
    }

    @Test
    public void bluetoothTurnedOnScansAgain() {
        machine.inRange();
        start();
        // Nothing is bound and nothing is tapped, so no picker appears within 11 s.
        run(11);
        assertNull(picker());
        // The Bluetooth-on broadcast alone starts a scan that opens the picker.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(waitUntil(11, () -> picker() != null && picker().isShowing()));
    }

    /**
     * Writes a version offer, starts MainActivity and steps the clock across the 3 s mark. There
     * is no dialog at 2.9 s, and 0.2 s more is given for it to appear.
     */
    void offers(String code, String url) throws Exception {
        Files.write(versions, ("{\"official\": {\"versionCode\": \"" + code + "\", \"versionName\": \"2.6\", \"url\": \"" + url
                + "\", \"describe\": \"Faster sync\"}}").getBytes(StandardCharsets.UTF_8));
        start();
        run(2.9);
        assertNull(ShadowDialog.getLatestDialog());
        run(0.2);
    }

    @Test
    public void newerVersionOffersTheDownloadAfterThreeSeconds() throws Exception {
        // Code 16 is newer than the installed build, so the dialog shows the version name and
        // description, and confirm opens the link with ACTION_VIEW.
        offers("16", "https://downloads.example/aistudy-2.6.apk");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.update_title) + "2.6", text(dialog.findViewById(R.id.tv_dialog_title)));
        assertEquals(main.getString(R.string.updatecontent, "Faster sync"), dialogMessage());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://downloads.example/aistudy-2.6.apk", download.getDataString());
    }

    @Test
    public void newerVersionWithoutLinkOpensTheDownloadPage() throws Exception {
        // With an empty link, confirm falls back to a fixed download page.
        offers("16", "");
        dialogView(R.id.tv_dialog_confirm).performClick();
        assertEquals("https://downloads.example/app/index.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // Code 15 is not newer, so no dialog appears even after 3.1 s.
        offers("15", "https://downloads.example/aistudy-2.5.apk");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
