/*
 * Drives the home screen for a study device: connection and battery icons, today's progress
 * against a daily study target, and a list of up to five clocks. All data comes from a
 * Device1636Presenter shared at activity scope. The fragment observes its LiveData values, copies
 * them into fields and into the clockList that the adapter shares, and redraws. User actions go
 * back to the same presenter: refresh, connect, changing the target through a bottom picker, and
 * toggling, opening or adding a clock. Several of these actions are refused with a warning toast
 * while the device is not connected.
 */
package com.pritarel.aistudy.ui.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.Device1636ClockBean;
import com.pritarel.aistudy.bean.Device1636StudyPlanTable;
import com.pritarel.aistudy.ui.adapter.Device1636ClockAdapter;
import com.pritarel.aistudy.ui.Device1636Presenter;
import com.pritarel.common.base.BaseFragment;
import com.pritarel.common.base.LiveDataWithState;
import com.pritarel.common.view.dialog.ToastDialog;

import java.util.ArrayList;
import java.util.List;

import app.util.ClockUtils;

public class OralMachineHomeFragment extends BaseFragment {

    /**
     * Filled by OralMachineHomeFragment_ViewBinding by id and nulled again by its unbind.
     */
    @BindView(R.id.iv_oral_machine_battery)
    ImageView mIv1636Battery;
    @BindView(R.id.iv_oral_machine_connect_state)
    ImageView mIv1636BleState;
    @BindView(R.id.tv_oral_machine_study_plan_done1)
    TextView mTvAlreadyDoneNum;
    @BindView(R.id.tv_oral_machine_study_plan_time1)
    TextView mTvFiveAverageTime;
    @BindView(R.id.pb_oral_machine_study_plan_done)
    ProgressBar mPbDone;
    @BindView(R.id.tv_oral_machine_study_plan_total1)
    TextView mTvPlanTotalNum;
    @BindView(R.id.rv_oral_machine_timing)
    RecyclerView mRvOralMachineTiming;
    @BindView(R.id.srl_1636_home_plan)
    SmartRefreshLayout srlRecordInfo;

    /**
     * Obtained with the activity as owner, so every fragment of that activity asking for
     * Device1636Presenter gets this same instance and its LiveData.
     */
    private Device1636Presenter viewModel;

