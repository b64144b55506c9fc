/*
 * Shows the answer records stored for one chosen day, lets the user filter them by correct or
 * wrong, and exports a chosen subset as a text file or as one tall image. A date change, a filter
 * change, a pull-to-refresh or a true packet flag from the shared presenter all lead to
 * loadRecords, which rebuilds the records list from the database and notifies the adapter that
 * holds that same list. The export dialog copies records into selectedRecords and narrows that
 * copy by type or by a start-to-end range built in pageIndexes and pageGroups. The image path and
 * the text path both render each selected record through appendRecordText, so both outputs carry
 * the same per-record text.
 */
package com.pritarel.aistudy.ui.history;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.DateUtils;
import app.util.FileStorage;
import app.util.ImageUtils;

import butterknife.BindView;

import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.Constant;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.AnswerRecord;
import com.pritarel.aistudy.bean.Records1636Bean;
import com.pritarel.aistudy.dao.Records1636TableDao;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.aistudy.ui.adapter.Device1636QuestionsAdapter;
import com.pritarel.aistudy.widget.AutoLoadRecyclerView;
import com.pritarel.aistudy.widget.CalendarDialog;
import com.pritarel.aistudy.widget.DetailTypeDialog;
import com.pritarel.aistudy.widget.SaveTopicsPopup;
import com.pritarel.common.base.BaseFragment;
import com.pritarel.common.utils.ThreadUtils;
import com.pritarel.common.view.dialog.ToastDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * The views below are written by OralMachinesStatisticsDetailFragment_ViewBinding, which lives in
 * the same package, so these fields must stay non-private.
 */
@SuppressLint("NonConstantResourceId")
public class OralMachinesStatisticsDetailFragment extends BaseFragment {

    /**
     * 答题信息
     */
    @BindView(R.id.ll_1636_statistics_root)
    LinearLayout ll1636Root;
    @BindView(R.id.tv_record_select_date)
    TextView tvDevice3925RecordSelectDate;
    /**
     * Template view that stays hidden except while captureRecordsBitmap draws each record through
     * it; its height sets the height of every record's slice in the image.
     */
    @BindView(R.id.tv_1636_title_detail_temp)
    TextView tvDevice3925RecordTemp;
    @BindView(R.id.srl_record_info)
    SmartRefreshLayout srlRecordInfo;
    @BindView(R.id.rv_record_info)
    AutoLoadRecyclerView rvRecordInfo;
    @BindView(R.id.tv_1636_title_detail_none)
    TextView tvEmptyHint;

    // 日历
    Calendar calendar = Calendar.getInstance();

    // 所选日期的全部答案
    private final List<Records1636Bean.Records1636> records = new ArrayList<>();
    /**
     * Export subset: filled from records when the export dialog opens and narrowed by its type or
     * range callbacks; both export paths read only this list.
     */
    private final List<Records1636Bean.Records1636> selectedRecords = new ArrayList<>();

    private Device1636Presenter viewModel;
    private Device1636QuestionsAdapter adapter;
    /**
     * filterType drives the database query in loadRecords, while exportType only narrows the
     * in-memory copy inside the export dialog; the two are independent of each other.
     */
    private Constant.ORAL_1636_DETAIL_TYPE filterType = Constant.ORAL_1636_DETAIL_TYPE.ALL;
    private Constant.ORAL_1636_DETAIL_TYPE exportType = Constant.ORAL_1636_DETAIL_TYPE.ALL;

    //导出
    private List<Integer> pageIndexes;
    /**
     * pageIndexes holds the 1-based numbers 1..n of the selected records, and pageGroups entry i
     * holds the tail of that list starting at position i, giving the valid range ends for each
     * start.
     */
    private List<List<Integer>> pageGroups;
    /**
     * 1-based inclusive bounds of the custom range last chosen in the export dialog.
     */
    private int rangeStart, rangeEnd;

