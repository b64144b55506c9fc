/*
 * Edits one alarm clock of a connected device: a new clock when selectedIndex is -1, otherwise a
 * copy of an entry in the shared clock list. The activity-scoped view model supplies the index to
 * edit, holds the clock list, and sends the set and cancel commands. The device replies come back
 * through two live data streams to onAddResult and onDeleteResult. Those handlers change the list
 * only after a successful reply, and saveClocks then posts the list and leaves the screen. Saving
 * is refused without a connection, with an incomplete form, on a clash of day and time, or when
 * adding a sixth clock.
 */
package com.pritarel.aistudy.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.util.ClockUtils;
import app.util.DateUtils;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.Device1636ClockBean;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.aistudy.ui.TimeSettingsWeeklyRepetiton1636Activity;
import com.pritarel.aistudy.widget.RepetitionDialog;
import com.pritarel.aistudy.widget.SwitchButton;
import com.pritarel.common.base.BaseFragment;
import com.pritarel.common.utils.AppUtils;
import com.pritarel.common.view.dialog.CommonDialog;
import com.pritarel.common.view.dialog.ToastDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NonConstantResourceId")
public class OralMachineClockSettingFragment extends BaseFragment {
    /**
     * Tags the weekly-repeat activity request, so that onActivityResult reads only its result.
     */
    private static final int REQUEST_CODE_WEEK_REPETITION = 2103;

    @BindView(R.id.iv_1636_settings_back)
    ImageView mTv3201TimingSettingBack;
    @BindView(R.id.tv_1636_settings_delete)
    TextView mTv3201TimeDelete;
    @BindView(R.id.tv_1636_settings_save)
    TextView mTv3201TimingSettingSave;
    @BindView(R.id.tv_1636_settings_open_time)
    TextView mTv3201OpenTime;
    @BindView(R.id.tv_1636_settings_week_show)
    TextView mTv3201RepeatTime;
    @BindView(R.id.tv_1636_settings_week_hint)
    TextView mTv3201RepeatTimeHint;
    @BindView(R.id.sb_1636_settings_delay)
    SwitchButton mTv3201DelayTime;

    private TimePickerView timePicker;

    /**
     * Taken from the view model's live data when an index arrives. Successful replies change this
     * list, and saveClocks posts it back to the same live data.
     */
    private List<Device1636ClockBean.Device1636Clock> clocks;

    /**
     * -1 means a new clock. Otherwise it is the position in clocks of the clock being edited,
     * which hasConflict also skips.
     */
    private int selectedIndex = -1;
    /**
     * Working copy bound to the form. Every picker and switch writes into it, and it enters clocks
     * only after a device reply.
     */
    private Device1636ClockBean.Device1636Clock clock;
    private Device1636Presenter viewModel;
    /**
     * Set just before a set or cancel command is sent. onAddResult and onDeleteResult drop replies
     * while it is false, and saveClocks leaves the screen only when it is true.
     */
    private boolean awaitingSave = false;

    /**
     * postValue delivers asynchronously. Because the flag is reset here, the screen is left at
     * most once per sent command.
     */
    private void saveClocks() {
        viewModel.getClocksLiveData().postValue(clocks);
        if (awaitingSave) {
            awaitingSave = false;
            activity.onBackPressed();
        }
    }

    /**
     * Shows only the hour and minute wheels, with no unit labels; the chosen time reaches
     * onTimeSelected.
     */
    private void initTimePicker() {
        timePicker = new TimePickerBuilder(activity, this::onTimeSelected)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLineSpacingMultiplier(2.0F)
                .setLabel("", "", "", "", "", "")
                .isDialog(true)
                .build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oral_machine_timing_settings;
    }

    @Override
    public int getPageStyle() {
        return 0;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // loadClockData returns early until the views are bound, and it needs timePicker, which
        // initView builds.
        loadClockData();
    }

