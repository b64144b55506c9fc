/*
 * Exercises Device1636Presenter with a Machine object put in or out of range: scanning, binding,
 * connection retries and permission handling. It then feeds raw reply packets straight to
 * onDataReceived to check how answers, game results, clocks, device info and transfer flags are
 * parsed and stored. setUp builds the presenter as a view model scoped to a plain WebViewActivity,
 * and the tests read the stored records back from the app's DAO session with loadAll.
 * Time-dependent steps advance the main looper through TestSupport.run, so each reply arrives in
 * the order the test sets.
 */
package com.pritarel.aistudy.ui;

import static com.pritarel.aistudy.TestSupport.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.TestSupport;
import com.pritarel.aistudy.WebViewActivity;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.Device1636ClockBean;
import com.pritarel.aistudy.bean.StudyPlanRecord;
import com.pritarel.aistudy.ble.BleConnectHelper;
import com.pritarel.aistudy.ble.BleDeviceViewModel;
import com.pritarel.aistudy.ble.BleScanner;
import com.pritarel.aistudy.ble.BleViewModel;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.LiveDataWithState;
import com.pritarel.common.utils.PermissionUtils;

import io.reactivex.plugins.RxJavaPlugins;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Machine;

/** The machine link against the stand-in, and the rules of the reply parsers. */
@RunWith(RobolectricTestRunner.class)
public class Device1636PresenterTest {
    /**
     * The machine's address. As the scan assertion shows, the name it advertises is the model,
     * then '#', then these six bytes without colons.
     */
    private static final String MAC = "26:88:1D:DF:9E:EA";
    /** 2024-03-15 09:00:00 to 09:01:00: 12 s a question. */
    private static final String SPAN = "18 03 0f 09 00 00 18 03 0f 09 01 00";
    /**
     * A new Machine is made for each test; inRange, practice and game chain onto it. Its received
     * list holds the packets the presenter sent, in order, and the first one is the time sync.
     */
    private Machine machine;
    private BaseActivity activity;
    private Device1636Presenter presenter;

