/*
 * Charts one month of device records as three line charts with one point per day: the share of
 * zero-error records, the record count and the average duration. initData, the month picker and
 * the view model's refresh flag all call reloadData. It moves shownMonth, refills xLabels and the
 * value lists with one zero per day, then loadDayRecords queries each day and overwrites its slot
 * before the lists go to the charts. Once mDrvMove is first laid out, the charts are grouped into
 * rows by height and the first row is shown; moves on mDrvMove build a tip for the nearest day.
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

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.DeviceRecord;
import com.pritarel.aistudy.dao.Records1636TableDao;
import com.pritarel.aistudy.util.DateUtils;
import com.pritarel.aistudy.util.RangeUtils;
import com.pritarel.aistudy.ui.StatisticsViewModel;
import com.pritarel.aistudy.widget.DeviceRecordView;
import com.pritarel.aistudy.widget.LineChartView;
import com.pritarel.common.base.BaseFragment;
import com.pritarel.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint({"NonConstantResourceId"})
public class OrmalMachineStatisticsAccuracyFragment extends BaseFragment {
    @BindView(R.id.tv_record_select_date)
    TextView tvDevice3925RecordSelectDate;
    @BindView(R.id.drv_move)
    DeviceRecordView mDrvMove;
    @BindView(R.id.ll_device_record_info) LinearLayout llDeviceRecordInfo;
    private StatisticsViewModel viewModel;

    // 折线图
    private LineChartView countChart;
    private LineChartView durationChart;
    private LineChartView percentChart;
    // Holds the three charts in display order, percentage, count, duration, which is also the
    // order splitChartsIntoRows walks.
    private final List<LineChartView> chartList = new ArrayList<>();
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    /**
     * The month the charts show.
     */
    private final Calendar shownMonth = Calendar.getInstance();
    private TimePickerView datePicker;
    // Reused for every tip and emptied at the start of each showTipAt call.
    private final StringBuilder tipBuilder = new StringBuilder();

    // 准确率
    private final List<Float> percentValues = new ArrayList<>();
    // After resetChartLabels, these lists and xLabels hold one entry per day of shownMonth, and
    // the charts are handed these same list objects.
    private final List<Float> countValues = new ArrayList<>();
    private final List<Float> durationValues = new ArrayList<>();
    private final List<String> xLabels = new ArrayList<>();

    // Filled by splitChartsIntoRows; only the first row is placed in the layout and read by the
    // tip code.
    private final List<List<LineChartView>> chartRows = new ArrayList<>();

    // Upper ends of the count and duration y axes; loadDayRecords only raises them, and nothing
    // here lowers them, so a busy month keeps its larger scale for months shown later.
    private int countScaleMax = 20;

    private int durationScaleMax = 20;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_1636_statistics_accuracy;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        mDrvMove.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the charts are placed once,
                // after mDrvMove has a measured height to split against.
                mDrvMove.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addChartsToLayout();
            }
        });

        clicksById(R.id.tv_record_select_date).subscribe(o -> {
            // The label holds the shown month as yyyy/MM; it is parsed back so the picker opens on
            // that month rather than on its initial date.
            long time = DateUtils.parse(tvDevice3925RecordSelectDate.getText().toString().trim(), "yyyy/MM").getTime();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.toDate(activity, time, "yyyy/MM"));
            datePicker.setDate(calendar);

            // 设置透明度
            showDatePicker();
        });

        mDrvMove.setOnMoveListener((x, y) -> {
            // The tip's y is 120 less than the move's y, which puts it above the touch point in
            // screen coordinates.
            showTipAt(x, y - 120);
        });
    }

    @Override
    public void initView() {
        initViewModel();
        // resetChartLabels, which reloadData uses, calls setData on the chart fields, so the
        // charts must exist before the first reload.
        initCharts();
        initDatePicker();
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(activity).get(StatisticsViewModel.class);
        // Observed with this fragment as lifecycle owner, so updates arrive only while it is
        // active.
        viewModel.getRefresh().observe(this, this::onRefreshChanged);
    }

    private void initCharts() {
        percentChart = createChart(getString(R.string.txt_1636_title_statistics_linchart1), androidx.core.content.ContextCompat.getColor(activity, R.color.green), true, "%", false);
        countChart = createChart(getString(R.string.txt_1636_title_statistics_linchart2), androidx.core.content.ContextCompat.getColor(activity, R.color.blue), true, getString(R.string.num), true);
        durationChart = createChart(getString(R.string.txt_1636_title_statistics_linchart3), androidx.core.content.ContextCompat.getColor(activity, R.color.orange), true, getString(R.string.second), false);
        chartList.add(percentChart);
        chartList.add(countChart);
        chartList.add(durationChart);

        // shownMonth still holds the current month here, so the charts start with one zero per day
        // of it.
        resetChartLabels(buildDayLabels());
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String date = DateUtils.formatNow("yyyy/MM");
        String[] dateSplit = date.split("/");
        // Calendar months are zero-based and day 0 rolls back to the last day of the previous
        // month, so endDate becomes the last day of the month before the one in the label.
        startDate.set(2022, 4, 1);
        endDate.set(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]) - 1, 0);

        // The label uses yyyy/MM, while reloadData needs yyyy-MM because it splits on '-'.
        tvDevice3925RecordSelectDate.setText(date);

        String showDate = DateUtils.formatNow("yyyy-MM");
        reloadData(showDate);
    }

    private void initDatePicker() {
        String[] dateSplit = DateUtils.formatNow("yyyy/MM").split("/");
        startDate.set(2020, 4, 1);
        // The month number is not decremented here, so day 0 lands on the last day of the current
        // month, the latest month the picker allows.
        endDate.set(Integer.parseInt(dateSplit[0]), Integer.parseInt(dateSplit[1]), 0);
        // Only the year and month wheels are enabled.
        boolean[] type = new boolean[]{true, true, false, false, false, false};
        datePicker = new TimePickerBuilder(getActivity(), this::onDateSelected)
                .setType(type)
                .setRangDate(startDate, endDate)
                .setDate(endDate)
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(2)
                .isDialog(true)
                .build();
    }

    private void onRefreshChanged(Boolean refresh) {
        // Only a true value reloads, and it reloads the current month, not the month the user
        // picked.
        if (refresh) {
            String date = DateUtils.formatNow("yyyy-MM");
            reloadData(date);
        }
    }

    private LineChartView createChart(String lineChartName, int lineColor, boolean isClearBg, String unitText, boolean hideLine) {
        LineChartView chart = new LineChartView(getActivity());
        chart.setLineColor(lineColor);
        chart.setShowXAxisText(isClearBg);
        chart.setLineChartName(lineChartName);
        chart.setUnitText(unitText);
        chart.setXAxisScaleTextSize(12);
        chart.setYAxisScaleTextSize(12);
        return chart;
    }

    private void showDatePicker() {
        Dialog mDialog = datePicker.getDialog();
        // When the picker has a dialog, its content is stretched to full width and pinned to the
        // bottom, with a slide animation and a 0.3 background dim.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            datePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        datePicker.show();
    }

    private void onDateSelected(Date date, View v) {
        // The data and the label are both updated, so the next picker opening starts from the
        // chosen month.
        String dateFormat = DateUtils.format(activity, date, "yyyy-MM");
        reloadData(dateFormat);
        tvDevice3925RecordSelectDate.setText(DateUtils.format(activity, date, "yyyy/MM"));
    }

    private void resetChartLabels(List<String> bottomTextList) {
        xLabels.clear();
        xLabels.addAll(bottomTextList);
        percentValues.clear();
        countValues.clear();
        durationValues.clear();
        // nCopies gives one zero per label, for example 31 zeros for a 31-day month, so
        // loadDayRecords can set any day index without growing the lists.
        percentValues.addAll(Collections.nCopies(xLabels.size(), 0f));
        percentChart.setData(percentValues, xLabels, percentScale(), true);
        countValues.addAll(Collections.nCopies(xLabels.size(), 0f));
        countChart.setData(countValues, xLabels, countScale(countScaleMax), true);
        durationValues.addAll(Collections.nCopies(xLabels.size(), 0f));
        durationChart.setData(durationValues, xLabels, durationScale(durationScaleMax), true);
    }

    private void reloadData(String showDate) {
        String[] yearMonth = showDate.split("-");
        // The month is lowered by one for the zero-based Calendar and the day is fixed at 1, so
        // getActualMaximum then reports that month's length.
        shownMonth.set(Integer.parseInt(yearMonth[0]), Integer.parseInt(yearMonth[1]) - 1, 1);
        resetChartLabels(buildDayLabels());
        loadDayRecords(viewModel.getCurrentDevice(), showDate);
    }

    // date is a yyyy-MM string, and index day stands for the calendar day day + 1, the same
    // position as its label.
    private void loadDayRecords(String showDate, String date) {
        // The day count comes from the shown month, the same bound buildDayLabels uses, so index
        // day always fits the value lists.
        int maxDay = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 0; day < maxDay; day++) {
            // 格式化输出日期型数值
            String dateFormat = date + "-" + String.format("%02d", day + 1);
            // The bounds cover the whole day, from midnight to its last second.
            String startTime = dateFormat + " 00:00:00";
            String endTime = dateFormat + " 23:59:59";
            List<DeviceRecord> records;
            records = AppContext.queryList(
                    DeviceRecord.class,
                    Records1636TableDao.Properties.Time.between(startTime, endTime)
            );
            // Days without records keep the zero that resetChartLabels set.
            if (BaseFragment.isEmpty(records)) continue;
            int zeroZCount = 0;
            int count = records.size();
            int durations = 0;
            for (DeviceRecord item : records) {
                if (item.getErrorCount() == 0) {
                    zeroZCount++;
                }
                durations += item.getDuration();
            }

            // 刻度上限按20向上取整
            if (count > countScaleMax) {
                // Raised only when count exceeds the current max, and then to the next multiple of
                // 20 above count: 45 gives (2 + 1) * 20 = 60, and 40 also gives 60.
                countScaleMax = (count / 20 + 1) * 20;
            }
            countValues.set(day, (float) count);

            // Share of records with an error count of zero: 3 of 4 gives 75.0. The clamp keeps the
            // value within the 0 to 100 axis.
            float percent = (float) (zeroZCount * 100) / (float) count;
            percent = clampValue(0, 100, percent);
            percentValues.set(day, percent);

            // 取平均值
            durations = durations / count;

            // 过滤小于1的值
            durations = durations < 1 ? 60 : durations;

            // 过滤大于3000的值
            durations = durations > 3000 ? 3000 : durations;

            // 刻度上限按20向上取整
            if (durations > durationScaleMax) {
                // The clamps apply to the day's average, not to each record. For example, 3 records
                // totalling 100 s average 33 after integer division, and 2 records totalling
                // 8000 s average 4000, capped at 3000.
                durationScaleMax = (durations / 20 + 1) * 20;
            }
            // The value is a whole-second average from integer division, an average below 1 is
            // shown as 60, and the axis grows by the same multiple-of-20 rule as the count axis.
            durationValues.set(day, (float) durations);
        }

        // The lists were changed in place, so setData is called again with the new values and any
        // enlarged scales.
        percentChart.setData(percentValues, xLabels, percentScale(), true);
        countChart.setData(countValues, xLabels, countScale(countScaleMax), true);
        durationChart.setData(durationValues, xLabels, durationScale(durationScaleMax), true);
    }

    private float clampValue(float min, float max, float value) {
        // Returns min or max when value lies outside them, and value unchanged otherwise.
        return value > max ? max : value < min ? min : value;
    }

    /**
     * 提示框位置变化
     */
    private void showTipAt(float x, float y) {
        // 清空提示信息
        tipBuilder.delete(0, tipBuilder.length());
        // All charts share the same day labels, so the first chart with points supplies the x
        // positions for every chart.
        PointF[] points = findChartPoints();
        if (points == null || points.length == 0) return;
        for (int i = 0; i < points.length - 1; i++) {
            // Each gap between neighbouring points is split at its midpoint: with points at x 10
            // and 30, x 15 picks day i and x 25 picks day i + 1. An x left of the first point, or
            // at or past the last one, matches no gap and leaves the tip text unchanged.
            if (x >= points[i].x && x < (points[i].x + points[i + 1].x) / 2) {
                tipBuilder.append(getString(R.string.tip_time)).append(xLabels.get(i)).append(getString(R.string.date)).append("\n");
                for (int j = 0; j < chartRows.get(0).size(); j++) {
                    LineChartView chart = chartRows.get(0).get(j);
                    if (BaseFragment.isEmpty(chart.getData()) || i >= chart.getData().size()) continue;
                    // Values are truncated to int, so 66.7 shows as 66, and a newline separates
                    // charts but none follows the last one.
                    tipBuilder.append(chart.getLineChartName()).append(":").append(((Float) chart.getData().get(i)).intValue()).append(chart.getUnitText());
                    if (j != chartRows.get(0).size() - 1) {
                        tipBuilder.append("\n");
                    }
                }
                // 确定了提示信息，则进行显示
                mDrvMove.setTipText(tipBuilder.toString());
                return;
            }
            if (x >= (points[i].x + points[i + 1].x) / 2 && x < points[i + 1].x) {
                tipBuilder.append(getString(R.string.tip_time)).append(xLabels.get(i + 1)).append(getString(R.string.date)).append("\n");
                for (int j = 0; j < chartRows.get(0).size(); j++) {
                    LineChartView chart = chartRows.get(0).get(j);
                    if (BaseFragment.isEmpty(chart.getData()) || i + 1 >= chart.getData().size()) continue;
                    tipBuilder.append(chart.getLineChartName()).append(":").append(((Float) chart.getData().get(i + 1)).intValue()).append(chart.getUnitText());
                    if (j != chartRows.get(0).size() - 1) {
                        tipBuilder.append("\n");
                    }
                }
                // 确定了提示信息，则进行显示
                mDrvMove.setTipText(tipBuilder.toString());
                return;
            }
        }
    }

    // The step is a quarter of maxValue, rounded: 60 gives 15, and the default 20 gives 5.
    private List<Float> countScale(int maxValue) {
        // 计算最大值区间
        return RangeUtils.range(0, maxValue, Math.round(maxValue / 4f));
    }

    private List<Float> durationScale(int maxValue) {
        // 计算最大值区间
        return RangeUtils.range(0, maxValue, Math.round(maxValue / 4f));
    }

    // A fixed axis from 0 to 100 in steps of 25.
    private List<Float> percentScale() {
        // 计算最大值区间
        return RangeUtils.range(0, 100, 25);
    }

    private List<String> buildDayLabels() {
        List<String> labels = new ArrayList<>();
        // Labels run from "1" to the month's last day as read from shownMonth, so reloadData must
        // move shownMonth first.
        for (int index = 1; index <= shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH); index++) {
            labels.add(String.format("%s", index));
        }
        return labels;
    }

    private void addChartsToLayout() {
        // mDrvMove's height bounds each row, and the old views are removed before the empty check,
        // so with no rows the layout ends up empty.
        splitChartsIntoRows(mDrvMove.getHeight());
        llDeviceRecordInfo.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 上间距30
        layoutParams.topMargin = DensityUtils.dp2px(activity, 30);

        if (chartRows.isEmpty()) return;
        for (int i = 0; i < chartRows.get(0).size(); i++) {
            LineChartView chart = chartRows.get(0).get(i);
            // The first chart gets no top margin, and each later chart gets 30 dp.
            if (i == 0) {
                llDeviceRecordInfo.addView(chart);
            } else {
                llDeviceRecordInfo.addView(chart, layoutParams);
            }
        }
    }

    private void splitChartsIntoRows(int parentHeight) {
        float chartHeight = 0;
        int index = 0;
        int endIndex = 0;
        for (int i = 0; i < chartList.size(); i++) {
            LineChartView chart = chartList.get(i);
            // A chart's height is its y scale count times its scale spacing, summed over the
            // current row.
            chartHeight += chart.getYAxisScaleList().size() * chart.getYAxisScaleSpace();
            // A chart fits while the sum plus one more scale spacing stays below parentHeight. For
            // example, with a height of 1000 and each chart at 5 scales of 60, the checks give
            // 360, 660 and 960, so all three charts share one row.
            if (chart.getYAxisScaleSpace() + chartHeight < parentHeight) {
                endIndex += 1;
                if (i == chartList.size() - 1) {
                    List<LineChartView> newChartList = new ArrayList<>(chartList.subList(index, endIndex));
                    // The last chart of each row shows its x axis text.
                    newChartList.get(newChartList.size() - 1).setShowXAxisText(true);
                    chartRows.add(newChartList);
                    return;
                } else {
                    continue;
                }
            } else {
                List<LineChartView> newChartList = new ArrayList<>(chartList.subList(index, endIndex));
                // If the first chart already fails to fit, its row is empty and no rows are made.
                if (BaseFragment.isEmpty(newChartList)) return;
                newChartList.get(newChartList.size() - 1).setShowXAxisText(true);
                chartRows.add(newChartList);
                // 行高清0，刚好放下一个子视图的高度
                chartHeight = chart.getYAxisScaleList().size() * chart.getYAxisScaleSpace();
                index = endIndex;
                endIndex += 1;
            }
            // Reaching the last chart after a split closes the row that holds it.
            if (i == chartList.size() - 1) {
                List<LineChartView> newChartList = new ArrayList<>(chartList.subList(index, endIndex));
                newChartList.get(newChartList.size() - 1).setShowXAxisText(true);
                chartRows.add(newChartList);
                break;
            }
        }
    }

    private PointF[] findChartPoints() {
        // Returns the points of the first chart in the first row that has any, or null, which
        // showTipAt treats as no tip.
        for (LineChartView chart : chartRows.get(0)) {
            PointF[] points = chart.getPoints();
            if (points != null && points.length > 0) {
                return points;
            }
        }
        return null;
    }
}
