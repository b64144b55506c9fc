/*
 * Drives MainActivity's statistics tab through three pages: answer records with filters, date
 * picking and export; a monthly accuracy chart; and a game page that appears only after a machine
 * sync. setUp readies the app and VersionServer through TestSupport and registers one shared
 * output stream for the first gallery rows, so saved image bytes can be read back. Each test seeds
 * AnswerRecords, calls openStatistics, then acts through helpers that idle the looper after every
 * tap. page() looks up views on the top visible page, because pages opened earlier stay in the
 * container.
 */
package com.pritarel.aistudy.ui.history;

import static com.pritarel.aistudy.TestSupport.dialogView;
import static com.pritarel.aistudy.TestSupport.text;
import static com.pritarel.aistudy.TestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import app.util.UserPrefs;

import com.google.android.material.tabs.TabLayout;
import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.TestSupport;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.ui.MainActivity;
import com.pritarel.aistudy.widget.LineChartView;
import com.pritarel.common.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import standin.Machine;
import standin.VersionServer;

/** The statistics tab's records, monthly accuracy and game pages, driven through MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StatisticsPagesTest {
    /**
     * Gives appReady a fresh file for each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Same yyyy-MM-dd form the seeded records use, so answers dated today land on the page's
     * default day and month.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    /**
     * RECORD reads a record row's heading and question; GAME reads a game row's two level fields
     * and its time.
     */
    private static final int[] RECORD = {R.id.tv_1636_question_top, R.id.tv_1636_question_detail},
            GAME = {R.id.tv_1636_game_level1_b, R.id.tv_1636_game_level2_b, R.id.tv_1636_game_time};
    private VersionServer server;
    /**
     * Shared by every gallery row registered in setUp, so an image's bytes land here whichever of
     * those rows the provider gives it.
     */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.appReady(tmp.newFile().toPath());
        // the gallery's first rows (the app's context numbers its own inserts)
        for (int row = 1; row <= 3; row++) {
            // Registered before the activity starts, so a later insert by the app already finds a
            // stream for its row.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + row), saved);
        }
    }

    @After
    public void tearDown() {
        TestSupport.finish(controller, server);
    }

    /** Starts the main screen and taps the statistics tab in the bottom bar. */
    private void openStatistics() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.rl_oral_machine_bottom_bar_statistics).performClick();
        idle();
    }

    private static void answer(String time, String topic, int isRight, int seconds) {
        // A flag of 0 stores the answer "7", equal to the correct "7", and any other flag stores
        // "5". The pages show flag 0 as Right, which is what the asserts below expect.
        AppContext.insertOrReplace(new AnswerRecord(null, "AA:BB", topic, isRight == 0 ? "7" : "5", time, "7", isRight, seconds));
    }

    /** Past the 300 ms click throttle. */
    private static void idle() {
        TestSupport.run(0.4);
    }

    /** The view of the top shown page (hidden pages keep their views). */
    @SuppressWarnings("unchecked")
    private <T extends View> T page(int id) {
        ViewGroup pages = main.findViewById(R.id.fl_oral_machine_statistics);
        // Walks from the last child backwards, so a page opened later wins over one opened earlier
        // that holds the same id.
        for (int i = pages.getChildCount() - 1; i >= 0; i--) {
            View page = pages.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE && page.findViewById(id) != null) return (T) page.findViewById(id);
        }
        // Views outside the pages, such as the tab bar, are found on the activity.
        return main.findViewById(id);
    }

    private void click(int id) {
        page(id).performClick();
        idle();
    }

    private void tab(int index) {
        ((TabLayout) main.findViewById(R.id.tb_oral_machine_statistics)).getTabAt(index).view.performClick();
        idle();
    }

    /** The shown list's rows: the given views' texts. */
    private List<String> rows(int... ids) {
        RecyclerView list = page(R.id.rv_record_info);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            // Joins the given views' texts with spaces, and trim drops the last one; only rows the
            // RecyclerView has laid out as children are read.
            for (int id : ids) row.append(text(list.getChildAt(i).findViewById(id))).append(' ');
            rows.add(row.toString().trim());
        }
        return rows;
    }

    private void filter(int button) {
        click(R.id.iv_1636_title_detail_select);
        dialogView(button).performClick();
        idle();
    }

    private void pickDay(int year, int month, int day) {
        click(R.id.tv_record_select_date);
        ((DatePicker) ((ViewGroup) dialogView(android.R.id.content)).getChildAt(0)).updateDate(year, month, day);
        idle();
    }

    /** Opens the export popup and taps the given choice. */
    private void export(int choice) {
        click(R.id.iv_oral_machine_statistics_more);
        // No idle here: the caller's next step, share or images, does its own idling.
        dialogView(choice).performClick();
    }

    /** Taps share; returns the text file written (row n of Robolectric's media provider). */
    private String share(int row) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each share inserts a new download row, so the caller passes the row number it expects.
        // The stream is registered before the tap so the written text can be read afterwards.
        shadowOf(main.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "" + row), out);
        dialogView(R.id.ll_1636_save_topics_bottom_share).performClick();
        idle();
        return out.toString();
    }

    /** Turns a wheel as a finger would, telling its listener. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        // The listener is called directly with the old and new values, as a user's turn of the
        // wheel would do.
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /**
     * The images saved to the phone's gallery (their names), once the app's background writer is done; their
     * bytes are in saved.
     */
    private List<String> images() throws InterruptedException {
        CountDownLatch written = new CountDownLatch(1);
        // A marker task queued on ThreadUtils' background runner; the test waits up to 10 seconds
        // for it before reading the inserts.
        ThreadUtils.runInBackground(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        idle();
        List<String> names = new ArrayList<>();
        for (ShadowContentResolver.InsertStatement insert : shadowOf(main.getContentResolver()).getInsertStatements()) {
            // Only inserts into the images collection count; the download rows written by shares
            // are skipped.
            if (insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) names.add(insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }
        return names;
    }

    @Test
    public void recordsPageFiltersPicksDaysAndExports() throws Exception {
        answer(today + " 08:00:00", "3+4", 0, 10);
        answer(today + " 08:01:00", "9-4", 1, 12);
        answer(today + " 08:02:00", "6+1", 1, 14);
        // Dated on another day, this record stays off the default list until that day is picked.
        answer("2024-05-02 09:00:00", "2+2", 0, 8);
        openStatistics();
        // The default list holds only today's three records, numbered in the order they were
        // inserted.
        assertEquals(asList("1 : Right Question: 3+4", "2 : Wrong Question: 9-4", "3 : Wrong Question: 6+1"), rows(RECORD));
        filter(R.id.bt_1636_detail_type_error);
        assertEquals(asList("1 : Wrong Question: 9-4", "2 : Wrong Question: 6+1"), rows(RECORD));
        filter(R.id.bt_1636_detail_type_right);
        assertEquals(asList("1 : Right Question: 3+4"), rows(RECORD));
        // Back to showing all records before exporting.
        filter(R.id.bt_1636_detail_type_all);

        export(R.id.tv_1636_save_topics_error);
        String errors = share(1);
        // The first update to download row 1 sets IS_PENDING to 0, which publishes the file once
        // it is written.
        ShadowContentResolver.UpdateStatement published = shadowOf(main.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), published.getUri());
        assertEquals(0, (int) published.getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        // The error export keeps each record's number from the full day list, 2 and 3, and skips
        // record 1.
        assertTrue(errors, errors.startsWith("2:Wrong\nQuestion: 9-4\nAnswer: 5  Right answer: 7\nTime:     " + today + " 08:01:00\n"));
        assertTrue(errors.contains("3:Wrong\nQuestion: 6+1"));
        assertFalse(errors.contains("3+4"));

        export(R.id.tv_1636_save_topics_custom);
        ViewGroup wheels = (ViewGroup) dialogView(R.id.optionspicker);
        turn((NumberPicker) wheels.getChildAt(0), 1);
        // Per the asserts below, the range picked on these wheels leaves out the first record, as
        // the error export did.
        turn((NumberPicker) wheels.getChildAt(1), 1);
        String range = share(2);
        assertTrue(range, range.startsWith("2:Wrong\nQuestion: 9-4"));
        assertTrue(range.contains("3:Wrong\nQuestion: 6+1"));
        assertFalse(range.contains("3+4"));

        export(R.id.ll_1636_save_topics_bottom_save);
        List<String> images = images();
        // Exactly one PNG file in the gallery, and the saved bytes start with the PNG signature
        // when read as Latin-1.
        assertTrue(images.size() == 1 && images.get(0).endsWith(".png") && saved.toString("ISO-8859-1").startsWith("\u0089PNG"));

        // DatePicker months count from zero, so 4 is May and the label shows 2024/05/02.
        pickDay(2024, 4, 2);
        assertEquals("2024/05/02", text(page(R.id.tv_record_select_date)));
        assertEquals(asList("1 : Right Question: 2+2"), rows(RECORD));
        // May 3 has no records, so the list empties and the "none" view shows.
        pickDay(2024, 4, 3);
        assertTrue(rows(RECORD).isEmpty());
        assertEquals(View.VISIBLE, page(R.id.tv_1636_title_detail_none).getVisibility());
    }

    @Test
    public void accuracyPageChartsTheMonthAndShowsTheTip() {
        // Binding this address makes the app connect to the machine, which the sync at the end of
        // the test needs.
        UserPrefs.saveBoundDeviceList(RuntimeEnvironment.getApplication(), "[\"AI1636@26:88:1D:DF:9E:EA\"]", UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        Machine machine = new Machine("AI1636", "26:88:1D:DF:9E:EA").inRange();
        // The first 8 characters give the "yyyy-MM-" prefix for days in the current month.
        String month = today.substring(0, 8);
        answer(month + "03 08:00:00", "1+1", 0, 10);
        answer(month + "03 08:01:00", "1+2", 1, 20);
        answer(month + "03 08:02:00", "1+3", 0, 30);
        answer(month + "03 08:03:00", "1+4", 0, 40);
        answer(month + "10 08:00:00", "2+1", 1, 5);
        answer(month + "10 08:01:00", "2+2", 1, 6);
        answer("2024-11-07 08:00:00", "3+3", 1, 9);
        openStatistics();
        tab(1);

        ViewGroup charts = page(R.id.ll_device_record_info);
        assertEquals(3, charts.getChildCount());
        // Rows are charts 0 to 2: error percent, question count and average seconds, for day 3 and
        // then day 10. Day 3 has 1 of 4 answers flagged, so 25%; it has 4 questions averaging
        // (10+20+30+40)/4 = 25 s. Day 10 has 2 of 2 flagged, so 100%; its average of (5+6)/2 is
        // shown as 5 whole seconds.
        float[][] expected = {{25, 100}, {4, 2}, {25, 5}};
        for (int c = 0; c < 3; c++) {
            List<Float> data = ((LineChartView) charts.getChildAt(c)).getData();
            for (int day = 0; day < data.size(); day++) {
                // Index 2 is day 3 and index 9 is day 10; every other day must be 0.
                float want = day == 2 ? expected[c][0] : day == 9 ? expected[c][1] : 0;
                assertEquals("chart " + c + " day " + (day + 1), want, data.get(day), 0.01);
            }
        }

        View move = page(R.id.drv_move);
        // Touching at the x of chart 0's tenth point selects day 10 for the tip.
        float x = ((LineChartView) charts.getChildAt(0)).getPoints()[9].x;
        move.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
        assertEquals("Day 10\nError rate:100%\nQuestions:2Q\nAverage time:5s", text(move.findViewById(R.id.tv_device_record_tip)));

        click(R.id.tv_record_select_date);
        ViewGroup wheels = (ViewGroup) dialogView(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(2024);
        ((NumberPicker) wheels.getChildAt(1)).setValue(11);
        // Picking November 2024 reloads the charts for that month.
        dialogView(R.id.btnSubmit).performClick();
        idle();
        assertEquals("2024/11", text(page(R.id.tv_record_select_date)));
        List<Float> percent = ((LineChartView) charts.getChildAt(0)).getData();
        // November has 30 days, so there are 30 points. The 2024-11-07 answer is flagged, so index
        // 6 shows 100, and the now-empty day 3 shows 0.
        assertEquals(30, percent.size());
        assertEquals(100, percent.get(6), 0.01);
        assertEquals(0, percent.get(2), 0.01);

        // the machine's next sync reloads the month shown
        machine.practice(0x0c, 1, "2024-11-20 09:00:00", "2024-11-20 09:01:40", "1+1", "2", "2+2", "4", "3+3", "6", "4+4", "8", "5+5", "9");
        // Polls until chart 1 shows the five questions on day 20; the month label must not have
        // moved back.
        assertTrue(waitUntil(30, () -> ((LineChartView) charts.getChildAt(1)).getData().get(19) == 5));
        assertEquals("2024/11", text(page(R.id.tv_record_select_date)));
        assertEquals(30, ((LineChartView) charts.getChildAt(0)).getData().size());
        // 1 wrong answer out of 5 gives an error rate of 20% on day 20.
        assertEquals(20, ((LineChartView) charts.getChildAt(0)).getData().get(19), 0.01);
    }

    @Test
    public void gameTabAppearsOnceAGameIsSyncedAndListsTheChosenMode() throws Exception {
        UserPrefs.saveBoundDeviceList(RuntimeEnvironment.getApplication(), "[\"AI1636@26:88:1D:DF:9E:EA\"]", UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        // Two games are queued on the machine; the app receives them only once it connects.
        new Machine("AI1636", "26:88:1D:DF:9E:EA").inRange()
                .game(21, 1, 1, today + " 10:00:00", today + " 10:00:45")
                .game(22, 2, 2, today + " 11:00:00", today + " 11:00:30");
        openStatistics();
        TabLayout tabs = page(R.id.tb_oral_machine_statistics);
        // Before any game is synced there are only two tabs.
        assertEquals(2, tabs.getTabCount());
        // the bound machine connects and sends its records
        assertTrue(waitUntil(12, () -> tabs.getTabCount() == 3));
        idle();
        // The game tab's arrival leaves the page container holding a single page.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fl_oral_machine_statistics)).getChildCount());

        tab(2);
        // The default mode lists only the first game: 45 s from 10:00:00 to 10:00:45, with the
        // date in slashes after a full-width colon.
        assertEquals(asList("45s Not passed Time\uff1a  " + today.replace('-', '/') + " 10:00:00"), rows(GAME));

        click(R.id.tv_record_select_game_mode);
        // Wheel index 1 is the second mode, shown as "Game 2", whose row puts its 30 s in the
        // other level field.
        turn((NumberPicker) ((ViewGroup) dialogView(R.id.optionspicker)).getChildAt(0), 1);
        dialogView(R.id.btnSubmit).performClick();
        idle();
        assertEquals("Game 2", text(page(R.id.tv_record_select_game_mode)));
        assertEquals(asList("Not passed 30s Time\uff1a  " + today.replace('-', '/') + " 11:00:00"), rows(GAME));

        click(R.id.iv_oral_machine_statistics_more);
        // On the game page the more button saves an image at once, with no export popup.
        assertEquals(1, images().size());
    }
}
