/*
 * Shows one month of answer records as three day-by-day line charts: the share of records counted
 * as errors, the number of records, and the average time per record. loadData fixes the month in
 * shownMonth and zeroes every chart through resetCharts. loadDayStats then queries each day,
 * writes the results into the shared value lists and hands them back to the charts. The month
 * comes from the date label, the picker, or a refresh flag from the activity-scoped presenter.
 * After the first layout the charts are grouped to fit the record view's height, and touches on
 * that view produce a per-day tip.
 */
package com.pritarel.aistudy.ui.history;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import app.util.DateUtils;
import app.util.FloatListUtils;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.dao.Records1636TableDao;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.aistudy.widget.DeviceRecordView;
import com.pritarel.aistudy.widget.LineChartView;
import com.pritarel.common.base.BaseFragment;
import com.pritarel.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class OralMachineStatisticsAccuracyFragment extends BaseFragment {

    /**
     * Holds the month as "yyyy/MM"; onDateLabelClick parses it back and onRefreshRequested turns
     * it into the "yyyy-MM" query form.
     */
    @BindView(R.id.tv_record_select_date)
    TextView tvDevice3925RecordSelectDate;
    /**
     * Reports touch positions to onChartTouched and displays the tip text; its height after the
     * first layout is the budget groupCharts divides the charts by.
     */
    @BindView(R.id.drv_move)
    DeviceRecordView mDrvMove;
    /**
     * Container that layoutCharts empties and refills with the first group's charts.
     */
    @BindView(R.id.ll_device_record_info)
    LinearLayout llDeviceRecordInfo;

    /**
     * Assigned in observeViewModel; loadData reads the device address from it, so it must be set
     * before the first load.
     */
    private Device1636Presenter viewModel;
    private TimePickerView timePicker;

    // 图表
    private LineChartView percentChart;
    private LineChartView countChart;
    private LineChartView durationChart;

    /**
     * Filled by initCharts in the order percent, count, duration, and groupCharts walks it in that
     * order.
     */
    private final List<LineChartView> charts = new ArrayList<>();
    /**
     * Picker range bounds, assigned both in initPicker and again in onInit.
     */
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    /**
     * The month the charts show.
     */
    private final Calendar shownMonth = Calendar.getInstance();

    /**
     * Builds an unattached chart with 12 as the scale text size on both axes; layoutCharts later
     * decides whether it is placed on screen.
     */
    private LineChartView createChart(String name, int color, boolean isAxis, String unitStr, boolean isDottedLine) {
        LineChartView lineChartView = new LineChartView(getActivity());
        lineChartView.setLineColor(color);//线条颜色
        lineChartView.setShowXAxisText(isAxis);//是否显示x坐标值
        lineChartView.setLineChartName(name);//图表名称
        lineChartView.setUnitText(unitStr);//显示的单位
        lineChartView.setDottedLine(isDottedLine);

        lineChartView.setXAxisScaleTextSize(12);
        lineChartView.setYAxisScaleTextSize(12);
        return lineChartView;
    }

    /**
     * Reused for every tip and emptied at the start of showTip.
     */
    private final StringBuilder tipBuilder = new StringBuilder();

    /**
     * Maps a touch x to a day. From point i up to the midpoint with point i+1 the tip shows day i,
     * and from that midpoint up to point i+1 it shows day i+1. With points at x 100 and 140 the
     * midpoint is 120, so x 110 gives index 0 and x 130 gives index 1. A touch left of the first
     * point, or at or past the last one, matches no interval, so setTipText is not called and the
     * earlier tip stays.
     */
    private void showTip(float mx, float my) {
        tipBuilder.delete(0, tipBuilder.length());
        PointF[] listPoint = findPoints();
        if (null != listPoint && listPoint.length > 0) {
            for (int i = 0; i < listPoint.length - 1; i++) {
                PointF p = listPoint[i];
                if (mx >= p.x && mx < (listPoint[i + 1].x + p.x) / 2) {
                    // 获取到了当前区间，接下来可处理点击
                    tipBuilder.append(getString(R.string.tip_time)).append(xLabels.get(i)).append(getString(R.string.date)).append("\n");
                    for (int j = 0; j < chartGroups.get(0).size(); j++) {
                        LineChartView chartView = chartGroups.get(0).get(j);
                        List<Float> data = chartView.getData();
                        // A chart with no data, or with fewer values than the day index, is left
                        // out of the tip; values are truncated by intValue, so 33.7 shows as 33.
                        if (!isListEmpty(data) && i < data.size()) {
                            tipBuilder.append(chartView.getLineChartName()).append(":").append(data.get(i).intValue()).append(chartView.getUnitText());
                            // No newline is added after the group's last chart.
                            if (j != chartGroups.get(0).size() - 1) {
                                tipBuilder.append("\n");
                            }
                        }
                    }
                    mDrvMove.setTipText(tipBuilder.toString());
                    break;
                } else if (mx >= (listPoint[i + 1].x + p.x) / 2) {
                    if (mx < (listPoint[i + 1].x)) {
                        tipBuilder.append(getString(R.string.tip_time)).append(xLabels.get(i + 1)).append(getString(R.string.date)).append("\n");
                        for (int j = 0; j < chartGroups.get(0).size(); j++) {
                            LineChartView chartView = chartGroups.get(0).get(j);
                            List<Float> data = chartView.getData();
                            if (!isListEmpty(data) && (i + 1) < data.size()) {
                                tipBuilder.append(chartView.getLineChartName()).append(":").append(data.get(i + 1).intValue()).append(chartView.getUnitText());
                                if (j != chartGroups.get(0).size() - 1) {
                                    tipBuilder.append("\n");
                                }
                            }
                        }

                        mDrvMove.setTipText(tipBuilder.toString());
                        break;
                    }
                }
            }
        }
    }

    /**
     * All charts receive the same xLabels, and the first chart in the first group with a non-empty
     * points array supplies the positions; null when none has any.
     */
    private PointF[] findPoints() {
        PointF[] listPoints = null;
        for (LineChartView chart : chartGroups.get(0)) {
            listPoints = chart.getPoints();
            if (null != listPoints && listPoints.length > 0) {
                return listPoints;
            }
        }
        return null;
    }

    /**
     * The label count follows the shown month's length (28 to 31), the same count that
     * loadDayStats iterates.
     */
    private List<String> buildDayLabels() {
        List<String> labels = new ArrayList<>();
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= daysInMonth; day++) {
            // Labels are unpadded day numbers, so a 30-day month gives "1" through "30".
            labels.add(String.format("%s", day));
        }
        return labels;
    }

    private List<Float> buildPercentScale() {
        // Fixed percentage axis from 0 to 100 with step 25.
        return FloatListUtils.buildFloatList(0, 100, 25);
    }

    private List<Float> buildDurationScale(int yAxisMaxNum) {
        // The step is a quarter of the axis maximum, rounded, so a maximum of 60 gives 15 and 420
        // gives 105.
        return FloatListUtils.buildFloatList(0, yAxisMaxNum, Math.round(yAxisMaxNum / 4f));
    }

    private List<Float> buildCountScale(int yAxisMaxNum) {
        // Same quarter-step rule as buildDurationScale.
        return FloatListUtils.buildFloatList(0, yAxisMaxNum, Math.round(yAxisMaxNum / 4f));
    }

    // 分组
    private final List<List<LineChartView>> chartGroups = new ArrayList<>();

    /**
     * Runs once after the first layout, when mDrvMove has a real height. Only the first group's
     * charts are added: the first without a margin, each later one 30dp below the previous. If
     * groupCharts produced no group the container is left empty.
     */
    private void layoutCharts() {
        groupCharts(mDrvMove.getHeight());
        llDeviceRecordInfo.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(activity, 30);
        if (chartGroups.isEmpty())
            return;

        for (int i = 0; i < chartGroups.get(0).size(); i++) {
            LineChartView chart = chartGroups.get(0).get(i);
            if (i == 0) {
                llDeviceRecordInfo.addView(chart);
            } else {
                llDeviceRecordInfo.addView(chart, params);
            }
        }
    }

    /**
     * Creates the three charts in the order charts and groupCharts rely on, then sizes them to the
     * shown month with zero values so they can be drawn before any data loads.
     */
    private void initCharts() {
        percentChart = createChart(getString(R.string.txt_1636_title_statistics_linchart1), ContextCompat.getColor(activity, R.color.green), true, "%", false);
        // Only the count chart uses a dotted line.
        countChart = createChart(getString(R.string.txt_1636_title_statistics_linchart2), ContextCompat.getColor(activity, R.color.blue), true, getString(R.string.num), true);
        durationChart = createChart(getString(R.string.txt_1636_title_statistics_linchart3), ContextCompat.getColor(activity, R.color.orange), true, getString(R.string.second), false);
        charts.add(percentChart);
        charts.add(countChart);
        charts.add(durationChart);

        resetCharts(buildDayLabels());
    }

    /**
     * Builds a year-and-month picker shown as a dialog, whose selection goes to onDateSelected.
     */
    private void initPicker() {
        String[] date = DateUtils.formatNow("yyyy/MM").split("/");
        startDate.set(2020, 4, 1);
        // Calendar months are zero-based but "MM" is one-based, so the parsed value indexes the
        // next month and day 0 rolls back to the label month's last day; a March label gives March
        // 31.
        endDate.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]), 0);

        // 时间选择器
        timePicker = new TimePickerBuilder(getActivity(), this::onDateSelected)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setRangDate(startDate, endDate)
                .setDate(endDate)
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(2.0F)
                .isDialog(true)
                .build();
    }

    /**
     * Loads the current month on open; loadData needs viewModel and the charts, both created in
     * initView, so initView must have run first.
     */
    @Override
    public void onInit(Bundle savedInstanceState) {
        String date = DateUtils.formatNow("yyyy/MM");
        String[] split = date.split("/");
        startDate.set(2022, 4, 1);
        // Here the month index is first reduced by one, so day 0 lands on the last day of the
        // previous month; a March label gives the last day of February.
        endDate.set(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, 0);
        tvDevice3925RecordSelectDate.setText(date);
        // The query takes "yyyy-MM", while the label uses "yyyy/MM", which onDateLabelClick parses
        // back.
        loadData(DateUtils.formatNow("yyyy-MM"));
    }

    /**
     * initCharts must run before anything calls resetCharts, which dereferences the three charts.
     */
    @Override
    public void initView() {
        observeViewModel();
        initCharts();
        initPicker();
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListeners() {
        // Fires after a layout pass, when mDrvMove's height is known; the listener removes itself
        // so grouping and layout happen only once.
        mDrvMove.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDrvMove.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutCharts();
            }
        });

        // Taps on the month label are throttled and open the picker preset to that month.
        throttledClicks(R.id.tv_record_select_date).subscribe(this::onDateLabelClick);

        mDrvMove.setOnMoveListener(this::onChartTouched);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_1636_statistics_accuracy;
    }

    private final static int DURATION_DEFAULT = 60;
    private final static int DURATION_MAX = 60 * 50;
    /**
     * Both axis maxima start at 20 and only grow, to multiples of 20, when larger daily values
     * appear; nothing here lowers them, so a later month keeps the largest maximum already
     * reached.
     */
    private int countAxisMax = 20;
    private int durationAxisMax = 20;

    /**
     * These lists are passed to the charts by setData and refilled in place; resetCharts sizes
     * them to the month's day count and loadDayStats overwrites only days that have records.
     */
    private final List<Float> percentValues = new ArrayList<>();
    private final List<Float> countValues = new ArrayList<>();
    private final List<Float> durationValues = new ArrayList<>();
    private final List<String> xLabels = new ArrayList<>();

    /**
     * Replaces the labels and sets every value to zero for each label before redrawing all three
     * charts, so a month without records shows flat lines.
     */
    private void resetCharts(List<String> dayLabels) {
        // 初始化图表各项内容值
        xLabels.clear();
        xLabels.addAll(dayLabels);
        percentValues.clear();
        countValues.clear();
        durationValues.clear();

        // 初始化x
        percentValues.addAll(Collections.nCopies(xLabels.size(), 0F));
        percentChart.setData(percentValues, xLabels, buildPercentScale(), true);
        countValues.addAll(Collections.nCopies(xLabels.size(), 0F));
        countChart.setData(countValues, xLabels, buildCountScale(countAxisMax), true);
        durationValues.addAll(Collections.nCopies(xLabels.size(), 0F));
        durationChart.setData(durationValues, xLabels, buildDurationScale(durationAxisMax), true);
    }

    /**
     * dateStr must be "yyyy-MM"; shownMonth is set first so buildDayLabels and loadDayStats use
     * the same day count.
     */
    private void loadData(String dateStr) {
        shownMonth.setTime(DateUtils.parseDate(dateStr, "yyyy-MM"));
        resetCharts(buildDayLabels());
        loadDayStats(viewModel.getDeviceAddress(), dateStr);
    }

    /**
     * Queries each day of shownMonth separately and fills index day-1 of the value lists; days
     * with no records keep the zero from resetCharts.
     */
    private void loadDayStats(String mac, String dateStr) {
        int daysInMonth = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < daysInMonth; i++) {
            // Day i+1 is zero-padded, so i = 4 appends "-05"; the query bounds add the first and
            // last second of that day.
            String startDate = dateStr.concat("-").concat(String.format("%02d", i + 1));
            List<AnswerRecord> list = AppContext.queryList(AnswerRecord.class, Records1636TableDao.Properties.Time.between(startDate.concat(" 00:00:00"), startDate.concat(" 23:59:59")));
            if (isListEmpty(list))
                continue;
            int qCount = list.size();
            int errCount = 0;
            int duration = 0;
            for (AnswerRecord record : list) {
                // A record whose getIsRight() is 1 counts as an error.
                if (record.getIsRight() == 1) {
                    errCount += 1;
                }
                duration += record.getTimeConsuming();
            }

            // 重新计算最大值
            if (qCount > countAxisMax) {
                // Rounds to the next multiple of 20 strictly above qCount: 45 gives (2+1)*20 = 60,
                // and 40 also gives 60.
                countAxisMax = (qCount / 20 + 1) * 20;
            }

            countValues.set(i, (float) qCount);//做题数
            // errCount never exceeds qCount, so the value stays within 0..100; 3 errors out of 8
            // give 37.5.
            percentValues.set(i, clamp(0, 100, (errCount * 100F) / qCount));//错题率
            // qCount is at least 1 because empty days were skipped; integer division truncates, so
            // 125 over 2 records averages 62.
            int dDuration = duration / qCount;
            // An average under 1 becomes DURATION_DEFAULT and one above DURATION_MAX is capped.
            // So 0 over 5 questions averages 60, and 4000 over 10 averages 400.
            if (dDuration < 1) {
                dDuration = DURATION_DEFAULT;
            }
            if (dDuration > DURATION_MAX) {
                dDuration = DURATION_MAX;
            }
            if (dDuration > durationAxisMax) {
                // Same rounding as the count axis: an average of 400 raises the maximum to 420.
                durationAxisMax = (dDuration / 20 + 1) * 20;
            }

            durationValues.set(i, (float) dDuration);//平均用时
        }

        // Redraws with the filled lists and the possibly enlarged axis maxima.
        percentChart.setData(percentValues, xLabels, buildPercentScale(), true);
        countChart.setData(countValues, xLabels, buildCountScale(countAxisMax), true);
        durationChart.setData(durationValues, xLabels, buildDurationScale(durationAxisMax), true);

    }

    /**
     * Docks the dialog full-width at the bottom with a slide animation and a 0.3 dim before
     * showing it; without a dialog the picker is shown as built.
     */
    private void showPicker() {
        Dialog dialog = timePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3F);
            }
        }
        timePicker.show();
    }

    private void observeViewModel() {
        // Scoped to the activity, so this fragment shares the presenter instance that
        // OralMachineStatisticsFragment fetches the same way.
        viewModel = new ViewModelProvider(activity).get(Device1636Presenter.class);
        viewModel.getPacketFlagLiveData().observe(this, this::onRefreshRequested);
    }

    /**
     * loadData takes "yyyy-MM", and the label keeps "yyyy/MM" for onDateLabelClick to parse.
     */
    private void onDateSelected(Date date, View v) {
        String dateStr = DateUtils.formatDate(activity, date, "yyyy-MM");
        loadData(dateStr);
        tvDevice3925RecordSelectDate.setText(DateUtils.formatDate(activity, date, "yyyy/MM"));
    }

    /**
     * Only true reloads, and it loads the month the label shows.
     */
    private void onRefreshRequested(Boolean refresh) {
        if (refresh) {
            loadData(tvDevice3925RecordSelectDate.getText().toString().trim().replace('/', '-'));
        }
    }

    /**
     * Presets the picker to the month on the label before opening it, so the wheel starts at the
     * month the charts show.
     */
    private void onDateLabelClick(Object o) throws Exception {
        Date date = DateUtils.parseDate(tvDevice3925RecordSelectDate.getText().toString().trim(), "yyyy/MM");
        long timeStamp = date.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.toDate(activity, timeStamp, "yyyy/MM"));
        timePicker.setDate(calendar);
        showPicker();
    }

    private void onChartTouched(float mx, float my) {
        showTip(mx, my - 120);
    }

    /**
     * Splits charts into consecutive groups whose summed y-axis heights (scale space times scale
     * count) plus one more scale space stay under triggerHeight, and marks each group's last chart
     * to show x-axis text. With three charts of 5 scales at 40 each and a height of 500, totals
     * 200 and 400 fit and 600 does not, giving the first two charts, then the third. A first chart
     * that alone is too tall leaves chartGroups empty.
     */
    private void groupCharts(int triggerHeight) {
        float yAxisStartTotal = 0;
        int prevIndex = 0;
        int nextIndex = 0;
        for (int i = 0; i < charts.size(); i++) {
            LineChartView chart = charts.get(i);
            yAxisStartTotal += (chart.getYAxisScaleSpace() * chart.getYAxisScaleList().size());
            if ((yAxisStartTotal + chart.getYAxisScaleSpace()) < triggerHeight) {
                nextIndex += 1;
                // When the last chart fits, the final group is closed here and the check below is
                // not reached.
                if (i == (charts.size() - 1)) {
                    List<LineChartView> group = new ArrayList<>(charts.subList(prevIndex, nextIndex));
                    LineChartView lastChart = group.get(group.size() - 1);
                    lastChart.setShowXAxisText(true);
                    chartGroups.add(group);
                    break;
                }
            } else {
                List<LineChartView> group = new ArrayList<>(charts.subList(prevIndex, nextIndex));
                if (isListEmpty(group))
                    break;
                LineChartView lastChart = group.get(group.size() - 1);
                lastChart.setShowXAxisText(true);
                chartGroups.add(group);
                // The chart that overflowed starts the next group, and the running total restarts
                // with its height alone.
                yAxisStartTotal = (chart.getYAxisScaleSpace() * chart.getYAxisScaleList().size());
                prevIndex = i;
                nextIndex = i + 1;
            }
            // Reached on the last index only after an overflow, closing a group that holds just
            // that chart.
            if (i == (charts.size() - 1)) {
                List<LineChartView> group = new ArrayList<>(charts.subList(prevIndex, nextIndex));
                LineChartView lastChart = group.get(group.size() - 1);
                lastChart.setShowXAxisText(true);
                chartGroups.add(group);
                break;
            }
        }
    }

    /**
     * Arguments are ordered min, max, value.
     */
    private float clamp(float min, float max, float actual) {
        return actual > max ? max : actual < min ? min : actual;
    }

}
