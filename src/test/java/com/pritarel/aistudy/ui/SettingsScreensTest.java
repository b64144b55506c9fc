/*
 * Checks the settings tab inside MainActivity and the screens it opens, plus the consent and
 * printer-type screens, which are started on their own. Pages open as WebViewActivity intents
 * whose title and url extras are checked. Preferences are read back through UserPrefs, SpCache and
 * SharedPreferences. Only tests that reach the settings tab start a version server, so tearDown
 * cleans up only when one exists.
 */
package com.pritarel.aistudy.ui;

import static com.pritarel.aistudy.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UserPrefs;

import com.pritarel.aistudy.R;
import com.pritarel.aistudy.TestSupport;
import com.pritarel.aistudy.WebViewActivity;
import com.pritarel.aistudy.ui.about.AboutFragment;
import com.pritarel.aistudy.ui.about.BoundedDeviceActivity;
import com.pritarel.aistudy.ui.about.ChangeLanguageActivity;
import com.pritarel.common.utils.SpCache;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Machine;
import standin.VersionServer;

/** The settings tab and the screens it opens, the consent screen and the printer type screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule public final TemporaryFolder tmp = new TemporaryFolder();
    private VersionServer server;
    private ActivityController<MainActivity> controller;

    /**
     * Clicks, then runs 600 ms of looper time for any delayed reaction.
     */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Builds an activity and runs it through setup; a null intent gives the default launch intent.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Pops the next started activity from a, so each call consumes one launch.
     */
    private static void assertPage(Activity a, int title, String url) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(a.getString(title), i.getStringExtra("title"));
        assertEquals(url, i.getStringExtra("url"));
    }

    /** MainActivity started by the intent, as the app starts it, on its settings tab. */
    private MainActivity settingsTabOfMain(Intent intent) throws Exception {
        // A new temporary file feeds the version server for this test.
        server = TestSupport.appReady(tmp.newFile().toPath());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The rank button on the bottom bar opens the settings tab.
        click(controller.get().findViewById(R.id.rl_oral_machine_bottom_bar_rank));
        return controller.get();
    }

    @After
    public void tearDown() {
        // Only settingsTabOfMain sets server, so tests that never open the tab skip the cleanup.
        if (server != null) TestSupport.finish(controller, server);
    }

    @Test
    public void settingsTab() throws Exception {
        // English makes each page name end in _en.html.
        SpCache.getInstance(app).put("language", "en");
        MainActivity host = settingsTabOfMain(null);
        assertEquals("Version 2.5", text(host.findViewById(R.id.setting_app_ver)));
        String base = "https://files.app.example/AiStudy/";
        // Each row holds the layout to click, the expected title string and the page name that is
        // joined to base.
        Object[][] rows = {{R.id.setting_common_problem_layout, R.string.setting_common_problem, "commonProblem"},
                {R.id.setting_agreement_layout, R.string.setting_agreement_title, "serviceAgreement"},
                {R.id.setting_privacy_policy_layout, R.string.setting_policy_title, "privacyPolicy"},
                {R.id.setting_agreement_sdk_layout, R.string.setting_policy_sdk_title, "thirdpartySdkShareList"},
                {R.id.setting_agreement_app_layout, R.string.setting_policy_app_title, "personalInfoList"}};
        for (Object[] r : rows) {
            click(host.findViewById((Integer) r[0]));
            assertPage(host, (Integer) r[1], base + r[2] + "_en.html");
        }
        // Report failure copies the support address to the clipboard and starts a mailto SENDTO
        // with that address as the recipient.
        click(host.findViewById(R.id.setting_report_failure_layout));
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AboutFragment.SUPPORT_EMAIL, cm.getPrimaryClip().getItemAt(0).getText().toString());
        Intent mail = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{AboutFragment.SUPPORT_EMAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // a phone with no mail app: the screen stays
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), starting fails when nothing can handle the intent, yet the
        // screen must still stay open.
        click(host.findViewById(R.id.setting_report_failure_layout));
        assertFalse(host.isFinishing());
    }

    @Test
    public void changeLanguageRestartsMainInThatLocale() throws Exception {
        ChangeLanguageActivity a = start(ChangeLanguageActivity.class, null);
        assertEquals(a.getString(R.string.setting_change_language), text(a.getTitleBar().getTitleView()));
        // Choosing Chinese stores zh-CN, restarts MainActivity in a new, cleared task and finishes
        // this screen.
        click(a.findViewById(R.id.btn_chinese));
        assertEquals("zh-CN", SpCache.getInstance(app).getString("language"));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        assertTrue(a.isFinishing());

        // The restart intent is reused, so the new MainActivity runs in that locale and its page
        // links end in _cn.html.
        MainActivity main = settingsTabOfMain(i);
        assertEquals("zh-CN", main.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        assertEquals("首页", text(((ViewGroup) main.findViewById(R.id.rl_oral_machine_bottom_bar_home)).getChildAt(0)));
        assertEquals("尚未绑定设备", text(main.findViewById(R.id.tv_device_fun_none)));
        assertEquals("版本 2.5", text(main.findViewById(R.id.setting_app_ver)));
        assertEquals("已绑定设备", text(main.findViewById(R.id.setting_unbound_printer_layout)));
        click(main.findViewById(R.id.setting_agreement_layout));
        assertPage(main, R.string.setting_agreement_title, "https://files.app.example/AiStudy/serviceAgreement_cn.html");
    }

    @Test
    public void boundDevicesDeleteDisconnectsMain() throws Exception {
        String key = UserPrefs.KEY_BOUND_DEVICE_LIST_1636, mac = "26:88:1D:DF:9E:EA";
        // There are two bound entries, and the row for the second shows only the part of its name
        // after '#'.
        UserPrefs.saveBoundDeviceList(app, "[\"AI1636@" + mac + "\",\"AI#Desk@AA:BB:CC:DD:EE:02\"]", key);
        new Machine("AI1636", mac).inRange();
        MainActivity main = settingsTabOfMain(null);
        // Fetches the same presenter that MainActivity uses, scoped to it.
        Device1636Presenter presenter = new ViewModelProvider(main).get(Device1636Presenter.class);
        // Waits up to 12 s for the bound machine to connect.
        assertTrue(TestSupport.waitUntil(12, presenter::isDeviceConnected));
        click(main.findViewById(R.id.setting_unbound_printer_layout));
        // The bound-device screen is built from the intent that MainActivity started.
        BoundedDeviceActivity a = start(BoundedDeviceActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = a.findViewById(R.id.rcv_1636_devices);
        View row = list.getChildAt(0);
        assertEquals("Device: AI1636", text(row.findViewById(R.id.tv_scan_into_name)));
        assertEquals("MAC:" + mac, text(row.findViewById(R.id.tv_scan_into_address)));
        assertEquals("Device: Desk", text(list.getChildAt(1).findViewById(R.id.tv_scan_into_name)));

        // Deleting the connected device removes it from the stored list.
        click(row.findViewById(R.id.tv_scan_into_delete));
        assertEquals(Arrays.asList("AI#Desk@AA:BB:CC:DD:EE:02"), UserPrefs.getBoundDeviceList(app, key));
        assertFalse(presenter.isDeviceConnected()); // the disconnect event reached MainActivity

        // The remaining row is now first; deleting it empties the list and shows the empty view.
        click(list.getChildAt(0).findViewById(R.id.tv_scan_into_delete));
        assertTrue(UserPrefs.getBoundDeviceList(app, key).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty_1636_devices).getVisibility());
    }

    @Test
    public void permissionConsent() {
        SpCache.getInstance(app).put("language", "en");
        PermissionActivity a = start(PermissionActivity.class, null);
        // Agree asks for permissions that include fine location. The grant is set on the app and
        // the result is delivered by hand.
        click(a.findViewById(R.id.button_permission_agree));
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked, granted);
        // Runs 600 ms of looper time so the delayed start of MainActivity can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserPrefs.isShowStartPermission(app));
        assertFalse(UserPrefs.isDisagreePermission(app));
        assertTrue(a.isFinishing());

        // On a second screen, disagree records the refusal and explains it in a dialog.
        PermissionActivity b = start(PermissionActivity.class, null);
        click(b.findViewById(R.id.button_permission_unagree));
        assertTrue(UserPrefs.isDisagreePermission(app));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(b.getString(R.string.permission_disagree_msg), message.getText().toString());

        // The screen's links open the agreement and privacy pages in English.
        click(b.findViewById(R.id.tv_serve));
        assertPage(b, R.string.setting_agreement_title, "https://docs.example/app/serviceAgreement_en.html");
        click(b.findViewById(R.id.tv_privacy));
        assertPage(b, R.string.setting_policy_title, "https://docs.example/app/privacyPolicy_en.html");
    }

    @Test
    public void printerType() {
        SetPrinterTypeActivity a = start(SetPrinterTypeActivity.class, null);
        // Opened without extras, the screen shows no back arrow.
        assertEquals(View.GONE, a.getTitleBar().getLeftView().getVisibility());
        // The normal type is 1. It is stored under KEY_PT_SELECT_TYPE and returned as
        // DO_SWITCH_PT_TYPE with RESULT_OK, and then the screen closes.
        click(a.findViewById(R.id.rl_set_printer_type_normal));
        assertEquals(1, app.getSharedPreferences("ilabel_user_info", 0).getInt(UserPrefs.KEY_PT_SELECT_TYPE, -1));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("DO_SWITCH_PT_TYPE", 0));
        assertTrue(a.isFinishing());

        // With user_pt_jump_main, the choice is passed to a new MainActivity as user_pt_type
        // instead.
        Intent goOn = new Intent(app, SetPrinterTypeActivity.class).putExtra("user_pt_jump_main", true);
        SetPrinterTypeActivity b = start(SetPrinterTypeActivity.class, goOn);
        click(b.findViewById(R.id.rl_set_printer_type_normal));
        Intent main = shadowOf(b).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("user_pt_type", 0));
        assertTrue(b.isFinishing());
    }
}