    @Before
    public void setUp() {
        TestSupport.rxOnMainLooper();
        TestSupport.phoneReady();
        Application app = RuntimeEnvironment.getApplication();
        // Makes bindService for BLEConnectService hand back the binder of a service set up here,
        // so binding reaches a real service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleConnectHelper.BLEConnectService.class),
                Robolectric.setupService(BleConnectHelper.BLEConnectService.class).onBind(null));
        machine = new Machine("AI1636", MAC);
        // the view model on a plain screen of the app, so that only this test drives the link
        Intent page = new Intent(app, WebViewActivity.class).putExtra("title", "").putExtra("url", "about:blank");
        // An empty title and about:blank give the view model a host screen that loads no page of
        // its own.
        activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // as MainActivity builds it, before any device is bound
        BleViewModel.DeviceInfo info = new BleViewModel.DeviceInfo("", "", "mDeviceId", "mDeviceTypeId", "mDeviceName");
        // The factory takes the activity and the unbound DeviceInfo. ViewModelProvider keeps the
        // presenter on this activity, so a second get with the same owner returns the same
        // instance.
        presenter = new ViewModelProvider(activity, new BleDeviceViewModel.BleDeviceViewModelFactory(activity, info))
                .get(Device1636Presenter.class);
    }

    @After
    public void tearDown() {
        // Clears every RxJava hook, so scheduler changes made for this test do not reach the next
        // one.
        RxJavaPlugins.reset();
    }

    @Test
    public void findsBindsAndSyncsTheMachine() {
        // The sessions are put on today's date so the expected record times can be built from the
        // same string.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Two practice sessions and one game are queued. The first practice spans one minute for
        // five questions, so each question is charged 60 / 5 = 12 s. The second spans 50 s, so
        // each is charged 10 s. An empty answer, as for 8÷2, is stored as -1 and marked wrong.
        machine.inRange()
                .practice(0x0c, 1, today + " 09:00:00", today + " 09:01:00", "7+5", "12", "9-3", "5", "250+50", "300", "6x7", "42", "8÷2", "")
                .practice(0x0b, 3, today + " 10:00:00", today + " 10:00:50", "4+3?5", ">", "9-4?8", ">", "2+2", "4", "3x3", "9", "8-1", "6")
                .game(23, 1, 2, today + " 11:00:00", today + " 11:00:45");
        List<String> found = new ArrayList<>();
        // The listener binds each device as soon as it is found, so scanning and connecting run in
        // one pass.
        presenter.initScanner(new BleScanner.ScanListener() {
            @Override public void onScanFinished() { }
            @Override public void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
                found.add(device.getName());
                presenter.bindDevice(device.getName(), device.getAddress());
            }
        });
        presenter.startScan(false);
        run(2);
        assertEquals(Arrays.asList("AI1636#26881DDF9EEA"), found);
        assertEquals(LiveDataWithState.State.SUCCESS, presenter.getConnectionStateLiveData().getState().getValue());
        Calendar now = Calendar.getInstance();
        // The first packet after connecting is the time sync: 0xAA, then year minus 2000, then
        // month and day. Calendar.MONTH counts from 0, hence the + 1.
        byte[] sync = machine.received.get(0);
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DATE)}, Arrays.copyOf(sync, 4));
        assertEquals(true, presenter.getAaResultLiveData().getValue());

        // Twelve more seconds let the battery level and the stored sessions come in and the
        // transfer flag turn true.
        run(12);
        assertEquals(Integer.valueOf(3), presenter.getBatteryLevelLiveData().getValue());
        assertEquals(true, presenter.getPacketFlagLiveData().getValue());
        List<AnswerRecord> records = AppContext.getInstance().getDaoSession().loadAll(AnswerRecord.class);
        // Two practice sessions of five questions each give ten answer records.
        assertEquals(10, records.size());
        assertEquals(MAC, records.get(0).getMac());
        assertRecord(records.get(0), "7 + 5 =  ? ", "12", "12", 0, today + " 09:00:00", 12);
        assertRecord(records.get(1), "9 - 3 =  ? ", "6", "5", 1, today + " 09:00:12", 12);
        assertRecord(records.get(2), "250 + 50 =  ? ", "300", "300", 0, today + " 09:00:24", 12);
        assertRecord(records.get(4), "8 ÷ 2 =  ? ", "4", "-1", 1, today + " 09:00:48", 12);
        // Comparison questions keep the '?' in the topic and store the relation padded with
        // spaces. Since 9 - 4 is less than 8, the right answer is ' < ' and the given ' > ' is
        // wrong.
        assertRecord(records.get(5), "4 + 3 ? 5", " > ", " > ", 0, today + " 10:00:00", 10);
        assertRecord(records.get(6), "9 - 4 ? 8", " < ", " > ", 1, today + " 10:00:10", 10);
        assertRecord(records.get(9), "8 - 1 =  ? ", "7", "6", 1, today + " 10:00:40", 10);
        List<StudyPlanRecord> games = AppContext.getInstance().getDaoSession().loadAll(StudyPlanRecord.class);
        assertEquals(1, games.size());
        // A game becomes one StudyPlanRecord. Its start time is the title and 23 is the daily
        // number. Its unfinished number is 45, the seconds from 11:00:00 to 11:00:45, which no
        // argument passed in.
        assertEquals(today + " 11:00:00", games.get(0).getTitle());
        assertEquals(23, games.get(0).getDailyNumber());
        assertEquals(45, games.get(0).getUnfinishedNumber());
    }

    @Test
    public void connectsOnceLocationPermissionIsGranted() {
        // The machine is in range, but the permissions of request code 125 are denied, so binding
        // stays in LOADING.
        machine.inRange();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionUtils.getPermissions(125));
        presenter.bindDevice("AI1636#26881DDF9EEA", MAC);
        run(1);
        assertEquals(LiveDataWithState.State.LOADING, presenter.getConnectionStateLiveData().getState().getValue());
        // denied at first: the explanation's cancel keeps the screen, as the request asked
        activity.onRequestPermissionsResult(125, PermissionUtils.getPermissions(125), new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.dialogView(R.id.tv_dialog_cancel).performClick();
        assertFalse(activity.isFinishing());
        // phoneReady is called again to undo the denial before the granted result is delivered.
        TestSupport.phoneReady();
        // A granted result for code 125 resumes the pending connection, which succeeds within two
        // seconds.
        activity.onRequestPermissionsResult(125, PermissionUtils.getPermissions(125), new int[]{PackageManager.PERMISSION_GRANTED});
        run(2);
        assertEquals(LiveDataWithState.State.SUCCESS, presenter.getConnectionStateLiveData().getState().getValue());
    }

    @Test
    public void queryReplyEndsLoading() {
        machine.inRange();
        presenter.bindDevice("AI1636#26881DDF9EEA", MAC);
        run(2);
        // sendQuery holds the loading state in LOADING until a reply comes.
        presenter.sendQuery();
        run(0.5);
        assertEquals(LiveDataWithState.State.LOADING, presenter.getLoadingStateLiveData().getState().getValue());
        // A cc reply fed directly is enough to end loading, even though the machine itself did not
        // answer.
        presenter.onDataReceived("cb 01".split(" "));
        run(4);
        assertEquals(LiveDataWithState.State.SUCCESS, presenter.getLoadingStateLiveData().getState().getValue());
    }

    @Test
    public void scannerForOneMachineFiltersItsAddress() {
        // A BleScanner given a MAC limits its scan with a ScanFilter on that address. The test
        // reads the filter from the active scan that Robolectric records.
        BleScanner scanner = new BleScanner(activity, MAC);
        scanner.beginScan(1000, false);
        run(0.2);
        List<ScanFilter> filters = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().get(0).scanFilters();
        assertEquals(MAC, filters.get(0).getDeviceAddress());
        scanner.release();
    }

    @Test
    public void outOfRangeRetriesThreeTimesThenFails() {
        // No inRange call is made, so the machine can never be reached.
        presenter.bindDevice("AI1636#26881DDF9EEA", MAC);
        run(1);
        assertEquals(LiveDataWithState.State.LOADING, presenter.getConnectionStateLiveData().getState().getValue());
        run(40);
        // Four GATT connections were made on the device: the first attempt plus three retries.
        // After that the state is ERROR, and 40 s covers all of them.
        assertEquals(4, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().size());
        assertEquals(LiveDataWithState.State.ERROR, presenter.getConnectionStateLiveData().getState().getValue());
    }

    @Test
    public void answerPacketsOfEachMode() {
        // Each string is the part of a cc packet from index 16 on; cc pads it to 66 bytes.
        String plain = "fa 09 0 0 0 | 00 01 0 0 0 | 32 03 0 0 0 | 0 0 0 0 0 | 2c 01 ff ff 05 ff ff ff";
        String compare = "07 09 05 0 0 | 00 01 02 0 0 | 05 03 05 0 0 | 0 0 0 0 0 | 0a ff ff ff 04 ff ff ff 19 ff ff ff 0 0 0 0 0 0 0 0 | 0 0 0 0 0 | 01 00 02";
        String hidden = "07 09 0 0 0 | 00 02 0 0 0 | 05 03 0 0 0 | 00 01 0 0 0 | 07 ff ff ff 02 ff ff ff";
        String three = "07 09 0 0 0 | 00 01 0 0 0 | 05 03 0 0 0 | 0 0 0 0 0 | 09 ff ff ff 08 ff ff ff 0 0 0 0 0 0 0 0 0 0 0 0 | 03 02";
        String precedence = "02 08 09 0 0 | 02 01 03 0 0 | 03 02 03 0 0 | 00 03 02 0 0 | 0e ff ff ff 04 ff ff ff 08 ff ff ff 0 0 0 0 0 0 0 0 | 04 01 02";
        String older = "07 09 04 0 0 | 00 01 02 0 0 | 05 03 03 0 0 | 00 02 02 02 02 | 0a 06 0c 0 0 | ff ff ff 01 06 ff ff ff 01 02 ff ff 0 ff ff ff 0 ff ff ff | 01 00 00 00 00";
        // Six packets of five questions each, all over the one-minute SPAN, give 6 × 5 = 30
        // records 12 s apart. Indices 0–4 come from plain, 5–9 from compare, 10–14 from hidden,
        // 15–19 from three, 20–24 from precedence and 25–29 from older.
        for (String[] p : Arrays.asList(cc("0c", SPAN, "01", plain), cc("0c", SPAN, "03", compare), cc("0c", SPAN, "04", hidden),
                cc("0c", SPAN, "05", three), cc("0c", SPAN, "10", precedence), cc("0b", SPAN, "01", older))) {
            presenter.onDataReceived(p);
        }
        List<AnswerRecord> r = AppContext.getInstance().getDaoSession().loadAll(AnswerRecord.class);
        assertRecord(r.get(0), "250 + 50 =  ? ", "300", "300", 0, "2024-03-15 09:00:00", 12);
        assertRecord(r.get(1), "9 - 3 =  ? ", "6", "5", 1, "2024-03-15 09:00:12", 12);
        assertRecord(r.get(5), "7 + 5 ? 10", " > ", " < ", 1, "2024-03-15 09:00:00", 12);
        assertRecord(r.get(6), "9 - 3 ? 4", " > ", " > ", 0, "2024-03-15 09:00:12", 12);
        assertRecord(r.get(7), "5 x 5 ? 25", " = ", " = ", 0, "2024-03-15 09:00:24", 12);
        // In the hidden mode the blank sits inside the equation: ' ? ' takes the place of an
        // operand, and the right answer is that operand, 12 − 5 = 7.
        assertRecord(r.get(10), " ?  + 5 = 12", "7", "7", 0, "2024-03-15 09:00:00", 12);
        assertRecord(r.get(11), "9 x  ?  = 27", "3", "2", 1, "2024-03-15 09:00:12", 12);
        assertRecord(r.get(15), "7 + 5 - 3 =  ? ", "9", "9", 0, "2024-03-15 09:00:00", 12);
        assertRecord(r.get(16), "9 - 3 + 2 =  ? ", "8", "8", 0, "2024-03-15 09:00:12", 12);
        // Right answers follow operator precedence: 2 + 3 x 4 gives 14, not 20.
        assertRecord(r.get(20), "2 + 3 x 4 =  ? ", "14", "14", 0, "2024-03-15 09:00:00", 12);
        assertRecord(r.get(21), "8 ÷ 2 - 1 =  ? ", "3", "4", 1, "2024-03-15 09:00:12", 12);
        assertRecord(r.get(22), "9 - 3 + 2 =  ? ", "8", "8", 0, "2024-03-15 09:00:24", 12);
        // The 0b packet mixes kinds within one packet: a comparison, then two plain questions.
        assertRecord(r.get(25), "7 + 5 ? 10", " > ", " < ", 1, "2024-03-15 09:00:00", 12);
        assertRecord(r.get(26), "9 - 3 =  ? ", "6", "6", 0, "2024-03-15 09:00:12", 12);
        assertRecord(r.get(27), "4 x 3 =  ? ", "12", "12", 0, "2024-03-15 09:00:24", 12);
        assertEquals(30, r.size());
    }

    @Test
    public void fixedTimeAndSpanLimits() throws Exception {
        // This packet's own times are not used: its record is placed two minutes before now, give
        // or take 3 s.
        presenter.onDataReceived(cc("0c", "13 05 05 12 12 12 13 05 05 12 12 12", "01", ""));
        // Start and end are swapped relative to SPAN, yet each question is still charged 12 s.
        presenter.onDataReceived(cc("0c", "18 03 0f 09 01 00 18 03 0f 09 00 00", "01", ""));
        // Each question of this packet is charged 600 s. Its fifth record, index 14, sits 4 × 600
        // s = 40 minutes after the start.
        presenter.onDataReceived(cc("0c", "18 03 0f 09 00 00 18 03 0f 0a 00 00", "01", ""));
        List<AnswerRecord> r = AppContext.getInstance().getDaoSession().loadAll(AnswerRecord.class);
        // The stored time string is parsed back to milliseconds so it can be compared with the
        // clock.
        long placed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.get(0).getTime()).getTime();
        assertEquals(new Date().getTime() - 120000, placed, 3000);
        assertEquals(Arrays.asList(12, 12, 600, 600), Arrays.asList(r.get(0).getTimeConsuming(), r.get(9).getTimeConsuming(),
                r.get(10).getTimeConsuming(), r.get(14).getTimeConsuming()));
        assertEquals("2024-03-15 09:40:00", r.get(14).getTime());
    }

    @Test
    public void clockListFromBdRows() {
        // Each fe row adds one clock, and the clocks are read only after the ff row and a looper
        // run.
        presenter.onDataReceived("bd 00 fe 01 01 11 07 1e 00 00".split(" "));
        presenter.onDataReceived("bd 00 fe 03 00 7f 15 05 00 01".split(" "));
        presenter.onDataReceived("bd 00 ff".split(" "));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> clocks = new ArrayList<>();
        for (Device1636ClockBean.Device1636Clock c : presenter.getClocksLiveData().getValue()) {
            // Each clock is flattened to position, open flag, week bits, time, sleep flag and day
            // text, so one comparison covers all fields.
            clocks.add(c.getPosition() + " " + c.getIsOpen() + " " + c.getWeek() + " " + c.getOpenTime() + " " + c.getSleepIsOpen() + " " + c.getServerWeek());
        }
        assertEquals(Arrays.asList("1 1 1000100 07:30 0 Mon Fri", "3 0 1111111 21:05 1 Every day"), clocks);
        // A new batch replaces the old list rather than adding to it, leaving one clock at
        // position 2.
        presenter.onDataReceived("bd 00 fe 02 01 11 09 0f 00 00".split(" "));
        presenter.onDataReceived("bd 00 ff".split(" "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, presenter.getClocksLiveData().getValue().size());
        assertEquals(2, presenter.getClocksLiveData().getValue().get(0).getPosition());
    }

    @Test
    public void deviceInfoNamesAndRawCodes() {
        // The first packet's codes come out as names, while the second packet's come out as raw
        // two-digit hex. In both, the address is printed lowercase with dashes.
        presenter.onDataReceived("ef 16 36 01 01 0a 18 03 0f 00 00 26 88 1d df 9e ea".split(" "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("163601", "Version1.10", "2024-3-15", "BK", "ACME", "26-88-1d-df-9e-ea"),
                Arrays.asList(presenter.getDeviceInfoLiveData().getValue()));
        presenter.onDataReceived("ef 16 36 01 02 00 19 0c 1f 07 01 26 88 1d df 9e ea".split(" "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("163601", "Version2.0", "2025-12-31", "07", "01", "26-88-1d-df-9e-ea"),
                Arrays.asList(presenter.getDeviceInfoLiveData().getValue()));
    }

    @Test
    public void endOfTransferOnlyAfterBattery() {
        // An end marker that comes before any battery reply leaves the flag unset.
        presenter.onDataReceived("cc 00 ee".split(" "));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(presenter.getPacketFlagLiveData().getValue());
        // A battery reply sets the flag to false.
        presenter.onDataReceived("cc 00 0a 00 03".split(" "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, presenter.getPacketFlagLiveData().getValue());
        // Only now, after the battery reply, does the end marker set the flag to true.
        presenter.onDataReceived("cc 00 ee".split(" "));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, presenter.getPacketFlagLiveData().getValue());
    }

    /** A cc packet: type, start and end time, mode, then the parts from index 16 ("|" only groups them), 00 up to 66. */
    private static String[] cc(String type, String times, String mode, String from16) {
        // cc, 00 and the type fill indices 0–2, the twelve time bytes fill 3–14 and the mode fills
        // 15, so from16 starts at index 16. Trimming and splitting on runs of spaces keeps the
        // gaps left by removing '|' from making empty tokens.
        List<String> p = new ArrayList<>(Arrays.asList(("cc 00 " + type + " " + times + " " + mode + " " + from16.replace("|", " ")).trim().split(" +")));
        while (p.size() < 66) p.add("00");
        // Single-digit tokens such as "0" become "00", so every byte has two hex digits.
        for (int i = 0; i < p.size(); i++) p.set(i, p.get(i).length() == 1 ? "0" + p.get(i) : p.get(i));
        return p.toArray(new String[0]);
    }

    private static void assertRecord(AnswerRecord r, String topic, String right, String answer, int isRight, String time, int seconds) {
        // Comparing lists shows every field of a mismatching record at once.
        assertEquals(Arrays.asList(topic, right, answer, isRight, time, seconds),
                Arrays.asList(r.getTopic(), r.getRightAnswers(), r.getRespondence(), r.getIsRight(), r.getTime(), r.getTimeConsuming()));
    }
}
