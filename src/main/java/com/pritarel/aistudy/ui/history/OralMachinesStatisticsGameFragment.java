/*
 * Shows one day's stored game records for a chosen game mode in a pull-to-refresh list, and can
 * save the visible panel as an image. The held calendar and selectedMode together decide what
 * loadRecords queries. Every path that changes either value, or that signals new data, ends in
 * loadRecords, which refills the shared records list and shows or hides the empty hint. The date
 * starts as today in initData. A view model shared with the host activity reports when new records
 * have arrived and carries the refresh command to the device.
 */
package com.pritarel.aistudy.ui.history;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.DateUtils;
import app.util.ImageUtils;

import butterknife.BindView;

import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.StudyPlanRecord;
import com.pritarel.aistudy.dao.Records1636GameTableDao;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.aistudy.ui.adapter.Device1636GameAdapter;
import com.pritarel.aistudy.widget.AutoLoadRecyclerView;
import com.pritarel.aistudy.widget.CalendarDialog;
import com.pritarel.common.base.BaseFragment;
import com.pritarel.common.utils.ThreadUtils;
import com.pritarel.common.view.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

@SuppressLint("NonConstantResourceId")
public class OralMachinesStatisticsGameFragment extends BaseFragment {
    @BindView(R.id.ll_1636_statistics_root)
    LinearLayout ll1636Root;
    @BindView(R.id.tv_record_select_date)
    TextView tvDevice3925RecordSelectDate;
    @BindView(R.id.tv_record_select_game_mode)
    TextView tv1636SelectGameMode;
    @BindView(R.id.tv_1636_title_game_temp)
    TextView tvDevice3925RecordTemp;
    @BindView(R.id.srl_record_info)
    SmartRefreshLayout srlRecordInfo;
    @BindView(R.id.rv_record_info)
    AutoLoadRecyclerView rvRecordInfo;
    @BindView(R.id.tv_1636_title_game_none)
    TextView tvEmptyHint;
    /**
     * Holds the selected day. Its time of day does not matter, because every query uses only its
     * yyyy-MM-dd form.
     */
    Calendar calendar = Calendar.getInstance();
    private Device1636GameAdapter gameAdapter;

    /**
     * Handed to the adapter once in initView and afterwards only cleared and refilled in place,
     * with notifyDataSetChanged after each change.
     */
    private final List<StudyPlanRecord> records = new ArrayList<>();
    private OptionsPickerView optionsPicker;
    private List<String> gameModes;
    private Device1636Presenter viewModel;
    /**
     * Zero-based index into gameModes. It starts at 0, which matches the first name shown in
     * initData, and it also preselects the picker row.
     */
    private int selectedMode;

    /**
     * Draws ll1636Root at its current laid-out size onto a white ARGB bitmap at the screen
     * density, so transparent parts come out white. It starts the loading indicator that
     * saveScreenshot's background task later dismisses. The view must already be measured, since a
     * zero width or height makes createBitmap throw.
     */
    private Bitmap createScreenshot() {
        getHelper().showLoading("...");

        Bitmap bitmap = Bitmap.createBitmap(ll1636Root.getWidth(), ll1636Root.getHeight(), Bitmap.Config.ARGB_8888);

        bitmap.setHasAlpha(true);
        bitmap.setHasMipMap(true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.setDensity(activity.getResources().getDisplayMetrics().densityDpi);
        ll1636Root.draw(canvas);
        return bitmap;
    }

    /**
     * The view model is scoped to the host activity, so screens of that activity share one
     * instance and its live data.
     */
    private void observeViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        viewModel = viewModelProvider.get(Device1636Presenter.class);

        viewModel.getPacketFlagLiveData().observe(this, this::onRecordsUpdated);
    }

