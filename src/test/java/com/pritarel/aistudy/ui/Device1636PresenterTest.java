package com.pritarel.aistudy.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.Device1636ClockBean;
import com.pritarel.aistudy.bean.StudyPlanRecord;
import com.pritarel.aistudy.ble.BleDeviceViewModel;
import com.pritarel.aistudy.ble.BleScanner;
import com.pritarel.aistudy.ble.BleViewModel;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.LiveDataWithState;
import com.pritarel.common.utils.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.Machine;

/** The machine link against the stand-in, and the rules of the reply parsers. */
@RunWith(RobolectricTestRunner.class)
public class Device1636PresenterTest {
    private static final String MAC = "26:88:1D:DF:9E:EA";
    private Machine machine;
    private BaseActivity activity;
    private Device1636Presenter presenter;

    public static class HostActivity extends BaseActivity {
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public int getTitleBarId() { return 0; }
        @Override public boolean isTranslucent() { return false; }
        @Override public void initData(Bundle savedInstanceState) { }
        @Override public void initViews() { }
    }

    @Before
    public void setUp() {
        // The heartbeat and status poll run on the main looper's clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> AndroidSchedulers.mainThread());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.getPermissions(125));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        machine = new Machine("AI1636", MAC);
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // as MainActivity builds it, before any device is bound
        BleViewModel.DeviceInfo info = new BleViewModel.DeviceInfo("", "", "mDeviceId", "mDeviceTypeId", "mDeviceName");
        presenter = new ViewModelProvider(activity, new BleDeviceViewModel.BleDeviceViewModelFactory(activity, info))
                .get(Device1636Presenter.class);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void findsBindsAndSyncsTheMachine() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        machine.inRange()
                .practice(0x0c, 1, today + " 09:00:00", today + " 09:01:00", "7+5", "12", "9-3", "5", "250+50", "300", "6x7", "42", "8÷2", "")
                .practice(0x0b, 3, today + " 10:00:00", today + " 10:00:50", "4+3?5", ">", "9-4?8", ">", "2+2", "4", "3x3", "9", "8-1", "6")
                .game(23, 1, 2, today + " 11:00:00", today + " 11:00:45");
        List<String> found = new ArrayList<>();
        presenter.initBleManager(new BleScanner.ScanListener() {
            @Override public void onScanFinished() { }
            @Override public void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
                found.add(device.getName());
                presenter.bindDevice(device.getName(), device.getAddress());
            }
        });
        presenter.startStudySync(false);
        run(2);
        assertEquals(Arrays.asList("AI1636#26881DDF9EEA"), found);
        assertEquals(LiveDataWithState.State.SUCCESS, presenter.getConnectionStateLiveData().getState().getValue());
        Calendar now = Calendar.getInstance();
        byte[] sync = machine.received.get(0);
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DATE)}, Arrays.copyOf(sync, 4));
        assertEquals(true, presenter.getAaResultLiveData().getValue());

        run(12);
        assertEquals(Integer.valueOf(3), presenter.getCodeLiveData().getValue());
        assertEquals(true, presenter.getPacketFlagLiveData().getValue());
        List<AnswerRecord> records = AppContext.getInstance2().getDaoSession().loadAll(AnswerRecord.class);
        assertEquals(10, records.size());
        assertRecord(records.get(0), "7 + 5 =  ? ", "12", "12", 0, today + " 09:00:00", 12);
        assertRecord(records.get(1), "9 - 3 =  ? ", "6", "5", 1, today + " 09:00:12", 12);
        assertRecord(records.get(2), "250 + 50 =  ? ", "300", "300", 0, today + " 09:00:24", 12);
        assertRecord(records.get(4), "8 ÷ 2 =  ? ", "4", "-1", 1, today + " 09:00:48", 12);
        assertRecord(records.get(5), "4 + 3 ? 5", " > ", " > ", 0, today + " 10:00:00", 10);
        assertRecord(records.get(6), "9 - 4 ? 8", " < ", " > ", 1, today + " 10:00:10", 10);
        assertRecord(records.get(9), "8 - 1 =  ? ", "7", "6", 1, today + " 10:00:40", 10);
        List<StudyPlanRecord> games = AppContext.getInstance2().getDaoSession().loadAll(StudyPlanRecord.class);
        assertEquals(1, games.size());
        assertEquals(today + " 11:00:00", games.get(0).getTitle());
        assertEquals(23, games.get(0).getDailyNumber());
        assertEquals(45, games.get(0).getUnfinishedNumber());
    }

    @Test
    public void outOfRangeRetriesThreeTimesThenFails() {
        presenter.bindDevice("AI1636#26881DDF9EEA", MAC);
        run(1);
        assertEquals(LiveDataWithState.State.LOADING, presenter.getConnectionStateLiveData().getState().getValue());
        run(40);
        assertEquals(4, shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts().size());
        assertEquals(LiveDataWithState.State.ERROR, presenter.getConnectionStateLiveData().getState().getValue());
    }

    private static void assertRecord(AnswerRecord r, String topic, String right, String answer, int isRight, String time, int seconds) {
        assertEquals(Arrays.asList(topic, right, answer, isRight, time, seconds, MAC),
                Arrays.asList(r.getTopic(), r.getRightAnswers(), r.getRespondence(), r.getIsRight(), r.getTime(), r.getTimeConsuming(), r.getMac()));
    }

    /** Lets the given seconds pass in steps, running the link's and the scanner's worker loopers too. */
    private static void run(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
