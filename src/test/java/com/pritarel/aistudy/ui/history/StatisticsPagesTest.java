package com.pritarel.aistudy.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.util.FileStorage;

import com.google.android.material.tabs.TabLayout;
import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.ble.BleDeviceViewModel;
import com.pritarel.aistudy.ble.BleViewModel;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.aistudy.ui.TimeSettingsWeeklyRepetiton1636Activity;
import com.pritarel.aistudy.widget.LineChartView;
import com.pritarel.common.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 10–12: the statistics tab's records, monthly accuracy and game pages over records in the database. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StatisticsPagesTest {
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private BaseActivity activity;
    private Device1636Presenter presenter;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra(TimeSettingsWeeklyRepetiton1636Activity.SELECT_WEEKS_KEY, new int[7]);
        activity = Robolectric.buildActivity(TimeSettingsWeeklyRepetiton1636Activity.class, intent).setup().get();
        BleViewModel.DeviceInfo info = new BleViewModel.DeviceInfo("", "", "mDeviceId", "mDeviceTypeId", "mDeviceName");
        presenter = new ViewModelProvider(activity, new BleDeviceViewModel.BleDeviceViewModelFactory(activity, info))
                .get(Device1636Presenter.class);
    }

    private void openStatistics() {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new OralMachineStatisticsFragment()).commitNow();
        idle();
    }

    private static void answer(String time, String topic, int isRight, int seconds) {
        AppContext.insertOrReplace(new AnswerRecord(null, "AA:BB", topic, isRight == 0 ? "7" : "5", time, "7", isRight, seconds));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The view of the top shown page (hidden pages keep their views). */
    @SuppressWarnings("unchecked")
    private <T extends View> T page(int id) {
        ViewGroup pages = activity.findViewById(R.id.fl_oral_machine_statistics);
        for (int i = pages.getChildCount() - 1; i >= 0; i--) {
            View page = pages.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE && page.findViewById(id) != null) return (T) page.findViewById(id);
        }
        return activity.findViewById(id);
    }

    private void click(int id) {
        page(id).performClick();
        idle();
    }

    private static View dialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private List<String> rows() {
        RecyclerView list = page(R.id.rv_record_info);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_1636_question_top)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_1636_question_detail)).getText());
        }
        return rows;
    }

    private void pickDay(int year, int month, int day) {
        click(R.id.tv_record_select_date);
        ((DatePicker) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).updateDate(year, month, day);
        idle();
    }

    /** Shares the export chosen by the given popup clicks; returns the text file written. */
    private String export(int... clicks) {
        activity.findViewById(R.id.iv_oral_machine_statistics_more).performClick();
        idle();
        for (int id : clicks) {
            dialogView(id).performClick();
        }
        return share();
    }

    private String share() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int id = 1; id < 9; id++) {
            shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "" + id), out);
        }
        dialogView(R.id.ll_1636_save_topics_bottom_share).performClick();
        idle();
        return out.toString();
    }

    private static void turn(NumberPicker wheel, int value) {
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, wheel, "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }

    private static File[] waitForImages() throws InterruptedException {
        File dir = new File(FileStorage.getStorageDir());
        for (int i = 0; i < 50 && (dir.listFiles() == null || dir.listFiles().length == 0); i++) {
            Thread.sleep(100);
        }
        idle();
        return dir.listFiles();
    }

    @Test
    public void recordsPageFiltersPicksDaysAndExports() throws Exception {
        answer(today + " 08:00:00", "3+4", 0, 10);
        answer(today + " 08:01:00", "9-4", 1, 12);
        answer(today + " 08:02:00", "6+1", 1, 14);
        answer("2024-05-02 09:00:00", "2+2", 0, 8);
        openStatistics();
        assertEquals(Arrays.asList("1 : Right Question: 3+4", "2 : Wrong Question: 9-4", "3 : Wrong Question: 6+1"), rows());

        click(R.id.iv_1636_title_detail_select);
        dialogView(R.id.bt_1636_detail_type_error).performClick();
        idle();
        assertEquals(Arrays.asList("1 : Wrong Question: 9-4", "2 : Wrong Question: 6+1"), rows());
        Thread.sleep(350);
        click(R.id.iv_1636_title_detail_select);
        dialogView(R.id.bt_1636_detail_type_right).performClick();
        idle();
        assertEquals(Arrays.asList("1 : Right Question: 3+4"), rows());
        Thread.sleep(350);
        click(R.id.iv_1636_title_detail_select);
        dialogView(R.id.bt_1636_detail_type_all).performClick();
        idle();

        pickDay(2024, 4, 2);
        assertEquals("2024/05/02", ((TextView) page(R.id.tv_record_select_date)).getText().toString());
        assertEquals(Arrays.asList("1 : Right Question: 2+2"), rows());
        Thread.sleep(350);
        pickDay(2024, 4, 3);
        assertTrue(rows().isEmpty());
        assertEquals(View.VISIBLE, page(R.id.tv_1636_title_detail_none).getVisibility());

        Calendar now = Calendar.getInstance();
        Thread.sleep(350);
        pickDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        String errors = export(R.id.tv_1636_save_topics_error);
        assertTrue(errors, errors.startsWith("2:Wrong\nQuestion: 9-4\nAnswer: 5  Right answer: 7\nTime:     " + today + " 08:01:00\n"));
        assertTrue(errors.contains("3:Wrong\nQuestion: 6+1"));
        assertFalse(errors.contains("3+4"));

        Thread.sleep(350);
        activity.findViewById(R.id.iv_oral_machine_statistics_more).performClick();
        idle();
        dialogView(R.id.tv_1636_save_topics_custom).performClick();
        LinearLayout wheels = (LinearLayout) dialogView(R.id.optionspicker);
        turn((NumberPicker) wheels.getChildAt(0), 1);
        turn((NumberPicker) wheels.getChildAt(1), 1);
        String range = share();
        assertTrue(range, range.startsWith("2:Wrong\nQuestion: 9-4"));
        assertTrue(range.contains("3:Wrong\nQuestion: 6+1"));
        assertFalse(range.contains("3+4"));

        Thread.sleep(350);
        activity.findViewById(R.id.iv_oral_machine_statistics_more).performClick();
        idle();
        dialogView(R.id.ll_1636_save_topics_bottom_save).performClick();
        File[] images = waitForImages();
        assertEquals(1, images.length);
        assertTrue(images[0].getName().endsWith(".png") && images[0].length() > 0);
    }

    @Test
    public void accuracyPageChartsTheMonthAndShowsTheTip() {
        String month = today.substring(0, 8);
        answer(month + "03 08:00:00", "1+1", 0, 10);
        answer(month + "03 08:01:00", "1+2", 1, 20);
        answer(month + "03 08:02:00", "1+3", 0, 30);
        answer(month + "03 08:03:00", "1+4", 0, 40);
        answer(month + "10 08:00:00", "2+1", 1, 5);
        answer(month + "10 08:01:00", "2+2", 1, 6);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        answer(new SimpleDateFormat("yyyy-MM-").format(last.getTime()) + "07 08:00:00", "3+3", 1, 9);
        openStatistics();
        ((TabLayout) activity.findViewById(R.id.tb_oral_machine_statistics)).getTabAt(1).select();
        idle();

        LinearLayout charts = page(R.id.ll_device_record_info);
        assertEquals(3, charts.getChildCount());
        float[][] expected = {{25, 100}, {4, 2}, {25, 5}};
        for (int c = 0; c < 3; c++) {
            List<Float> data = ((LineChartView) charts.getChildAt(c)).getData();
            for (int day = 0; day < data.size(); day++) {
                float want = day == 2 ? expected[c][0] : day == 9 ? expected[c][1] : 0;
                assertEquals("chart " + c + " day " + (day + 1), want, data.get(day), 0.01);
            }
        }

        View move = page(R.id.drv_move);
        float x = ((LineChartView) charts.getChildAt(0)).getPoints()[9].x;
        move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
        assertEquals("Day 10\nError rate:100%\nQuestions:2Q\nAverage time:5s",
                ((TextView) move.findViewById(R.id.tv_device_record_tip)).getText().toString());

        click(R.id.tv_record_select_date);
        LinearLayout wheels = (LinearLayout) dialogView(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(last.get(Calendar.YEAR));
        ((NumberPicker) wheels.getChildAt(1)).setValue(last.get(Calendar.MONTH) + 1);
        dialogView(R.id.btnSubmit).performClick();
        idle();
        assertEquals(new SimpleDateFormat("yyyy/MM").format(last.getTime()),
                ((TextView) page(R.id.tv_record_select_date)).getText().toString());
        List<Float> percent = ((LineChartView) charts.getChildAt(0)).getData();
        assertEquals(100, percent.get(6), 0.01);
        assertEquals(0, percent.get(2), 0.01);
    }

    /** A game packet (cc 0c) of the given mode: start, end, mode, level slot, round id. */
    private void game(String start, int mode, int slot, int seconds, int round) {
        int[] s = parts(start);
        int[] e = parts(start);
        e[5] += seconds;
        String[] packet = new String[18];
        packet[0] = "cc";
        packet[1] = "12";
        packet[2] = "0c";
        for (int i = 0; i < 6; i++) {
            packet[3 + i] = Integer.toHexString(s[i]);
            packet[9 + i] = Integer.toHexString(e[i]);
        }
        packet[15] = Integer.toHexString(mode);
        packet[16] = Integer.toHexString(slot * 5 - 1);
        packet[17] = Integer.toHexString(round);
        presenter.onCommandResponse(packet);
    }

    private static int[] parts(String time) {
        String[] p = time.split("[- :]");
        return new int[]{Integer.parseInt(p[0]) - 2000, Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5])};
    }

    @Test
    public void gameTabAppearsAndListsTheChosenMode() throws Exception {
        openStatistics();
        TabLayout tabs = activity.findViewById(R.id.tb_oral_machine_statistics);
        assertEquals(2, tabs.getTabCount());
        game(today + " 10:00:00", 21, 1, 45, 1);
        game(today + " 11:00:00", 22, 2, 30, 2);
        idle();
        assertEquals(3, tabs.getTabCount());

        tabs.getTabAt(2).select();
        idle();
        RecyclerView list = page(R.id.rv_record_info);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("45s", ((TextView) row.findViewById(R.id.tv_1636_game_level1_b)).getText().toString());
        assertEquals("Not passed", ((TextView) row.findViewById(R.id.tv_1636_game_level2_b)).getText().toString());
        assertEquals("Time\uff1a  " + today.replace('-', '/') + " 10:00:00", ((TextView) row.findViewById(R.id.tv_1636_game_time)).getText().toString());

        click(R.id.tv_record_select_game_mode);
        ((NumberPicker) ((LinearLayout) dialogView(R.id.optionspicker)).getChildAt(0)).setValue(1);
        dialogView(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Game 2", ((TextView) page(R.id.tv_record_select_game_mode)).getText().toString());
        assertEquals(1, list.getChildCount());
        row = list.getChildAt(0);
        assertEquals("Not passed", ((TextView) row.findViewById(R.id.tv_1636_game_level1_b)).getText().toString());
        assertEquals("30s", ((TextView) row.findViewById(R.id.tv_1636_game_level2_b)).getText().toString());

        click(R.id.iv_oral_machine_statistics_more);
        File[] images = waitForImages();
        assertEquals(1, images.length);
    }
}