    /**
     * Reloads the held date only when the flag is true, then scrolls back to the first row.
     */
    private void onRecordsUpdated(Boolean done) {
        if (done) {
            String dateStr = DateUtils.formatDate(activity, calendar.getTime(), "yyyy-MM-dd");
            loadRecords(dateStr);
            rvRecordInfo.scrollToPosition(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_1636_statistics_game;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String today = DateUtils.formatNow("yyyy/MM/dd");
        String[] split = today.split("/");
        // Calendar months are zero-based, so a month field of 03 becomes 2. The current time of
        // day is left as it is.
        calendar.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
        // setSelectedDate notifies gameAdapter, so initView must already have created it.
        setSelectedDate(calendar.getTime());

        // The position of each name in this array is the mode index that selectedMode holds.
        gameModes = Arrays.asList(getResources().getStringArray(R.array.game_mode));
        tv1636SelectGameMode.setText(gameModes.get(0));
    }

    /**
     * With no records there is nothing to capture: a toast is shown and no loading indicator is
     * started. Otherwise the bitmap is drawn here on the calling thread, saved in the background,
     * and the loading indicator is dismissed back through getHelper().post.
     */
    public void saveScreenshot() {
        if (isListEmpty(records)) {
            getHelper().showMessage(getString(R.string.srl_footer_nothing_str));
            return;
        }
        Bitmap bitmap = createScreenshot();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                ImageUtils.saveBitmap(activity, ImageUtils.buildImageFileName(), bitmap);
                getHelper().post(new Runnable() {
                    @Override
                    public void run() {
                        getHelper().dismissLoading();
                        getHelper().showToast(getString(R.string.save_success), ToastDialog.Type.FINISH);
                    }
                });
            }
        });
    }

    @Override
    public void initView() {
        observeViewModel();
        // Load-more is off because a day's records arrive in one query; only pull-to-refresh is
        // used.
        srlRecordInfo.setEnableLoadMore(false);
        rvRecordInfo.setLayoutManager(new LinearLayoutManager(activity));
        gameAdapter = new Device1636GameAdapter();
        rvRecordInfo.setAdapter(gameAdapter);
        gameAdapter.setItems(records);
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        srlRecordInfo.setOnRefreshListener(this::onRefresh);

        throttledClicksOfView(tv1636SelectGameMode)
                .subscribe(this::onSelectModeClicked);

        throttledClicks(R.id.tv_record_select_date)
                .subscribe(this::onDateClicked);
    }

    /**
     * Always reloads the stored records for the held date. Only a BLE-connected device is also
     * sent sendLevel(0).
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        String dateStr = DateUtils.formatDate(activity, calendar.getTime(), "yyyy-MM-dd");
        loadRecords(dateStr);
        if (viewModel.isDeviceConnected()) {
            viewModel.sendLevel(0);
        }
    }

    private void onSelectModeClicked(Object o) throws Exception {
        showModePicker();
    }

    /**
     * Opens the date picker, which preselects the held calendar's day rather than the label text.
     */
    private void onDateClicked(Object o) throws Exception {
        long dateLong = DateUtils.parseDate(tvDevice3925RecordSelectDate.getText().toString().trim(), "yyyy/MM/dd").getTime();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(DateUtils.toDate(context, dateLong, "yyyy/MM/dd"));
        showDatePicker();
    }

    /**
     * Clears and redraws first, so the old day's rows disappear at once. It then writes the
     * slash-form label and loads with the dash form that loadRecords appends times to.
     */
    private void setSelectedDate(Date date) {
        records.clear();
        gameAdapter.notifyDataSetChanged();
        tvDevice3925RecordSelectDate.setText(DateUtils.formatDate(activity, date, "yyyy/MM/dd"));
        String dateStr = DateUtils.formatDate(activity, date, "yyyy-MM-dd");
        loadRecords(dateStr);
    }

    private void showDatePicker() {
        // The dialog closes on selection, and the chosen day arrives through onDateSet.
        new CalendarDialog.CalendarDialogBuilder(activity)
                .setDismissOnSelect(true)
                .setOnDateSelectedListener((year, month, day) -> onDateSet(year, month, day),
                        new SimpleMonthAdapter.CalendarDay(calendar.getTimeInMillis()))
                .show();
    }

    private void showModePicker() {
        // A new picker is built on every open, with the current mode preselected; only the first
        // option column is used.
        optionsPicker = new OptionsPickerBuilder(context, (options1, option2, options3, v) -> onModeSelected(options1, option2, options3, v))
                .setSelectOptions(selectedMode)
                .setTitleText(getString(R.string.select_game_mode))
                .setLineSpacingMultiplier(3.0F)
                .isDialog(true)
                .build();

        Dialog dialog = optionsPicker.getDialog();
        // If getDialog() returns a Dialog, its content is stretched to full width and pinned to the
        // bottom, with a slide animation and a 0.3 dim.
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            optionsPicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3F);
            }
        }
        optionsPicker.setPicker(gameModes);
        optionsPicker.show();
    }

    /**
     * options1 indexes gameModes directly, because the picker was filled from that list.
     */
    private void onModeSelected(int options1, int option2, int options3, View v) {
        selectedMode = options1;
        tv1636SelectGameMode.setText(gameModes.get(options1));
        String dateStr = DateUtils.formatDate(activity, calendar.getTime(), "yyyy-MM-dd");
        loadRecords(dateStr);
        rvRecordInfo.scrollToPosition(0);
    }

    private void onDateSet(int year, int month, int day) {
        // The month goes straight into Calendar.set, which takes a zero-based month.
        calendar.set(year, month, day);
        setSelectedDate(calendar.getTime());
    }

    /**
     * Selects by a string range on the stored time, so dateStr must be yyyy-MM-dd to match, and
     * orders the results by Id. Both refresh states are ended on every call, so a running
     * pull-to-refresh indicator stops whether or not rows were found.
     */
    private void loadRecords(String dateStr) {
        // Records of the whole day for the selected mode; stored mode values are offset by 21
        List dayRecords = AppContext.queryListWithOrder(StudyPlanRecord.class,
                Records1636GameTableDao.Properties.Time.between(dateStr.concat(" 00:00:00"), dateStr.concat(" 23:59:59")),
                Records1636GameTableDao.Properties.Mode.eq(selectedMode + 21),
                Records1636GameTableDao.Properties.Id);
        // Clearing before the check means an empty result leaves the list empty.
        records.clear();
        if (!isListEmpty(dayRecords)) {
            records.addAll(dayRecords);
        }

        if (isListEmpty(records)) {
            getHelper().showView(tvEmptyHint);
            getHelper().showMessage(getString(R.string.srl_footer_nothing_str));
        } else {
            getHelper().hideView(tvEmptyHint);
        }
        srlRecordInfo.finishRefresh();
        srlRecordInfo.finishLoadMore();
        gameAdapter.notifyDataSetChanged();
    }
}