    /**
     * Draws every selected record, one after another, into a single tall bitmap by reusing the
     * template TextView as a stamp. The width comes from the root layout and each record gets a
     * slice as tall as the template, so 4 records with a 300 px template give a 1200 px tall
     * bitmap with record 4 starting at y = 900. The loading indicator shown here is dismissed by
     * saveAsImage once the file is written.
     */
    private Bitmap captureRecordsBitmap() {
        getHelper().showLoading("...");
        final int itemHeight = tvDevice3925RecordTemp.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(ll1636Root.getWidth(), selectedRecords.size() * itemHeight, Bitmap.Config.RGB_565);
        bitmap.setHasAlpha(true);
        bitmap.setHasMipMap(true);

        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.setDensity(activity.getResources().getDisplayMetrics().densityDpi);

        tvDevice3925RecordTemp.setVisibility(View.VISIBLE);
        StringBuffer recordBuffer = new StringBuffer();
        for (int i = 0; i < selectedRecords.size(); i++) {
            Records1636Bean.Records1636 record = selectedRecords.get(i);
            appendRecordText(recordBuffer, record);
            tvDevice3925RecordTemp.setText(recordBuffer.toString());
            // The canvas translation accumulates, so shifting by one slice before every record but
            // the first places record i at i × itemHeight.
            if (i > 0) {
                canvas.translate(0, itemHeight);
            }
            tvDevice3925RecordTemp.draw(canvas);
            // The buffer is emptied so each slice holds only its own record's text.
            recordBuffer.setLength(0);
        }

        tvDevice3925RecordTemp.setVisibility(View.GONE);
        return bitmap;
    }

    /**
     * Builds the text block for one record: its 1-based position and verdict, the topic, the given
     * answer next to the right answers, the time, then a dashed separator and blank lines. isRight
     * 0 counts as correct, matching the IsRight "0" query used for RIGHT_ONLY.
     */
    private void appendRecordText(StringBuffer recordBuffer, Records1636Bean.Records1636 record) {
        recordBuffer.append(String.format("%s:", record.getAdapterPosition()));
        recordBuffer.append(getString(record.getIsRight() == 0 ? R.string.txt_1636_title_detail_correct : R.string.txt_1636_title_detail_error));
        recordBuffer.append("\n");
        recordBuffer.append(String.format(getString(R.string.txt_1636_title_detail_topic), record.getTopic()));
        recordBuffer.append("\n");
        // The stored answer "-1" is shown as the no-answer string instead of the raw value.
        recordBuffer.append(String.format(getString(R.string.txt_1636_title_detail_respondence), "-1".equals(record.getRespondence()) ? getString(R.string.txt_1636_title_detail_respondence_none) :
                record.getRespondence()));
        recordBuffer.append("  ");
        recordBuffer.append(String.format(getString(R.string.txt_1636_title_detail_rightAnswers), record.getRightAnswers()));
        recordBuffer.append("\n");
        recordBuffer.append(getString(R.string.txt_1636_title_detail_time));
        recordBuffer.append("     ");
        recordBuffer.append(record.getTime());
        recordBuffer.append("\n");
        recordBuffer.append("----------------------------------");
        recordBuffer.append("\n");
        recordBuffer.append("\n\n");
    }

    private void bindViewModel() {
        // The presenter comes from the activity's ViewModelProvider, so this fragment shares one
        // instance with anything else that asks the same activity for it.
        viewModel = new ViewModelProvider(activity).get(Device1636Presenter.class);
        viewModel.getPacketFlagLiveData().observe(this, this::onReloadResult);
    }

    /**
     * Only a true flag reloads the current day and jumps back to the first row; false is ignored.
     */
    private void onReloadResult(Boolean done) {
        if (done) {
            loadRecords(DateUtils.formatDate(activity, calendar.getTime(), "yyyy-MM-dd"));
            rvRecordInfo.scrollToPosition(0);
        }
    }

    /**
     * Reloads from the database at once, which also ends the refresh animation, and when the
     * device is connected also sends level 0 through the presenter.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadRecords(DateUtils.formatDate(activity, calendar.getTime(), "yyyy-MM-dd"));
        if (viewModel.isDeviceConnected()) viewModel.sendLevel(0);
    }

    /**
     * Every click, including cancel and unknown ids, falls through to clearing and reloading the
     * list; cancel just leaves filterType at its previous value.
     */
    private void onFilterClick(Dialog dialog, View v) {
        switch (v.getId()) {
            case R.id.bt_1636_detail_type_all:
                filterType = Constant.ORAL_1636_DETAIL_TYPE.ALL;
                break;
            case R.id.bt_1636_detail_type_error:
                filterType = Constant.ORAL_1636_DETAIL_TYPE.ERROR_ONLY;
                break;
            case R.id.bt_1636_detail_type_right:
                filterType = Constant.ORAL_1636_DETAIL_TYPE.RIGHT_ONLY;
                break;
            case R.id.bt_1636_detail_cancel:
                dialog.dismiss();
                break;
            default:
                break;
        }
        records.clear();
        loadRecords(DateUtils.formatDate(activity, calendar.getTime(), "yyyy-MM-dd"));
    }

