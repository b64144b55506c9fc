/*
 * Lets the user choose the weekdays on which a setting repeats and returns that choice to the
 * caller. The state lives in selectedWeeks: seven ints, where 1 means selected, indexed from
 * Monday at 0 to Sunday at 6. Each row click flips one entry together with its checkbox. An array
 * passed in through the Intent seeds both the array and the checkboxes. The back key and the title
 * bar's left button both return the array as RESULT_OK under "weekRepetionArray", which is a
 * different key from the incoming SELECT_WEEKS_KEY.
 */
package com.pritarel.aistudy.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;

import com.pritarel.aistudy.R;
import com.pritarel.common.base.BaseActivity;

/**
 * 自定义:周循环设置
 */
public class TimeSettingsWeeklyRepetiton1636Activity extends BaseActivity {

    /**
     * 要传递的数组--> 数组下标与设置的周对应
     */
    public static final String SELECT_WEEKS_KEY = "slectWeeks";

    /**
     * Default when the Intent has no extras: all seven days unselected. When extras exist, this is
     * replaced by the array they carry.
     */
    private int[] selectedWeeks = new int[]{0, 0, 0, 0, 0, 0, 0};

    @BindView(R.id.tv_time_settings_weekly_repetion_mon)
    TextView tvTimeSettingsWeeklyRepetionMon;
    @BindView(R.id.tv_time_settings_weekly_repetion_tue)
    TextView tvTimeSettingsWeeklyRepetionTue;
    @BindView(R.id.tv_time_settings_weekly_repetion_wed)
    TextView tvTimeSettingsWeeklyRepetionWed;
    @BindView(R.id.tv_time_settings_weekly_repetion_thur)
    TextView tvTimeSettingsWeeklyRepetionThur;
    @BindView(R.id.tv_time_settings_weekly_repetion_fri)
    TextView tvTimeSettingsWeeklyRepetionFri;
    @BindView(R.id.tv_time_settings_weekly_repetion_sat)
    TextView tvTimeSettingsWeeklyRepetionSat;
    @BindView(R.id.tv_time_settings_weekly_repetion_sun)
    TextView tvTimeSettingsWeeklyRepetionSun;

    @BindView(R.id.cb_time_settings_weekly_repetion_mon)
    AppCompatCheckBox cbTimeSettingsWeeklyRepetionMon;

    @BindView(R.id.cb_time_settings_weekly_repetion_tue)
    AppCompatCheckBox cbTimeSettingsWeeklyRepetionTue;

    @BindView(R.id.cb_time_settings_weekly_repetion_wed)
    AppCompatCheckBox cbTimeSettingsWeeklyRepetionWed;

    @BindView(R.id.cb_time_settings_weekly_repetion_thur)
    AppCompatCheckBox cbTimeSettingsWeeklyRepetionThur;

    @BindView(R.id.cb_time_settings_weekly_repetion_fri)
    AppCompatCheckBox cbTimeSettingsWeeklyRepetionFri;

    @BindView(R.id.cb_time_settings_weekly_repetion_sat)
    AppCompatCheckBox cbTimeSettingsWeeklyRepetionSat;

    @BindView(R.id.cb_time_settings_weekly_repetion_sun)
    AppCompatCheckBox cbTimeSettingsWeeklyRepetionSun;

    private String[] weekNames;

    @Override
    public int getLayoutId() {

        return R.layout.activity_time_settings_weekly_repetiton_1636;
    }

    @Override
    public int getTitleBarId() {
        return R.id.tb_time_settings_weekly_repetition;
    }