    /**
     * True only between an add-clock tap and the next switch toggle or item tap; while true,
     * onClockEditResult shows no success or failure message.
     */
    private boolean addingClock = false;
    private int dailyNumber;
    private int todayNumber;
    private int timeConsuming;
    /**
     * Target chosen in the open picker; it starts equal to dailyNumber, so a submit without
     * scrolling sends nothing.
     */
    private int selectedPlanNumber;
    /**
     * The forty picker choices 5, 10, ... 200, built once in onInitData.
     */
    private List<Integer> planNumberOptions;
    private OptionsPickerView optionsPicker;
    private Device1636ClockAdapter clockAdapter;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced; the switch handlers edit its entries directly.
     */
    private final List<Device1636ClockBean.Device1636Clock> clockList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_oral_machine_home;
    }

    @Override
    public void onInitData(Bundle bundle) {
        planNumberOptions = new ArrayList<>();
        // Index 1 gives 5 and index 40 gives 200, in steps of 5.
        for (int index = 1; index < 41; index++) {
            planNumberOptions.add(index * 5);
        }
    }

    @Override
    public void onInitViews() {
        // observeViewModel registers an observer that calls clockAdapter, which only
        // setupClockList creates, so the adapter must exist before the first clocks value is
        // delivered.
        observeViewModel();
        setupClockList();
    }

    @Override
    @SuppressLint("CheckResult")
    public void bindEvents() {
        throttledClicks(R.id.iv_oral_machine_connect_state).subscribe(this::onConnectClick);
        srlRecordInfo.setOnRefreshListener(this::onRefresh);
        throttledClicks(R.id.tv_oral_machine_study_plan_detail).subscribe(this::onPlanDetailClick);
        throttledClicks(R.id.tv_oral_machine_study_plan_change).subscribe(this::onPlanChangeClick);
        throttledClicks(R.id.tv_oral_machine_clock_timing_add).subscribe(this::onAddClockClick);
    }

    private void observeViewModel() {
        viewModel = new ViewModelProvider(activity).get(Device1636Presenter.class);

        // Only SUCCESS and ERROR change the screen; any other state leaves the icon, message and
        // battery animation as they were.
        viewModel.getConnectionStateLiveData().getState().observe(this, new Observer<LiveDataWithState.State>() {
            @Override
            public void onChanged(LiveDataWithState.State state) {
                switch (state) {
                    case SUCCESS:
                        loadIcon(mIv1636BleState, R.mipmap.bt_on);
                        getHelper().showMessage(getString(R.string.ble_device_is_connect_success));
                        getHelper().startAnimation(mIv1636Battery);
                        break;
                    case ERROR:
                        loadIcon(mIv1636BleState, R.mipmap.bt_off);
                        getHelper().showMessage(getString(R.string.ble_device_is_disconnected));
                        getHelper().stopAnimation(mIv1636Battery);
                        break;
                    default:
                        break;
                }
            }
        });

        viewModel.getBatteryLevelLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer batteryLevel) {
                // Levels 0 to 2 map to the first three icons, 3 and 4 share the fourth, and 5 gets
                // the fifth; a level outside 0 to 5 leaves the current icon, e.g. 4 shows
                // BATTERY_ICONS[3].
                switch (batteryLevel) {
                    case 0:
                        loadIcon(mIv1636Battery, Device1636Presenter.BATTERY_ICONS[0]);
                        break;
                    case 1:
                        loadIcon(mIv1636Battery, Device1636Presenter.BATTERY_ICONS[1]);
                        break;
                    case 2:
                        loadIcon(mIv1636Battery, Device1636Presenter.BATTERY_ICONS[2]);
                        break;
                    case 3:
                    case 4:
                        loadIcon(mIv1636Battery, Device1636Presenter.BATTERY_ICONS[3]);
                        break;
                    case 5:
                        loadIcon(mIv1636Battery, Device1636Presenter.BATTERY_ICONS[4]);
                        break;
                    default:
                        break;
                }
            }
        });

        viewModel.getStudyPlanLiveData().observe(this, new Observer<Device1636StudyPlanTable>() {
            @Override
            public void onChanged(Device1636StudyPlanTable plan) {
                dailyNumber = plan.getDailyNumber();
                todayNumber = plan.getTodayNumber();
                timeConsuming = plan.getTimeConsuming();
                // Reset to 20 on each plan update; showPlanPicker overwrites it with dailyNumber
                // before the picker is shown.
                selectedPlanNumber = 20;
                updateStudyPlanUi();
                // Ends the pull-to-refresh started in onRefresh, which only asks for a reload and
                // leaves the spinner running until a plan arrives here.
                srlRecordInfo.finishRefresh();
                srlRecordInfo.finishLoadMore();
            }
        });

        viewModel.getClocksLiveData().observe(this, new Observer<List<Device1636ClockBean.Device1636Clock>>() {
            @Override
            public void onChanged(List<Device1636ClockBean.Device1636Clock> clocks) {
                // A null or empty list leaves clockList empty, so the adapter then shows no
                // clocks.
                clockList.clear();
                if (!isListEmpty(clocks)) {
                    clockList.addAll(clocks);
                }
                clockAdapter.setItems(clockList);
                clockAdapter.notifyDataSetChanged();
            }
        });
        // The posted empty list reaches the clocks observer above on a later main-thread pass, not
        // immediately.
        viewModel.getShowGameHistoryLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Any game-history change, true or false, clears the clocks.
                viewModel.getClocksLiveData().postValue(new ArrayList<>());
            }
        });

        viewModel.getPacketFlagLiveData().observe(this, this::onSyncRequested);
        viewModel.getBbResultLiveData().observe(this, this::onClockEditResult);
        // Requests the first plan at start-up; the reply comes back through the plan observer
        // above.
        viewModel.loadStudyPlan();
    }

    private void onSyncRequested(Boolean requested) {
        if (requested) {
            viewModel.reloadStudyPlan();
        }
    }

    private void onClockEditResult(String[] result) {
        // A nine-field reply means the edit succeeded
        boolean success = result.length == 9;
        // Adding a clock suppresses the message here; edits made through the switches or item taps
        // show it.
        if (!addingClock) {
            getHelper().showMessage(getString(success ? R.string.txt_1636_clock_edit_success : R.string.txt_1636_clock_edit_fail));
        }
        if (success) {
            // On success the whole clockList, limited to @Expose fields, is turned into JSON and
            // handed to warnIfNotConnected.
            viewModel.warnIfNotConnected(new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                    .toJson(clockList));
        }
    }

    private void onConnectClick(Object value) throws Exception {
        // Tapping the icon while connected does nothing; only a disconnected device starts a scan.
        if (!viewModel.isDeviceConnected()) {
            viewModel.startScan(true);
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        viewModel.loadStudyPlan();
        // The plan reload always goes out; sendLevel(0) is sent only while connected.
        if (viewModel.isDeviceConnected()) {
            viewModel.sendLevel(0);
        }
    }

    private void onPlanDetailClick(Object value) throws Exception {
        // Posts 0 for other observers of the shared presenter; nothing in this fragment listens to
        // it.
        viewModel.getShowStatisticsLiveData().postValue(0);
    }

    private void onPlanChangeClick(Object value) throws Exception {
        if (!viewModel.isDeviceConnected()) {
            getHelper().showToast(getString(R.string.txt_ble_not_connect_1636), ToastDialog.Type.WARN);
            return;
        }
        showPlanPicker();
    }

    private void onAddClockClick(Object value) throws Exception {
        if (!viewModel.isDeviceConnected()) {
            getHelper().showToast(getString(R.string.txt_ble_not_connect_1636), ToastDialog.Type.WARN);
            return;
        }
        // At most five clocks: a sixth add is refused with a message, and a null item list counts
        // as not full.
        if (clockAdapter.getItems() != null && clockAdapter.getItems().size() >= 5) {
            getHelper().showMessage(getString(R.string.txt_1636_clock_add_full));
            return;
        }
        addingClock = true;
        // -1 is never a list position, so observers of the edit index can tell a new clock from
        // onItemClick's existing positions; setValue delivers it at once to active observers,
        // unlike postValue.
        viewModel.getClockEditIndexLiveData().setValue(-1);
    }

    private void updateStudyPlanUi() {
        // Both counts use the same format string; e.g. dailyNumber 20 and todayNumber 5 give a bar
        // with max 20 and progress 5, a quarter full.
        mTvAlreadyDoneNum.setText(String.format(getString(R.string.txt_1636_x_titles), todayNumber));
        mTvFiveAverageTime.setText(ClockUtils.formatTimeConsuming(activity, timeConsuming));
        mTvPlanTotalNum.setText(String.format(getString(R.string.txt_1636_x_titles), dailyNumber));
        mPbDone.setMax(dailyNumber);
        mPbDone.setProgress(todayNumber);
    }

    private void setupClockList() {
        mRvOralMachineTiming.setLayoutManager(new LinearLayoutManager(getContext()));
        clockAdapter = new Device1636ClockAdapter();
        mRvOralMachineTiming.setAdapter(clockAdapter);
        clockAdapter.setListener(new Device1636ClockAdapter.ClockItemListener() {
            @Override
            public void onTimeSwitchClick(View view, int position, boolean checked) {
                if (!viewModel.isDeviceConnected()) {
                    getHelper().showToast(getString(R.string.txt_ble_not_connect_1636), ToastDialog.Type.WARN);
                    return;
                }
                // The entry is changed in place before the command, so clockList already holds the
                // new state when a success result serializes it.
                clockList.get(position).setIsOpen(checked ? "1" : "0");
                addingClock = false;
                viewModel.sendClockSetCommand(clockList.get(position));
            }

            @Override
            public void onDelaySwitchClick(View view, int position, boolean checked) {
                if (!viewModel.isDeviceConnected()) {
                    getHelper().showToast(getString(R.string.txt_ble_not_connect_1636), ToastDialog.Type.WARN);
                    return;
                }
                clockList.get(position).setSleepIsOpen(checked ? "1" : "0");
                addingClock = false;
                viewModel.sendClockSetCommand(clockList.get(position));
            }

            @Override
            public void onItemClick(View view, int position, Device1636ClockBean.Device1636Clock clock) {
                addingClock = false;
                // Unlike the add path, this posts the index, so observers get it on a later
                // main-thread pass.
                viewModel.getClockEditIndexLiveData().postValue(position);
            }
        });
    }

    private void loadIcon(ImageView target, int resId) {
        // The current drawable stays as placeholder while the new one loads, and disk caching is
        // off since the source is a local resource drawable.
        Glide.with(this)
                .load(ResourcesCompat.getDrawable(getResources(), resId, null))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(target.getDrawable())
                .skipMemoryCache(false)
                .into(target);
    }

    private void showPlanPicker() {
        // No picker is built when there are no options.
        if (isListEmpty(planNumberOptions)) {
            return;
        }

        selectedPlanNumber = dailyNumber;
        // The picker opens on dailyNumber's index, e.g. 30 is index 5; a target that is not a
        // multiple of 5 between 5 and 200 makes indexOf return -1.
        optionsPicker = new OptionsPickerBuilder(activity, null)
                .setSelectOptions(planNumberOptions.indexOf(dailyNumber))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // options1 indexes planNumberOptions, so index 7 sets 40.
                        selectedPlanNumber = planNumberOptions.get(options1);
                    }
                })
                .isDialog(true)
                .setLineSpacingMultiplier(3.0f)
                .setLayoutRes(R.layout.pickerview_options, new CustomListener() {
                    @Override
                    public void customLayout(View targetView) {
                        ((TextView) targetView.findViewById(R.id.tvTitle)).setTextSize(14.0F);
                        ((TextView) targetView.findViewById(R.id.tvTitle)).setText(getString(R.string.txt_1636_title_statistics_linchart2));
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Submit and cancel share one listener: only submit with a changed
                                // target sends updateDailyNumber, and both dismiss.
                                if (R.id.btnSubmit == view.getId() && selectedPlanNumber != dailyNumber) {
                                    viewModel.updateDailyNumber(String.valueOf(selectedPlanNumber));
                                }
                                optionsPicker.dismiss();
                            }
                        };
                        targetView.findViewById(R.id.btnSubmit).setOnClickListener(listener);
                        targetView.findViewById(R.id.btnCancel).setOnClickListener(listener);
                    }
                })
                .build();

        Dialog dialog = optionsPicker.getDialog();
        if (dialog != null) {
            // Pins the picker container full width to the bottom of the dialog with no side
            // margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            optionsPicker.getDialogContainerLayout().setLayoutParams(params);
            Window window = dialog.getWindow();
            if (window != null) {
                // Sets the picker's window animation, bottom gravity and a 0.3 dim behind it.
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }
        // Options are set after build and before show, so the dialog opens with the full list.
        optionsPicker.setPicker(planNumberOptions);
        optionsPicker.show();
    }
}