    /**
     * Opens the filter dialog, whose button clicks arrive in onFilterClick.
     */
    private void onSelectClick(Object o) throws Exception {
        new DetailTypeDialog.DetailTypeDialogBuilder(activity)
                .setDismissOnClick(true)
                .setOnItemClickListener(this::onFilterClick)
                .show();
    }

    private void onDateClick(final Object o) throws Exception {
        String content = tvDevice3925RecordSelectDate.getText().toString().trim();
        long time = DateUtils.parseDate(content, "yyyy/MM/dd").getTime();
        Calendar instance = Calendar.getInstance();
        instance.setTime(DateUtils.toDate(context, time, "yyyy/MM/dd"));
        // The picker is seeded from the calendar field and reports the chosen day to onDateSet.
        showDatePicker();
    }

    /**
     * month is passed straight to Calendar.set, which counts months from 0.
     */
    private void onDateSet(int year, int month, int dayOfMonth) {
        calendar.set(year, month, dayOfMonth);
        setDate(calendar.getTime());
    }

    /**
     * Numbers the selected records 1..n and, for each start position i, stores
     * pageIndexes.subList(i, n) as the valid end choices. For 3 records this gives [1,2,3] and
     * [[1,2,3],[2,3],[3]], so an end can never come before its start. The groups are subList views
     * of pageIndexes, so pageIndexes must not be resized while pageGroups is still in use; both
     * are cleared together at the top.
     */
    private void buildPageIndexes() {
        pageIndexes.clear();
        pageGroups.clear();
        if (!isListEmpty(selectedRecords)) {
            for (int i = 0; i < selectedRecords.size(); i++) {
                pageIndexes.add(i + 1);
            }
            for (int i = 0; i < pageIndexes.size(); i++) {
                pageGroups.add(pageIndexes.subList(i, pageIndexes.size()));
            }
        }
    }