    private void observeData() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(activity);
        viewModel = viewModelProvider.get(Device1636Presenter.class);
        // Each index that arrives reloads the form, so unsaved form edits are replaced.
        viewModel.getClockEditIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                if (viewModel != null) {
                    // The received index becomes the edited index, with -1 meaning add, and the
                    // list is refreshed from the live data before the fields are reloaded.
                    selectedIndex = index;
                    clocks = viewModel.getClocksLiveData().getValue();
                }
                loadClockData();
            }
        });
        // The bb reply values are handled as the reply to the clock set command.
        viewModel.getBbResultLiveData().observe(this, this::onAddResult);
        // The bc reply values are handled as the reply to the clock cancel command, as a success
        // flag.
        viewModel.getBcResultLiveData().observe(this, this::onDeleteResult);
    }

    /**
     * The form is incomplete while the time label or the repeat hint still shows the please-select
     * text, or while the repeat text is hidden. updateRepeatText keeps the last two in step.
     */
    private boolean validateInput() {
        String pleaseSelect = getString(R.string.settings_please_select);
        if (pleaseSelect.equals(mTv3201OpenTime.getText().toString())
                || pleaseSelect.equals(mTv3201RepeatTimeHint.getText().toString())
                || mTv3201RepeatTime.getVisibility() != View.VISIBLE) {
            getHelper().showMessage(getString(R.string.please_complete_settings));
            return false;
        } else {
            return true;
        }
    }

    private void onTimeSelected(Date date, View view) {
        String dateStr = DateUtils.formatDate(activity, date, "HH:mm");
        mTv3201OpenTime.setText(dateStr);
        clock.setOpenTime(dateStr);
    }

    /**
     * A reply of exactly nine fields counts as success. For a new clock, the third field read as
     * hexadecimal becomes its position (for example "0A" gives 10) before the clock is appended.
     * For an edit, the copy replaces the entry at selectedIndex. A failed edit shows no message
     * and leaves the list unchanged.
     */
    private void onAddResult(String[] data) {
        boolean add = selectedIndex == -1;
        boolean success = data.length == 9;

        if (!awaitingSave) {
            return;
        }
        if (add) {
            getHelper().showMessage(getString(success ? R.string.txt_1636_clock_add_success : R.string.txt_1636_clock_add_fail));
            if (success) {
                clock.setPosition(Integer.parseInt(data[2], 16));
                clocks.add(clock);
                saveClocks();
            }
        } else {
            if (success) {
                clocks.set(selectedIndex, clock);
                saveClocks();
            }
        }
    }

    /**
     * On success the entry at selectedIndex is removed, so later entries shift down by one before
     * the list is posted.
     */
    private void onDeleteResult(Boolean success) {
        if (!awaitingSave) {
            return;
        }
        getHelper().showMessage(getString(success ? R.string.txt_1636_clock_delete_success : R.string.txt_1636_clock_delete_fail));
        if (success) {
            clocks.remove(selectedIndex);
            saveClocks();
        }
    }

    private void onBackClicked(Object o) throws Exception {
        activity.onBackPressed();
    }

    /**
     * The delete button is shown only for an existing clock, so selectedIndex is a valid position
     * here. The stored entry is sent for cancelling, not the edited copy.
     */
    private void onDeleteClicked(Object o) throws Exception {
        if (!viewModel.isDeviceConnected()) {
            getHelper().showToast(getString(R.string.txt_ble_not_connect_1636), ToastDialog.Type.WARN);
            return;
        }

        awaitingSave = true;
        Device1636ClockBean.Device1636Clock clock = clocks.get(selectedIndex);
        viewModel.sendClockCancel(clock);
    }

    private void onOpenTimeClicked(Object o) throws Exception {
        timePicker.show();
    }

    /**
     * Every day sets all seven days and one time clears them. Both store the display text in
     * serverWeek and the converted flags in week. Customize opens the weekly activity with the
     * current days, and the result arrives in onActivityResult.
     */
    private void onRepeatOptionClicked(Dialog dialog, View view) {
        switch (view.getId()) {
            case R.id.bt_select_repetion_customize: {
                Bundle dataBundle = new Bundle();
                // The current selection goes out under SELECT_WEEKS_KEY; the result comes back in
                // onActivityResult under "weekRepetionArray".
                dataBundle.putIntArray(TimeSettingsWeeklyRepetiton1636Activity.SELECT_WEEKS_KEY, AppUtils.parseWeekArray(clock.getWeek()));
                startActivityForResultWithBundle(TimeSettingsWeeklyRepetiton1636Activity.class, REQUEST_CODE_WEEK_REPETITION, dataBundle);
            }
            break;
            case R.id.bt_select_repetion_cancel: {
                dialog.dismiss();
            }
            break;
            case R.id.bt_select_repetion_every_day: {
                int[] week = new int[]{1, 1, 1, 1, 1, 1, 1};
                String repeatText = ClockUtils.formatWeekRepetition(activity, week);
                clock.setServerWeek(repeatText);
                updateRepeatText(repeatText);
                clock.setWeek(AppUtils.convertWeek(AppUtils.joinArray(week)));
            }
            break;
            case R.id.bt_select_repetion_one: {
                // No days selected; hasConflict treats this like every day when it checks for
                // clashes.
                int[] week = new int[]{0, 0, 0, 0, 0, 0, 0};
                String repeatText = ClockUtils.formatWeekRepetition(activity, week);
                clock.setServerWeek(repeatText);
                updateRepeatText(repeatText);
                clock.setWeek(AppUtils.convertWeek(AppUtils.joinArray(week)));
            }
            break;
        }
    }

    private void onWeekClicked(Object o) throws Exception {
        new RepetitionDialog.RepetitionDialogBuilder(activity)
                .setDismissOnClick(true)
                .setOnItemClickListener((dialog, view) -> onRepeatOptionClicked(dialog, view))
                .show();
    }

    private void onSaveClicked(Object o) throws Exception {
        if (!viewModel.isDeviceConnected()) {
            getHelper().showToast(getString(R.string.txt_ble_not_connect_1636), ToastDialog.Type.WARN);
            return;
        }

        trySave();
    }

    /**
     * Stores "1" or "0" as a string, the same form that loadClockData compares with "1".
     */
    private void onDelayChanged(SwitchButton switchButton, boolean isChecked) {
        clock.setSleepIsOpen(String.valueOf((isChecked ? 1 : 0)));
    }

    /**
     * Checks run in order: a complete form, then no clash, where hasConflict shows its own dialog.
     * submitClock then adds the five-clock limit for new clocks.
     */
    private void trySave() {
        if (validateInput()) {
            boolean isNewClock = -1 == selectedIndex;
            if (hasConflict(clock)) {
                return;
            }

            submitClock(clock, isNewClock);
        }
    }

    /**
     * An empty text hides the repeat label while keeping its space, and restores the please-select
     * hint that validateInput checks. Otherwise it shows the text and blanks the hint.
     */
    private void updateRepeatText(String intervalDay) {
        if (TextUtils.isEmpty(intervalDay)) {
            mTv3201RepeatTime.setVisibility(View.INVISIBLE);
            mTv3201RepeatTime.setText("");
            mTv3201RepeatTimeHint.setText(getString(R.string.settings_please_select));
        } else {
            getHelper().showView(mTv3201RepeatTime);
            mTv3201RepeatTime.setText(intervalDay);
            mTv3201RepeatTimeHint.setText("");
        }
    }

    /**
     * A new clock starts enabled with delay off, no time and no repeat. The picker opens at 07:30
     * while the label still asks for a selection.
     */
    private void loadClockData() {
        if (mTv3201TimeDelete == null) {
            return;
        }

        if (selectedIndex == -1) {
            clock = new Device1636ClockBean.Device1636Clock();
            getHelper().hideView(mTv3201TimeDelete);
            clock.setIsOpen("1");
            clock.setSleepIsOpen("0");
            mTv3201DelayTime.setChecked(false);
            mTv3201OpenTime.setText(getString(R.string.settings_please_select));
            updateRepeatText("");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parseDate("07:30", "HH:mm"));
            timePicker.setDate(calendar);
        } else {
            // selectedIndex must be a valid index into the live data list here. A copy is edited;
            // the list takes it when the machine confirms the save.
            try {
                clock = viewModel.getClocksLiveData().getValue().get(selectedIndex).clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            getHelper().showView(mTv3201TimeDelete);
            String openTime = clock.getOpenTime();
            mTv3201OpenTime.setText(openTime);
            updateRepeatText(clock.getServerWeek());
            mTv3201DelayTime.setChecked("1".equals(clock.getSleepIsOpen()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parseDate(openTime, "HH:mm"));
            timePicker.setDate(calendar);
        }
    }

    /**
     * index is the 1-based position of the clashing clock. Confirming leaves the whole screen, not
     * only the dialog.
     */
    private void showConflictDialog(String index) {
        new CommonDialog.Builder(activity)
                .setTitle("")
                .setMessage(getString(R.string.timing_conflict_tips, index))
                .setPositiveText(getString(R.string.permission_disagree_confirm))
                .setNegativeText("")
                .setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        activity.onBackPressed();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Two clocks clash when they share at least one day and have the same open time string, e.g. a
     * new Monday-only 07:30 against an existing every-day 07:30. The clock being edited
     * (selectedIndex) is not counted. An empty list never clashes.
     */
    public boolean hasConflict(Device1636ClockBean.Device1636Clock alarmModel) {
        if (!isListEmpty(clocks)) {
            String timing;

            int[] newWeeks = AppUtils.parseWeekArray(alarmModel.getWeek());
            // No repeat day selected counts as every day
            if (AppUtils.sumArray(newWeeks) == 0) {
                newWeeks = new int[]{1, 1, 1, 1, 1, 1, 1};
            }

            for (int i = 0; i < clocks.size(); i++) {
                Device1636ClockBean.Device1636Clock clock = clocks.get(i);

                int[] weeks = AppUtils.parseWeekArray(clock.getWeek());
                if (AppUtils.sumArray(weeks) == 0) {
                    weeks = new int[]{1, 1, 1, 1, 1, 1, 1};
                }

                // Days are compared position by position, so both arrays must have the same
                // length.
                for (int j = 0; j < weeks.length; j++) {
                    if (weeks[j] == 1 && newWeeks[j] == 1) {
                        timing = clock.getOpenTime();
                        String newAlarmTiming = alarmModel.getOpenTime();

                        // A stored clock with an empty open time never clashes.
                        if (!TextUtils.isEmpty(timing)
                                && timing.equals(newAlarmTiming)
                                && i != selectedIndex) {
                            showConflictDialog(String.valueOf(i + 1));
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the presence of data are checked before the returned days
        // replace the clock's days, in the same way as the fixed options.
        if (requestCode == REQUEST_CODE_WEEK_REPETITION && data != null) {
            int[] repetitionArray = data.getIntArrayExtra("weekRepetionArray");
            String repeatText = ClockUtils.formatWeekRepetition(activity, repetitionArray);
            clock.setServerWeek(repeatText);
            clock.setWeek(AppUtils.convertWeek(AppUtils.joinArray(repetitionArray)));
            updateRepeatText(repeatText);
        }
    }

    /**
     * Both switch colours are set to orange before the view model is observed and the time picker
     * is built.
     */
    @Override
    public void initView() {
        mTv3201DelayTime.setColor(getResources().getColor(R.color.orange), getResources().getColor(R.color.orange));

        observeData();
        initTimePicker();
    }

    /**
     * The working copy is cloned before sending. The size check blocks only new clocks, so editing
     * one of five clocks is still allowed. awaitingSave is set only when a command actually goes
     * out, and a failed clone leaves the screen.
     */
    public void submitClock(Device1636ClockBean.Device1636Clock clock, boolean isNewClock) {
        try {
            Device1636ClockBean.Device1636Clock clone = clock.clone();

            if (isNewClock && clocks.size() >= 5) {
                getHelper().showToast(getString(R.string.txt_1636_clock_add_full), ToastDialog.Type.WARN);
                return;
            }

            awaitingSave = true;
            viewModel.sendClockSetCommand(clone);
        } catch (CloneNotSupportedException e) {
            activity.onBackPressed();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void initListener() {
        throttledClicks(R.id.iv_1636_settings_back)
                .subscribe(this::onBackClicked);

        throttledClicks(R.id.tv_1636_settings_delete)
                .subscribe(this::onDeleteClicked);

        throttledClicks(R.id.rl_1636_settings_open_time)
                .subscribe(this::onOpenTimeClicked);

        throttledClicks(R.id.rl_1636_settings_week)
                .subscribe(this::onWeekClicked);

        throttledClicks(R.id.tv_1636_settings_save)
                .subscribe(this::onSaveClicked);

        // Every switch change is written into the working copy at once.
        mTv3201DelayTime.setOnCheckedChangeListener((buttonView, isChecked) ->
                onDelayChanged(buttonView, isChecked));
    }
}
