/*
 * Tests the main screen with a bound machine. start() readies the app and VersionServer, stores
 * the binding, brings the Machine into range and builds MainActivity, which connects as at every
 * start. Tests seed records or clocks before start(), since the app reads them when it connects.
 * click() idles the looper before and after each tap, and waitUntil polls for state that arrives
 * from the machine later. Each test checks both what the app shows, through item(), time() and
 * days(), and what it sent, through the machine's clocks and received.
 */
package com.pritarel.aistudy.ui.home;

import static com.pritarel.aistudy.TestSupport.dialogView;
import static com.pritarel.aistudy.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;

import app.util.ClockUtils;
import app.util.UserPrefs;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.TestSupport;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.Device1636StudyPlanTable;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.aistudy.ui.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Machine;
import standin.VersionServer;

/** The main screen with the machine bound: the home tab, the clock tab it opens, the weekly repetition screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {
    /**
     * Its mac is used both in the stored binding and in the seeded answer records, so both refer
     * to the same machine.
     */
    final Machine machine = new Machine("AIStudy", "12:34:56:78:9A:BC");
    VersionServer server;
    ActivityController<MainActivity> controller;
    MainActivity main;

    /** The main screen with the machine bound and in range, on its home tab; it connects as at every start. */
    void start() throws Exception {
        server = TestSupport.appReady(Files.createTempFile("versions", ".json"));
        UserPrefs.saveBoundDeviceList(RuntimeEnvironment.getApplication(), "[\"AIStudy@" + machine.mac + "\"]", UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        machine.inRange();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Only the server is passed to finish; no controller is given.
        TestSupport.finish(null, server);
    }

    static void waitUntil(BooleanSupplier done) {
        assertTrue(TestSupport.waitUntil(30, done));
    }

    <T extends View> T view(int id) {
        return main.findViewById(id);
    }

    /** A user's tap on a shown view once the last tap's work is done: the app lets through one tap a button every 300 ms. */
    void click(int id) {
        ShadowLooper.idleMainLooper();
        // A tap on a view that is not on screen fails the test instead of silently doing nothing.
        assertTrue(view(id).isShown());
        view(id).performClick();
        // 400 ms of looper time covers the 300 ms tap throttle.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    View item(int position) {
        RecyclerView list = view(R.id.rv_oral_machine_timing);
        // Rows exist only after the clocks arrive and the list is bound, hence the wait for a view
        // holder.
        waitUntil(() -> list.isShown() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    String time(int position) {
        return text(item(position).findViewById(R.id.tv_1636_alarm_timing_time));
    }

    String days(int position) {
        return text(item(position).findViewById(R.id.tv_1636_alarm_timing_week));
    }

    @Test
    public void planTargetPickerRefreshBatteryAndClocks() throws Exception {
        String today = LocalDate.now().toString();
        // Three answers today taking 10, 20 and 30 s, so 3 questions done and an average of 0'20".
        for (int s = 1; s <= 3; s++) AppContext.insertOrReplaceGetId(new AnswerRecord(null, machine.mac, "3+4", "7", today + " 08:00:0" + s, "7", 1, s * 10));
        // Fills slots 1 to 5 with clocks at hours 7 to 11, minute 30; 0x7f sets all seven day
        // bits, the same mask the every-day option sends below.
        for (int slot = 1; slot <= 5; slot++) machine.clock(slot, 1, 0x7f, 6 + slot, 30, 0);
        // Level 2 is checked against BATTERY_ICONS[2] further down.
        machine.battery = 2;
        start();
        assertEquals("3 questions", text(view(R.id.tv_oral_machine_study_plan_done1)));
        assertEquals("20 questions", text(view(R.id.tv_oral_machine_study_plan_total1)));
        assertEquals("0'20\"", text(view(R.id.tv_oral_machine_study_plan_time1)));
        assertEquals(3, ((ProgressBar) view(R.id.pb_oral_machine_study_plan_done)).getProgress());

        click(R.id.tv_oral_machine_study_plan_change);
        // Tapped before the connection is up, the change shows the not-connected message instead
        // of the picker.
        assertEquals(main.getString(R.string.txt_ble_not_connect_1636), text(dialogView(R.id.tv_toast_message)));

        // Five rows mean the clocks have arrived, and with them the connection.
        waitUntil(() -> ((RecyclerView) view(R.id.rv_oral_machine_timing)).getAdapter().getItemCount() == 5);
        assertEquals("07:30", time(0));

        click(R.id.tv_oral_machine_study_plan_change);
        NumberPicker wheel = (NumberPicker) ((LinearLayout) dialogView(R.id.optionspicker)).getChildAt(0);
        // Per the assert below, scrolling up a third of the wheel's height moves the target from
        // 20 to 25.
        wheel.scrollBy(0, -wheel.getHeight() / 3);
        dialogView(R.id.btnSubmit).performClick();
        waitUntil(() -> text(view(R.id.tv_oral_machine_study_plan_total1)).equals("25 questions"));
        assertEquals(25, AppContext.queryUnique(Device1636StudyPlanTable.class).getDailyNumber());

        // Five more questions on the machine; after the refresh the count is 3 + 5 = 8.
        machine.practice(0x0b, 0, today + " 09:00:00", today + " 09:01:40", "1+1", "2", "2+2", "4", "3+3", "6", "4+4", "8", "5+5", "10");
        ((SmartRefreshLayout) view(R.id.srl_1636_home_plan)).autoRefresh();
        waitUntil(() -> text(view(R.id.tv_oral_machine_study_plan_done1)).equals("8 questions"));

        // One pixel of the level-2 icon is compared; native graphics mode makes the bitmaps hold
        // real pixels.
        int level2 = ((BitmapDrawable) main.getDrawable(Device1636Presenter.BATTERY_ICONS[2])).getBitmap().getPixel(4, 4);
        ImageView battery = view(R.id.iv_oral_machine_battery);
        waitUntil(() -> battery.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) battery.getDrawable()).getBitmap().getPixel(4, 4) == level2);

        item(0).findViewById(R.id.swb_1636_alarm_timing_time).performClick();
        // The switch turns clock 1's first field from 1 to 0 on the machine.
        waitUntil(() -> machine.clocks.get(1)[0] == 0);

        click(R.id.tv_oral_machine_clock_timing_add);
        // All five slots are in use, so adding shows the full message.
        assertEquals(main.getString(R.string.txt_1636_clock_add_full), ShadowToast.getTextOfLatestToast());
    }

    /** Clock tab: a time from the picker, then a repetition option (0: none). */
    void pick(int hour, int minute, int repetition) {
        // In the time picker, wheels 3 and 4 hold the hour and minute.
        click(R.id.rl_1636_settings_open_time);
        LinearLayout wheels = dialogView(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(3)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(4)).setValue(minute);
        dialogView(R.id.btnSubmit).performClick();
        if (repetition == 0) return;
        click(R.id.rl_1636_settings_week);
        dialogView(repetition).performClick();
    }

    @Test
    public void clockTabAddsEditsDeletesThroughTheMachine() throws Exception {
        machine.clock(1, 1, 0x7f, 7, 30, 0);
        start();
        RecyclerView list = view(R.id.rv_oral_machine_timing);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        click(R.id.tv_oral_machine_clock_timing_add);
        // Saving with no time chosen is refused.
        click(R.id.tv_1636_settings_save);
        assertEquals(main.getString(R.string.please_complete_settings), ShadowToast.getTextOfLatestToast());

        pick(7, 30, R.id.bt_select_repetion_every_day);
        click(R.id.tv_1636_settings_save);
        assertEquals(main.getString(R.string.timing_conflict_tips, "1"), text(dialogView(R.id.tv_dialog_message)));
        // The same time and repetition as clock 1 is a conflict; no command with the leading byte
        // of the clock command checked further down reached the machine.
        assertTrue(machine.received.stream().noneMatch(c -> c[0] == (byte) 0xbb));
        dialogView(R.id.tv_dialog_confirm).performClick();

        click(R.id.tv_oral_machine_clock_timing_add);
        pick(8, 5, R.id.bt_select_repetion_every_day);
        click(R.id.tv_1636_settings_save);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("08:05", time(1));
        assertEquals(days(0), days(1));
        // The new clock goes to slot 2 with the every-day mask 0x7f at 08:05.
        assertArrayEquals(new int[]{1, 0x7f, 8, 5, 0, 0}, machine.clocks.get(2));

        click(R.id.tv_oral_machine_clock_timing_add);
        pick(6, 45, R.id.bt_select_repetion_customize);
        Intent weekly = shadowOf(main).getNextStartedActivityForResult().intent;
        // The weekly screen is built from the captured intent and driven by hand, then its result
        // is fed back to main.
        Activity screen = Robolectric.buildActivity(Class.forName(weekly.getComponent().getClassName()).asSubclass(Activity.class), weekly).setup().get();
        screen.findViewById(R.id.rl_time_settings_weekly_repetion_mon).performClick();
        screen.findViewById(R.id.rl_time_settings_weekly_repetion_fri).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The array starts on Monday, so Monday and Friday are the chosen days.
        assertArrayEquals(new int[]{1, 0, 0, 0, 1, 0, 0}, shadowOf(screen).getResultIntent().getIntArrayExtra("weekRepetionArray"));
        shadowOf(main).receiveResult(weekly, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        click(R.id.tv_1636_settings_save);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(ClockUtils.formatWeekRepetition(main, new int[]{1, 0, 0, 0, 1, 0, 0}), days(2));
        // Bit 0 is Monday and bit 4 is Friday, giving 0b0010001.
        assertArrayEquals(new int[]{1, 0b0010001, 6, 45, 0, 0}, machine.clocks.get(3));

        item(1).performClick();
        pick(9, 15, 0);
        click(R.id.tv_1636_settings_save);
        // Editing row 1 updates slot 2 on the machine, not a new slot.
        waitUntil(() -> machine.clocks.get(2)[2] == 9 && time(1).equals("09:15"));

        // an edit left with Back changes nothing: the list and the next command keep 07:30
        item(0).performClick();
        pick(8, 0, 0);
        click(R.id.iv_1636_settings_back);
        assertEquals("07:30", time(0));
        int sent = machine.received.size();
        item(0).findViewById(R.id.swb_1636_alarm_timing_delay).performClick();
        waitUntil(() -> machine.received.size() > sent);
        // Toggling the delay switch sends clock 1 with its original 07:30, not the 08:00 dropped
        // by Back.
        assertArrayEquals(new byte[]{(byte) 0xbb, 0, 1, 1, 0x7f, 7, 30, 0, 1}, machine.received.get(sent));

        item(1).performClick();
        click(R.id.tv_1636_settings_delete);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Deleting row 1 removes slot 2 from the machine.
        assertFalse(machine.clocks.containsKey(2));
        // the screen rebuilt (the phone turned): the clock tab's last delete reply removes nothing
        controller.recreate();
        ShadowLooper.idleMainLooper();
        // The presenter from ViewModelProvider outlives the recreation and still holds two clocks.
        assertEquals(2, new ViewModelProvider(controller.get()).get(Device1636Presenter.class).getClocksLiveData().getValue().size());
    }
}