    /**
     * Rebuilds records for one day given as yyyy-MM-dd. Rows are selected by comparing the Time
     * column with the text bounds date + " 00:00:00" and date + " 23:59:59", ordered by Id, with
     * IsRight "0" for right-only and "1" for error-only, and each row becomes a Records1636
     * numbered from 1 in query order.
     */
    private void loadRecords(String date) {
        records.clear();
        List<AnswerRecord> answers = null;
        if (filterType == Constant.ORAL_1636_DETAIL_TYPE.RIGHT_ONLY) {
            answers = AppContext.queryListWithOrder(AnswerRecord.class,
                    Records1636TableDao.Properties.Time.between(date.concat(" 00:00:00"), date.concat(" 23:59:59")),
                    Records1636TableDao.Properties.IsRight.eq("0"),
                    Records1636TableDao.Properties.Id);
        } else if (filterType == Constant.ORAL_1636_DETAIL_TYPE.ALL) {
            answers = AppContext.queryListOrdered(AnswerRecord.class,
                    Records1636TableDao.Properties.Time.between(date.concat(" 00:00:00"), date.concat(" 23:59:59")),
                    Records1636TableDao.Properties.Id);
        } else if (filterType == Constant.ORAL_1636_DETAIL_TYPE.ERROR_ONLY) {
            answers = AppContext.queryListWithOrder(AnswerRecord.class,
                    Records1636TableDao.Properties.Time.between(date.concat(" 00:00:00"), date.concat(" 23:59:59")),
                    Records1636TableDao.Properties.IsRight.eq("1"),
                    Records1636TableDao.Properties.Id);
        }

        // answers stays null when filterType matches none of the three branches; this check covers
        // that and an empty result alike.
        if (!isListEmpty(answers)) {
            for (int i = 0; i < answers.size(); i++) {
                AnswerRecord record = answers.get(i);
                Records1636Bean.Records1636 item = new Records1636Bean.Records1636(record.getTime(), record.getTopic(), record.getRespondence(),
                        record.getRightAnswers(), record.getIsRight());
                item.setAdapterPosition(i + 1);
                records.add(item);
            }
        }

        if (isListEmpty(records)) {
            getHelper().showView(tvEmptyHint);
            getHelper().showMessage(getString(R.string.srl_footer_nothing_str));
        } else {
            getHelper().hideView(tvEmptyHint);
        }
        // Both refresh and load-more are ended on every reload, whatever triggered it.
        srlRecordInfo.finishRefresh();
        srlRecordInfo.finishLoadMore();
        // The adapter holds this same list instance, so notifying it is enough to show the new
        // rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * The bitmap is drawn on the calling thread because it draws views; only the file write runs
     * in the background, and the loading dismissal and success toast are posted back through the
     * helper.
     */
    private void saveAsImage() {
        // This guard checks records, while onSave has already checked selectedRecords before
        // calling here.
        if (isListEmpty(records)) {
            getHelper().showMessage(getString(R.string.srl_footer_nothing_str));
            return;
        }
        final Bitmap bitmap = captureRecordsBitmap();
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

    /**
     * Writes the selected records as text to a new file named after the shown day plus the current
     * milliseconds, then publishes it; createFile's result is read as stream, file and Uri in that
     * order. On any exception the public Uri entry, if one was created, is deleted so no partial
     * file stays listed, and the stream is closed in every case. All of this runs on the calling
     * thread.
     */
    private void exportToFile() {
        File file;
        Uri publicUri = null;
        OutputStream outputStream = null;
        try {
            final String fileName = DateUtils.formatDate(context, calendar.getTime(), "yyyy-MM-dd") + "_" + System.currentTimeMillis() + ".txt";
            Object[] fileArray = FileStorage.getInstance().createFile(context, fileName);
            outputStream = (OutputStream) fileArray[0];
            file = (File) fileArray[1];
            publicUri = (Uri) fileArray[2];
            if (outputStream != null) {
                StringBuffer recordBuffer = new StringBuffer();
                for (int i = 0; i < selectedRecords.size(); i++) {
                    Records1636Bean.Records1636 record = selectedRecords.get(i);
                    appendRecordText(recordBuffer, record);
                    // getBytes uses the platform default charset, and each record is flushed as
                    // soon as it is written.
                    outputStream.write(recordBuffer.toString().getBytes());
                    outputStream.flush();
                    recordBuffer.setLength(0);
                }

                FileStorage.getInstance().publishFile(activity, file);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            if (publicUri != null) {
                activity.getContentResolver().delete(publicUri, null, null);
            }
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The list is emptied and the adapter notified before the query so rows from the previous day
     * never stay on screen; the label uses yyyy/MM/dd while the query uses yyyy-MM-dd.
     */
    private void setDate(Date date) {
        records.clear();
        adapter.notifyDataSetChanged();
        tvDevice3925RecordSelectDate.setText(DateUtils.formatDate(activity, date, "yyyy/MM/dd"));
        loadRecords(DateUtils.formatDate(activity, date, "yyyy-MM-dd"));
    }

    private void showDatePicker() {
        new CalendarDialog.CalendarDialogBuilder(activity)
                .setCancelable(true)
                .setOnDateSelectedListener(this::onDateSet, new SimpleMonthAdapter.CalendarDay(calendar.getTimeInMillis()))
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_1636_statistics_detail;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Created here, before buildPageIndexes or showExportDialog can clear them.
        pageIndexes = new ArrayList<>();
        pageGroups = new ArrayList<>();

        // Sets calendar to today by splitting the formatted date; the month is reduced by 1
        // because Calendar months start at 0. setDate notifies the adapter and writes the date
        // label, so both must already exist when this runs.
        String dateNow = DateUtils.formatNow("yyyy/MM/dd");
        String[] dateArray = dateNow.split("/");
        calendar.set(Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]) - 1, Integer.parseInt(dateArray[2]));
        setDate(calendar.getTime());
    }

    @Override
    public void initViews() {
        bindViewModel();

        // Load-more is off because one day's records come from a single query; the adapter is
        // handed the records list itself, which loadRecords refills in place.
        srlRecordInfo.setEnableLoadMore(false);
        rvRecordInfo.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new Device1636QuestionsAdapter();
        rvRecordInfo.setAdapter(adapter);
        adapter.setItems(records);
    }

    /**
     * Resets the export state to all of records, rebuilds the range options and opens the popup;
     * its listener then narrows selectedRecords and starts the chosen export.
     */
    public void showExportDialog() {
        if (isListEmpty(records)) {
            getHelper().showMessage(getString(R.string.srl_footer_nothing_str));
            return;
        }
        pageIndexes.clear();
        pageGroups.clear();
        exportType = Constant.ORAL_1636_DETAIL_TYPE.ALL;
        selectedRecords.clear();
        selectedRecords.addAll(records);
        buildPageIndexes();
        new SaveTopicsPopup<Integer>(activity, null)
                .setTitles(getString(R.string.txt_1636_out_page_select_mid), "", "")
                .setDimAmount(3f)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setCancelableOnBack(false)
                .setOutsideTouchable(true)
                .setOptions(pageIndexes, pageGroups)
                .setOffset(0, 0)
                .setListener(new SaveTopicsPopup.OnSaveTopicsListener() {

                    @Override
                    public void onShare() {
                        if (isListEmpty(selectedRecords)) {
                            getHelper().showMessage(getString(R.string.txt_1636_out_empty_hint));
                        } else {
                            // Before Android Q the file write first asks for storage permission
                            // and exports from the permission callback; from Q on it exports
                            // straight away.
                            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                                activity.requestStoragePermission(false, this::onPermissionResult);
                            } else {
                                exportToFile();
                            }
                        }
                    }

                    // requestCode is not inspected; any callback leads to the export.
                    private void onPermissionResult(int requestCode) {
                        exportToFile();
                    }

                    @Override
                    public void onPrint() {
                        if (isListEmpty(selectedRecords)) {
                            getHelper().showMessage(getString(R.string.txt_1636_out_empty_hint));
                        }
                    }

                    @Override
                    public void onSave() {
                        if (isListEmpty(selectedRecords)) {
                            getHelper().showMessage(getString(R.string.txt_1636_out_empty_hint));
                        } else {
                            saveAsImage();
                        }
                    }

                    @Override
                    public void onDetailTypeChanged(Constant.ORAL_1636_DETAIL_TYPE type) {
                        // Picking the type already active changes nothing, so selectedRecords
                        // keeps any custom range.
                        if (exportType == type) {
                            return;
                        }
                        exportType = type;
                        selectedRecords.clear();
                        // ERROR_ONLY keeps isRight 1 and RIGHT_ONLY keeps isRight 0, the same
                        // coding appendRecordText uses.
                        if (Constant.ORAL_1636_DETAIL_TYPE.ALL == exportType) {
                            selectedRecords.addAll(records);
                        } else if (Constant.ORAL_1636_DETAIL_TYPE.ERROR_ONLY == exportType) {
                            for (Records1636Bean.Records1636 record : records) {
                                if (record.getIsRight() == 1) {
                                    selectedRecords.add(record);
                                }
                            }
                        } else if (Constant.ORAL_1636_DETAIL_TYPE.RIGHT_ONLY == exportType) {
                            for (Records1636Bean.Records1636 record : records) {
                                if (record.getIsRight() == 0) {
                                    selectedRecords.add(record);
                                }
                            }
                        } else if (Constant.ORAL_1636_DETAIL_TYPE.CUSTOM == exportType) {
                            // CUSTOM starts from the first choice in both columns, so rangeStart
                            // and rangeEnd are both 1 and only the first record is selected until
                            // a range is picked.
                            rangeStart = pageIndexes.get(0);
                            rangeEnd = pageGroups.get(0).get(0);
                            selectedRecords.clear();
                            for (int i = rangeStart - 1; i < rangeEnd; i++) {
                                selectedRecords.add(records.get(i));
                            }
                        }
                    }

                    @Override
                    public void onOptionsSelected(int option1, int option2, int option3) {
                        // option1 picks the start and option2 an index into that start's tail, so
                        // the end is never before the start. With records 1..5, option1 = 1 and
                        // option2 = 2 give start 2 and end 4, and the loop copies indexes 1..3,
                        // that is records 2, 3 and 4.
                        rangeStart = pageIndexes.get(option1);
                        rangeEnd = pageGroups.get(option1).get(option2);
                        selectedRecords.clear();
                        for (int i = rangeStart - 1; i < rangeEnd; i++) {
                            selectedRecords.add(records.get(i));
                        }
                    }

                }).show();
    }

    @SuppressLint("CheckResult")
    @Override
    public void bindListeners() {
        // Pull-to-refresh goes to onRefresh, while the filter icon and the date label open their
        // dialogs through throttledClicks subscriptions.
        srlRecordInfo.setOnRefreshListener(this::onRefresh);
        throttledClicks(R.id.iv_1636_title_detail_select).subscribe(this::onSelectClick);
        throttledClicks(R.id.tv_record_select_date).subscribe(this::onDateClick);
    }

}