    @Override
    public void initTitleBar() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Whenever the Intent has any extras, they must hold an int array of at least seven
            // entries under SELECT_WEEKS_KEY.
            selectedWeeks = bundle.getIntArray(SELECT_WEEKS_KEY);
            // Only the value 1 ticks a box. Another value such as 2 leaves the box unticked and
            // stays 2 in the returned array; after one click on that row it becomes 1.
            if (selectedWeeks[0] == 1) {
                cbTimeSettingsWeeklyRepetionMon.setChecked(true);
            }
            if (selectedWeeks[1] == 1) {
                cbTimeSettingsWeeklyRepetionTue.setChecked(true);
            }
            if (selectedWeeks[2] == 1) {
                cbTimeSettingsWeeklyRepetionWed.setChecked(true);
            }
            if (selectedWeeks[3] == 1) {
                cbTimeSettingsWeeklyRepetionThur.setChecked(true);
            }
            if (selectedWeeks[4] == 1) {
                cbTimeSettingsWeeklyRepetionFri.setChecked(true);
            }
            if (selectedWeeks[5] == 1) {
                cbTimeSettingsWeeklyRepetionSat.setChecked(true);
            }
            if (selectedWeeks[6] == 1) {
                cbTimeSettingsWeeklyRepetionSun.setChecked(true);
            }
        }
        // 设置周几的名称
        weekNames = getResources().getStringArray(R.array.weeks);
        // The R.array.weeks resource must hold at least seven names, in the same Monday-first
        // order as selectedWeeks.
        tvTimeSettingsWeeklyRepetionMon.setText(weekNames[0]);
        tvTimeSettingsWeeklyRepetionTue.setText(weekNames[1]);
        tvTimeSettingsWeeklyRepetionWed.setText(weekNames[2]);
        tvTimeSettingsWeeklyRepetionThur.setText(weekNames[3]);
        tvTimeSettingsWeeklyRepetionFri.setText(weekNames[4]);
        tvTimeSettingsWeeklyRepetionSat.setText(weekNames[5]);
        tvTimeSettingsWeeklyRepetionSun.setText(weekNames[6]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 用户无论是按back键和标题栏返回键都执行保存并返回这个操作
        // 是按向上、向下导航键不执行保存返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick(View view) {
        // The title bar's back button takes the same save-and-return path as the back key.
        saveAndFinish();
    }

    @Override
    @SuppressLint("CheckResult")
    public void initViews() {
        // Clicks on each whole row, not just its checkbox, go to that day's toggle; the
        // subscriptions are not kept, which is why CheckResult is suppressed.
        clicksById(R.id.rl_time_settings_weekly_repetion_mon).subscribe(this::toggleMonday);
        clicksById(R.id.rl_time_settings_weekly_repetion_tue).subscribe(this::toggleTuesday);
        clicksById(R.id.rl_time_settings_weekly_repetion_wed).subscribe(this::toggleWednesday);
        clicksById(R.id.rl_time_settings_weekly_repetion_thur).subscribe(this::toggleThursday);
        clicksById(R.id.rl_time_settings_weekly_repetion_fri).subscribe(this::toggleFriday);
        clicksById(R.id.rl_time_settings_weekly_repetion_sat).subscribe(this::toggleSaturday);
        clicksById(R.id.rl_time_settings_weekly_repetion_sun).subscribe(this::toggleSunday);
    }

    @Override
    public void onExtraInit() {
    }

    /** 星期一的切换 */
    private void toggleMonday(Object o) throws Exception {
        // The decision comes from the checkbox state, not the array value, and both are then
        // written, which keeps them in step: if Monday is ticked, a click sets selectedWeeks[0] to
        // 0 and unticks it.
        if (cbTimeSettingsWeeklyRepetionMon.isChecked()) {
            selectedWeeks[0] = 0;
            cbTimeSettingsWeeklyRepetionMon.setChecked(false);
        } else {
            selectedWeeks[0] = 1;
            cbTimeSettingsWeeklyRepetionMon.setChecked(true);
        }
    }

    /** 星期二的切换 */
    private void toggleTuesday(Object o) throws Exception {
        if (cbTimeSettingsWeeklyRepetionTue.isChecked()) {
            selectedWeeks[1] = 0;
            cbTimeSettingsWeeklyRepetionTue.setChecked(false);
        } else {
            selectedWeeks[1] = 1;
            cbTimeSettingsWeeklyRepetionTue.setChecked(true);
        }
    }

    /** 星期三的切换 */
    private void toggleWednesday(Object o) throws Exception {
        // Same pattern as toggleMonday, using index 2.
        if (cbTimeSettingsWeeklyRepetionWed.isChecked()) {
            selectedWeeks[2] = 0;
            cbTimeSettingsWeeklyRepetionWed.setChecked(false);
        } else {
            selectedWeeks[2] = 1;
            cbTimeSettingsWeeklyRepetionWed.setChecked(true);
        }
    }

    /** 切换星期四 */
    private void toggleThursday(Object o) throws Exception {
        if (cbTimeSettingsWeeklyRepetionThur.isChecked()) {
            selectedWeeks[3] = 0;
            cbTimeSettingsWeeklyRepetionThur.setChecked(false);
        } else {
            selectedWeeks[3] = 1;
            cbTimeSettingsWeeklyRepetionThur.setChecked(true);
        }
    }


    /** 星期五的切换  */
    private void toggleFriday(Object o) throws Exception  {
        // Same pattern as toggleMonday, using index 4.
        if (cbTimeSettingsWeeklyRepetionFri.isChecked()) {
            selectedWeeks[4] = 0;
            cbTimeSettingsWeeklyRepetionFri.setChecked(false);
        } else {
            selectedWeeks[4] = 1;
            cbTimeSettingsWeeklyRepetionFri.setChecked(true);
        }
    }

    /**  星期六的切换  */
    private void toggleSaturday(Object o) throws Exception  {
        if (cbTimeSettingsWeeklyRepetionSat.isChecked()) {
            selectedWeeks[5] = 0;
            cbTimeSettingsWeeklyRepetionSat.setChecked(false);
        } else {
            selectedWeeks[5] = 1;
            cbTimeSettingsWeeklyRepetionSat.setChecked(true);
        }
    }

    /** 星期天的切换  */
    private void toggleSunday(Object o) throws Exception  {
        // Same pattern as toggleMonday, using index 6, the last entry of the array.
        if (cbTimeSettingsWeeklyRepetionSun.isChecked()) {
            selectedWeeks[6] = 0;
            cbTimeSettingsWeeklyRepetionSun.setChecked(false);
        } else {
            selectedWeeks[6] = 1;
            cbTimeSettingsWeeklyRepetionSun.setChecked(true);
        }
    }

    /**
     * 点击返回键和标题栏左向返回键做的工作--->保存并返回
     */
    private void saveAndFinish() {
        Intent myIntent = new Intent();
        // Sends all seven entries, including any unticked days and values the user never touched,
        // under a key that differs from SELECT_WEEKS_KEY.
        myIntent.putExtra("weekRepetionArray", selectedWeeks);
        setResult(RESULT_OK, myIntent);
        finish();
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }
}
