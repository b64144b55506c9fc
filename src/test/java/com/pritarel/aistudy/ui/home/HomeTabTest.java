package com.pritarel.aistudy.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.ClockUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.Device1636StudyPlanTable;
import com.pritarel.aistudy.ble.BleDeviceViewModel;
import com.pritarel.aistudy.ble.BleViewModel;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.aistudy.ui.TimeSettingsWeeklyRepetiton1636Activity;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.utils.PermissionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Machine;

/** Jobs 7–9: the home tab, the clock tab and the weekly repetition screen against the machine stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {
    final Machine machine = new Machine("AIStudy", "12:34:56:78:9A:BC");
    BaseActivity host;
    Device1636Presenter viewModel;

    /** The tab fragments in a real activity of the app, sharing its presenter bound to the machine. */
    void open(Fragment... tabs) {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionUtils.getPermissions(125));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        host = Robolectric.buildActivity(TimeSettingsWeeklyRepetiton1636Activity.class).setup().get();
        viewModel = new ViewModelProvider(host, new BleDeviceViewModel.BleDeviceViewModelFactory(host,
                new BleViewModel.DeviceInfo(machine.mac, "", "", "", machine.name))).get(Device1636Presenter.class);
        for (Fragment tab : tabs) host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(done.getAsBoolean());
    }

    <T extends View> T view(int id) {
        return host.findViewById(id);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void planTargetPickerRefreshBatteryAndClocks() {
        String today = LocalDate.now().toString();
        for (int seconds = 10; seconds <= 30; seconds += 10) {
            AppContext.insertOrReplaceGetId(new AnswerRecord(null, machine.mac, "3+4", "7", today + " 08:00:0" + seconds / 10, "7", 1, seconds));
        }
        open(new OralMachineHomeFragment());
        assertEquals("3 questions", text(view(R.id.tv_oral_machine_study_plan_done1)));
        assertEquals("20 questions", text(view(R.id.tv_oral_machine_study_plan_total1)));
        assertEquals("0'20\"", text(view(R.id.tv_oral_machine_study_plan_time1)));
        assertEquals(3, ((ProgressBar) view(R.id.pb_oral_machine_study_plan_done)).getProgress());

        view(R.id.tv_oral_machine_study_plan_change).performClick();
        assertEquals(host.getString(R.string.txt_ble_not_connect_1636), text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_toast_message)));

        for (int slot = 1; slot <= 5; slot++) machine.clock(slot, 1, 0x7f, 6 + slot, 30, 0);
        machine.battery = 2;
        machine.inRange();
        waitUntil(viewModel::isDeviceConnected);

        view(R.id.tv_oral_machine_study_plan_change).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker wheel = (NumberPicker) ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.optionspicker)).getChildAt(0);
        wheel.scrollBy(0, -wheel.getHeight() / 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> text(view(R.id.tv_oral_machine_study_plan_total1)).equals("25 questions"));
        assertEquals(25, AppContext.queryUnique(Device1636StudyPlanTable.class).getDailyNumber());

        machine.practice(0x0b, 0, today + " 09:00:00", today + " 09:01:40", "1+1", "2", "2+2", "4", "3+3", "6", "4+4", "8", "5+5", "10");
        ((SmartRefreshLayout) view(R.id.srl_1636_home_plan)).autoRefresh();
        waitUntil(() -> text(view(R.id.tv_oral_machine_study_plan_done1)).equals("8 questions"));

        int level2 = ((BitmapDrawable) host.getDrawable(Device1636Presenter.BATTERY_ICONS[2])).getBitmap().getPixel(4, 4);
        waitUntil(() -> {
            Drawable battery = ((ImageView) view(R.id.iv_oral_machine_battery)).getDrawable();
            return battery instanceof BitmapDrawable && ((BitmapDrawable) battery).getBitmap().getPixel(4, 4) == level2;
        });

        viewModel.sendSyncCommand();
        RecyclerView list = view(R.id.rv_oral_machine_timing);
        waitUntil(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("07:30", text(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_1636_alarm_timing_time)));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.swb_1636_alarm_timing_time).performClick();
        waitUntil(() -> (machine.received.get(machine.received.size() - 1)[0] & 0xff) == 0xbb);
        assertEquals(0, machine.clocks.get(1)[0]);

        view(R.id.tv_oral_machine_clock_timing_add).performClick();
        assertEquals(host.getString(R.string.txt_1636_clock_add_full), ShadowToast.getTextOfLatestToast());
    }

    /** A user's tap: the app lets through one tap a button every 300 ms. */
    void click(int id) {
        host.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    void pickTime(int hour, int minute) {
        click(R.id.rl_1636_settings_open_time);
        LinearLayout wheels = ShadowDialog.getLatestDialog().findViewById(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(3)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(4)).setValue(minute);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
    }

    void repeat(int option) {
        click(R.id.rl_1636_settings_week);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    View item(int position) {
        RecyclerView list = view(R.id.rv_oral_machine_timing);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void clockTabAddsEditsDeletesThroughTheMachine() {
        machine.clock(1, 1, 0x7f, 7, 30, 0).inRange();
        open(new OralMachineHomeFragment(), new OralMachineClockSettingFragment());
        waitUntil(viewModel::isDeviceConnected);
        viewModel.sendSyncCommand();
        RecyclerView list = view(R.id.rv_oral_machine_timing);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        int sent = machine.received.size();

        click(R.id.tv_oral_machine_clock_timing_add);
        click(R.id.tv_1636_settings_save);
        assertEquals(host.getString(R.string.please_complete_settings), ShadowToast.getTextOfLatestToast());

        pickTime(7, 30);
        repeat(R.id.bt_select_repetion_every_day);
        click(R.id.tv_1636_settings_save);
        assertEquals(host.getString(R.string.timing_conflict_tips, "1"), text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)));
        assertEquals(sent, machine.received.size());

        click(R.id.tv_oral_machine_clock_timing_add);
        pickTime(8, 5);
        repeat(R.id.bt_select_repetion_customize);
        Intent weekly = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(TimeSettingsWeeklyRepetiton1636Activity.class, weekly).setup().get();
        screen.findViewById(R.id.rl_time_settings_weekly_repetion_mon).performClick();
        screen.findViewById(R.id.rl_time_settings_weekly_repetion_fri).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertArrayEquals(new int[]{1, 0, 0, 0, 1, 0, 0}, shadowOf(screen).getResultIntent().getIntArrayExtra("weekRepetionArray"));
        shadowOf(host).receiveResult(weekly, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        String monAndFri = ClockUtils.formatWeekRepetition(host, new int[]{1, 0, 0, 0, 1, 0, 0});
        assertEquals(monAndFri, text(view(R.id.tv_1636_settings_week_show)));
        click(R.id.tv_1636_settings_save);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("08:05", text(item(1).findViewById(R.id.tv_1636_alarm_timing_time)));
        assertEquals(monAndFri, text(item(1).findViewById(R.id.tv_1636_alarm_timing_week)));
        assertArrayEquals(new int[]{1, 0b0010001, 8, 5, 0, 0}, machine.clocks.get(2));

        item(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickTime(9, 15);
        click(R.id.tv_1636_settings_save);
        waitUntil(() -> machine.clocks.get(2)[2] == 9);
        waitUntil(() -> text(item(1).findViewById(R.id.tv_1636_alarm_timing_time)).equals("09:15"));

        item(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.tv_1636_settings_delete);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(machine.clocks.containsKey(2));
    }
}
