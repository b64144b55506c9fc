/*
 * Hosts the app's four tab fragments and drives discovery and connection of a Bluetooth LE device
 * through the Device1636Presenter view model. A scan starts from the connect button, from a
 * Bluetooth-on event, or automatically after start-up when bound devices are saved.
 * startBluetoothScan first checks the adapter, location services and permission, and routes
 * through dialogs and onActivityResult when one of them is missing. During a scan, onDeviceFound
 * either collects candidates into scanDeviceNames or, for a device that is already bound, connects
 * at once. onScanFinished then shows a picker popup or a not-found dialog, and after connection,
 * LiveData emissions chain the time sync, the MTU request and staggered sync commands through the
 * message handler.
 */
package com.pritarel.aistudy.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.VersionApi;

import app.util.ClockUtils;
import app.util.UserPrefs;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.WebViewActivity;
import com.pritarel.aistudy.bean.VersionBean;
import com.pritarel.aistudy.ble.BleDeviceViewModel;
import com.pritarel.aistudy.ble.BleScanner;
import com.pritarel.aistudy.ble.BleViewModel;
import com.pritarel.aistudy.ble.BluetoothStateReceiver;
import com.pritarel.aistudy.ui.about.AboutFragment;
import com.pritarel.aistudy.ui.adapter.ScanBtListAdapter;
import com.pritarel.aistudy.ui.history.OralMachineStatisticsFragment;
import com.pritarel.aistudy.ui.home.OralMachineClockSettingFragment;
import com.pritarel.aistudy.ui.home.OralMachineHomeFragment;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.BaseFragment;
import com.pritarel.common.base.LiveDataWithState;
import com.pritarel.common.net.ApiConfig;
import com.pritarel.common.net.DataResponse;
import com.pritarel.common.net.HttpClient;
import com.pritarel.common.utils.ActivityStackUtils;
import com.pritarel.common.utils.AppUtils;
import com.pritarel.common.utils.PermissionUtils;
import com.pritarel.common.utils.RxSchedulers;
import com.pritarel.common.view.dialog.CommonDialog;
import com.pritarel.common.view.dialog.ConfirmDialog;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {


    /**
     * Filled by MainActivity_ViewBinding; visible on the home tab only while the bound list is
     * empty, and hidden on every other tab.
     */
    @BindView(R.id.rl_device_fun_none)
    RelativeLayout mDeviceNoneLayout;
    /**
     * Bottom tab bar; it also anchors the device picker popup and is hidden whenever a tab other
     * than 0 is shown.
     */
    @BindView(R.id.ll_oral_machine_bottom_bar)
    LinearLayout llBottomFuncs;

    /**
     * Index into fragments of the visible tab: 0 home, 1 statistics, 2 about, 3 clock setting.
     */
    private int currentTabIndex = 0;
    /**
     * Created in initTitleBar; its order fixes the tab indexes used by switchFragment and by the
     * click handlers.
     */
    private BaseFragment[] fragments;

    private Device1636Presenter viewModel;
    private final boolean loadingEnabled = false;
    /**
     * Back presses on the home tab: 0 means none pending, 1 means the next press within 3 s exits.
     */
    private int backPressCount = 0;
    /**
     * Registered on the application context in initTitleBar, so onDestroy unregisters it from that
     * same context.
     */
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * Set once a bound device turns up during a scan. After that, further scan results are ignored
     * and scan-finished shows no picker, until the link fails or drops.
     */
    private boolean deviceConnecting = false;

    // 蓝牙扫描相关数据
    private PopupWindow selectPopup;
    /**
     * Scan candidates as "name@address" keys; the same list object is handed to ScanBtListAdapter,
     * so the picker shows whatever the list holds.
     */
    private List<String> scanDeviceNames;
    private ScanBtListAdapter scanBtListAdapter;
    /**
     * Request codes that route the results of the enable-Bluetooth screen and the
     * location-settings screen back into onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 10086;  //打开蓝牙
    private static final int REQUEST_ENABLE_GPS = 10087;  //打开GPS


    /**
     * Dismiss listener of the picker popup; undoes the 0.6 dimming set in popSelectDialog.
     */
    private void restoreWindowAlpha() {
        setWindowAlpha(activity, 1.0f);
    }

    /**
     * Touch interceptor of the picker. With outside touches disabled, every touch is forwarded to
     * the content view, and because the popup is focusable, true is returned so the window behind
     * never receives it.
     */
    private boolean onPopupTouch(View v, MotionEvent event) {
        if (!selectPopup.isOutsideTouchable()) {
            View contentView = selectPopup.getContentView();
            if(contentView!=null) {
                contentView.dispatchTouchEvent(event);
            }
        }
        return selectPopup.isFocusable() && !selectPopup.isOutsideTouchable();
    }

    // region 首页UI事件处理
    private void onConnectClicked(Object o) throws Exception {
        // Defers the scan checks by 200 ms on the message handler; removeAllCallbacks in onDestroy
        // drops this step if it is still pending.
        getMessageHandler().postDelayed(
                this::checkPermissionAndScan,
                200L
        );
    }

    private void onHomeTabClicked(Object o) throws Exception {
        switchFragment(0);
    }

    private void onStatisticsTabClicked(Object o) throws Exception {
        switchFragment(1);
    }

    private void onSettingsTabClicked(Object o) throws Exception {
        switchFragment(2);
    }

    /**
     * Checks before scanning: with Bluetooth off, it asks to enable it and the answer arrives in
     * onActivityResult; on API 29 and above with location services off, it opens the location
     * dialog; the scan starts only when both checks pass.
     */
    private void startBluetoothScan() {
        //是否有打开蓝牙
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            new CommonDialog.Builder(activity)
                    .setTitle("")
                    .setMessage(getString(R.string.open_bt_hint))
                    .setPositiveText(getString(R.string.str_confirm))
                    .setNegativeText("")
                    .setConfirmListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The answer returns as REQUEST_ENABLE_BT; RESULT_OK re-runs the
                            // permission check and then the scan.
                            activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    })
                    .show();
        } else {
            //是否有打开GPS
            if (Build.VERSION.SDK_INT >= 29 && !AppUtils.isLocationEnabled(context)) {
                // Only SDK 29 or higher checks location services; on lower versions the scan
                // starts even with location off.
                showPermissionDialog(true);
            } else {
                startBleScan();
            }
        }
    }

    /**
     * Two-press exit: the first press shows a hint and arms backPressCount for 3 s; a second press
     * inside that window exits, otherwise resetBackPressCount clears the count.
     */
    private void handleBackPress() {
        if (backPressCount == 0) {
            getPresenter().showMessage(getString(R.string.str_main_click_twice_confirm));
            backPressCount++;
            getMessageHandler().postDelayed(
                    this::resetBackPressCount,
                    3000L
            );
        } else if (backPressCount == 1) {
            backPressCount = 0;
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            onBackPressed();
            // Ends the whole process after the back navigation, not just this activity.
            System.exit(0);
        }
    }

    /**
     * 设置扫描完成回调
     */
    private void setupScanCallback() {
        // Called once from initViewModel, so this list lives as long as the activity and is shared
        // with the picker adapter.
        scanDeviceNames = new ArrayList<>();
        viewModel.initScanner(new BleScanner.ScanListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
                String deviceName = device.getName();
                String deviceAddress = device.getAddress();

                // Skips results while a bound device is connecting, devices with no name or
                // address, and devices already collected under the same "name@address" key.
                if (deviceConnecting || TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceAddress) || scanDeviceNames.contains(deviceName + "@" + deviceAddress)) {
                    return;
                }
                // Only names accepted by AppUtils.isValidDeviceName go further; the code below
                // expects such a name to contain '#'.
                if (!AppUtils.isValidDeviceName(deviceName)) {
                    return;
                }
                if (deviceConnecting) return;

                // The bound list here comes from the view model's LiveData, not from UserPrefs as
                // in onScanDeviceSelected.
                if (viewModel == null || viewModel.getBoundDevicesLiveData() == null) return;
                List<String> boundDeviceList = viewModel.getBoundDevicesLiveData().getValue();
                // 绑定了的自动连接
                boolean isBound = false;
                // Takes the second '#'-separated part of the name, reformats it with ':'
                // separators through AppUtils.insertSeparator, and looks it up among the bound
                // entries.
                if (!isListEmpty(boundDeviceList)) {
                    //判断是不是已经绑定了的设备
                    if (boundDeviceList.contains(AppUtils.insertSeparator(deviceName.split("#")[1], ":"))) {
                        isBound = true;
                    }
                }
                // A bound match stops collection: the flag blocks later results and the picker,
                // any open picker closes, and the view model connects directly.
                if (isBound) {
                    deviceConnecting = true;
                    if (selectPopup != null) {
                        selectPopup.dismiss();
                    }
                    if (viewModel != null) {
                        viewModel.bindDevice(deviceName, deviceAddress);
                    }
                    return;
                }

                // Unbound valid devices become picker entries; the contains check keeps duplicates
                // out of the list.
                String key = deviceName + "@" + deviceAddress;
                if (!scanDeviceNames.contains(key)) {
                    scanDeviceNames.add(key);
                }
            }
            // Runs when the scan ends. A bound device that is already connecting suppresses all
            // UI; otherwise one or more candidates open the picker over the bottom bar, and none
            // shows the not-found dialog.
            @Override
            public void onScanFinished() {
                // 扫描结束，隐藏加载弹窗
                getPresenter().dismissLoading();
                if (deviceConnecting) return;
                if (scanDeviceNames.size() > 0) {
                    // 1、直接弹出选择弹窗，不做网络请求
                    popSelectDialog(llBottomFuncs);
                } else {
                    // 显示设备未发现弹窗
                    logError("扫描结束，发现手写板：" + scanDeviceNames.size());
                    new CommonDialog.Builder(activity)
                            .setTitle("")
                            .setMessage(getString(R.string.connect_bt_no_device_hint))
                            .setPositiveText(getString(R.string.str_confirm))
                            .setNegativeText("")
                            .setConfirmListener(null)
                            .show();
                }

            }
        });
    }

    /**
     * Explains why scanning needs location and offers a documentation link chosen by locale. With
     * isGps true, confirm opens the location settings; with false, it requests location permission
     * and, once granted, re-runs startBluetoothScan.
     */
    private void showPermissionDialog(boolean isGps) {
        new ConfirmDialog.Builder(activity)
                .setTitle(getString(R.string.agentweb_tips))
                .setMessage(getString(R.string.ble_scan_need_permission))
                .setLinkUrl(AppUtils.isChinese(getApplicationContext()) ? "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)"
                        : "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)")
                .setLinkText(getString(R.string.know_detail_click_link))
                .setIconRes(R.mipmap.ic_ble_scan_api)
                .setPositiveText(getString(R.string.str_confirm))
                .setNegativeText(getString(R.string.str_cancel))
                .setListener(new ConfirmDialog.Listener() {

                    @Override
                    public void onConfirm(Dialog dialog) {
                        if (isGps) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Answered in onActivityResult under REQUEST_ENABLE_GPS, where the
                            // location state is checked again.
                            startActivityForResult(intent, REQUEST_ENABLE_GPS);
                        } else {
                            requestLocationPermission(false, new PermissionUtils.PermissionCallback() {
                                @Override
                                public void onGranted(int result) {
                                    // Restarts from the Bluetooth check, because granting
                                    // permission says nothing about the adapter or about location
                                    // services.
                                    startBluetoothScan();
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onLinkClick(Dialog dialog) {
                        // Opens the same link in WebViewActivity; SINGLE_TOP reuses an instance
                        // already on top.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        String url = AppUtils.isChinese(getApplicationContext()) ? "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=zh-cn#startScan(android.bluetooth.le.ScanCallback)"
                                : "https://developer.android.google.cn/reference/android/bluetooth/le/BluetoothLeScanner?hl=en#startScan(android.bluetooth.le.ScanCallback)";
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                })
                .show();
    }

    /**
     * Starts the scan itself; results arrive in the listener installed by setupScanCallback.
     */
    private void startBleScan() {
        if (viewModel != null) {
            viewModel.startScan(true);
        }
    }

    private static void ignoreBleEvent(String[] event) {
    }

    /**
     * Shows the empty layout when isListEmpty holds for the view model's bound list and hides it
     * otherwise; does nothing before the view model exists.
     */
    private void updateDeviceNoneLayout() {
        if (viewModel == null) return;
        List<String> deviceList = viewModel.getBoundDevicesLiveData().getValue();
        if (isListEmpty(deviceList)) {
            mDeviceNoneLayout.setVisibility(View.VISIBLE);
        } else {
            mDeviceNoneLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 打开下载地址，地址为空时使用默认地址
     */
    private void openDownloadUrl(String url) {
        // An empty or null url falls back to the built-in download page.
        String downUrl;
        if (TextUtils.isEmpty(url))
            downUrl = "https://downloads.example/app/index.html";
        else
            downUrl = url;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // NEW_TASK is needed because the intent is started from the application context rather
        // than from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(downUrl));
        AppContext.getInstance().startActivity(intent);
    }

    /**
     * 初始化1636相关ViewModel
     */
    private void initViewModel() {
        BleViewModel.DeviceInfo deviceInfo = new BleViewModel.DeviceInfo("", "", "mDeviceId", "mDeviceTypeId", "mDeviceName");
        BleDeviceViewModel.BleDeviceViewModelFactory factory =
                new BleDeviceViewModel.BleDeviceViewModelFactory(this, deviceInfo);
        // Obtained through ViewModelProvider with this activity as owner, so the same instance
        // returns across configuration changes; the factory receives the activity and deviceInfo.
        viewModel = new ViewModelProvider(this, factory).get(Device1636Presenter.class);

        // Clock edit requests switch to the clock setting tab, and statistics requests switch to
        // statistics.
        viewModel.getClockEditIndexLiveData().observe(this, this::showClockSettingTab);
        viewModel.getShowStatisticsLiveData().observe(this, this::showStatisticsTab);

        // First link of the post-connect chain: the time-sync result leads to the MTU request in
        // onTimeSynced, and that leads to the sync commands in onMtuChanged.
        viewModel.getAaResultLiveData().observe(this, this::onTimeSynced);
        // AND-assignment: a true state leaves the flag as it is, and a false state clears it.
        viewModel.getConnectionStateLiveData().observe(this, connected -> deviceConnecting &= connected);

        viewModel.getMtuLiveData().observe(this, this::onMtuChanged);

        viewModel.getDeviceInfoLiveData().observe(this, MainActivity::ignoreBleEvent);

        // 观察加载状态
        viewModel.getLoadingStateLiveData().getState().observe(this, new Observer<LiveDataWithState.State>() {
            @Override
            public void onChanged(LiveDataWithState.State state) {
                // SUCCESS and ERROR both only dismiss the loading dialog; other states change
                // nothing.
                switch (state) {
                    case LOADING:
                        getPresenter().showLoading("...");
                        break;
                    case SUCCESS:
                        getPresenter().dismissLoading();
                        break;
                    case ERROR:
                        getPresenter().dismissLoading();
                        break;
                }
            }
        });
        //设置蓝牙扫描回调
        setupScanCallback();
        // 自动扫描连接
        if (!viewModel.isDeviceConnected()) {
            // Auto-connect on start: when no device is connected and UserPrefs holds bound
            // devices, the full permission and scan check runs after 500 ms, and a bound device
            // found in that scan connects without the picker.
            List<String> boundDevices = UserPrefs.getBoundDeviceList(activity, UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
            if (!isListEmpty(boundDevices)) {
                getMessageHandler().postDelayed(this::checkPermissionAndScan, 500L);
            }
        }
    }

    /**
     * The emitted index is not used; any emission opens tab 3.
     */
    private void showClockSettingTab(Integer index) {
        switchFragment(3);
    }

    private void showStatisticsTab(Integer request) {
        switchFragment(1);
    }


    private void sendAck() {
        viewModel.sendAck();
    }

    private void requestMtu() {
        // Requests an MTU of 100; the outcome arrives through getMtuLiveData in onMtuChanged.
        viewModel.setMtu(100);
    }


    /**
     * The synced value is not inspected. Any emission hides the empty layout and requests an
     * MTU of 100 after 500 ms.
     */
    private void onTimeSynced(Boolean synced) {
        if (mDeviceNoneLayout.getVisibility() == View.VISIBLE) {
            mDeviceNoneLayout.setVisibility(View.GONE);
        }
        getMessageHandler().postDelayed(this::requestMtu, 500L);
    }


    private void requestClockList() {
        viewModel.sendSyncCommand();
    }

    private void syncRecords() {
        viewModel.sendLevel(0);
    }


    private void readDeviceInfo() {
        viewModel.requestDeviceInfo();
    }

    /**
     * After a successful MTU, three commands are staggered from this emission: clock list at 200
     * ms, records at 500 ms and device info at 2500 ms. A false value sends nothing.
     */
    private void onMtuChanged(Boolean mtuSet) {
        if (mtuSet) {
            getMessageHandler().postDelayed(this::requestClockList, 200L);
            getMessageHandler().postDelayed(this::syncRecords, 500L);
            getMessageHandler().postDelayed(this::readDeviceInfo, 2500L);
        }
    }


    private void resetBackPressCount() {
        backPressCount = 0;
    }


    /**
     * Picker choice: saves the device to the UserPrefs bound list, then connects. For a name
     * "X#Y", the stored entry is "X@" followed by Y with ':' inserted by AppUtils.insertSeparator;
     * an entry already present is not added again.
     */
    private void onScanDeviceSelected(String deviceName, String deviceAddress, int position) {
        if (selectPopup != null)
            selectPopup.dismiss();
        List<String> boundDeviceList = UserPrefs.getBoundDeviceList(activity, UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        String mac = deviceName.split("#")[0].concat("@").concat(AppUtils.insertSeparator(deviceName.split("#")[1], ":"));
        if (!boundDeviceList.contains(mac)) {
            boundDeviceList.add(mac);
        }
        // The whole list is rewritten as a fastjson string under the same key on each selection.
        UserPrefs.saveBoundDeviceList(activity, JSON.toJSONString(boundDeviceList), UserPrefs.KEY_BOUND_DEVICE_LIST_1636);
        mDeviceNoneLayout.setVisibility(View.GONE);
        if (viewModel != null) {
            viewModel.bindDevice(deviceName, deviceAddress);
        }
    }

    private void onPopupDismissClick(View v) {
        if (selectPopup != null)
            selectPopup.dismiss();
        // Closing the picker also cancels pending requests through cancelRequests.
        cancelRequests();
    }

    /**
     * Rescan closes the picker, hides any loading dialog and starts a new scan through the view
     * model.
     */
    private void onRescanClick(View v) {
        if (selectPopup != null)
            selectPopup.dismiss();
        if (viewModel != null) {
            getPresenter().dismissLoading();
            viewModel.startScan(true);
        }
    }
    // endregion

    @Override
    public void initData(Bundle bundle) {
        // Sets the empty layout from the current bound list and schedules the version check 3 s
        // later.
        updateDeviceNoneLayout();

        getMessageHandler().postDelayed(
                this::requestVersionUpdate,
                3000L
        );
    }

    protected void requestVersionUpdate() {
        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed; ioToMain
        // delivers onNext on the main thread, where the dialog is built.
        HttpClient.create(VersionApi.class)
                .checkVersion(ApiConfig.VERSION_PATH, AppUtils.getChannelName(activity))
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new io.reactivex.Observer<DataResponse<VersionBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataResponse<VersionBean> response) {
                        // Only a retCode of 0 with a result is considered. The server's
                        // versionCode string is parsed as an int: with local 12, "13" shows the
                        // dialog, while "12" or lower shows nothing.
                        if (response.getRetCode() == 0) {
                            VersionBean versionBean = response.getResult();
                            if (versionBean != null) {

                                // 请求的版本号大于本地版本号
                                if (AppUtils.getVersionCode(activity) < Integer.parseInt(versionBean.getVersionCode())) {
                                    // Neither cancelable nor closed by outside taps, so the user
                                    // must choose: confirm opens the download url, cancel just
                                    // closes.
                                    new CommonDialog.Builder(activity).
                                            setCancelable(false).
                                            setTitle(activity.getString(R.string.update_title) + versionBean.getVersionName()).
                                            setNegativeText(getString(R.string.str_cancel))
                                            .setPositiveText(getString(R.string.str_confirm))
                                            .setCanceledOnTouchOutside(false)
                                            .setMessage(activity.getString(R.string.updatecontent, versionBean.getDescribe()))
                                            .setConfirmListener(new CommonDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm(Dialog dialog) {
                                                    dialog.dismiss();
                                                    openDownloadUrl(versionBean.getUrl());
                                                }

                                                @Override
                                                public void onCancel(Dialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            }).show();
                                }
                            }
                        }
                    }

                    // Network failures end the check without any message.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Switches tabs with one transaction that hides the current fragment and shows the target. A
     * fragment is added on its first visit and only shown on later visits; the same index does
     * nothing.
     */
    public void switchFragment(int newTabIndex) {
        if (newTabIndex != currentTabIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            try {
                transaction.hide(fragments[currentTabIndex]);
                // hide and show do not move fragment lifecycle state, so onPause, onStart and
                // onResume are called here directly.
                fragments[currentTabIndex].onPause();

                if (fragments[newTabIndex].isAdded()) {
                    fragments[newTabIndex].onStart();
                    fragments[newTabIndex].onResume();
                } else {
                    transaction.add(R.id.fragment_container_oral_machine, fragments[newTabIndex]);
                }

                transaction.show(fragments[newTabIndex]);
                transaction.commit();
                // Set only after commit; if an exception occurs first, the old index stays and the
                // exception is logged rather than rethrown.
                currentTabIndex = newTabIndex;

                // Tab 0 restores the bottom bar and refreshes the empty layout; every other tab
                // hides both.
                if (newTabIndex == 0) {
                    updateDeviceNoneLayout();
                    getPresenter().showView(llBottomFuncs);
                } else {
                    getPresenter().hideView(llBottomFuncs);
                    if (mDeviceNoneLayout.getVisibility() == View.VISIBLE) {
                        mDeviceNoneLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                logError(ex.toString());
            }
        }
    }


    @Override
    public int getLayoutId() {

        // Turns on immersive mode as a side effect of supplying the layout id.
        setImmersiveMode(true);
        return R.layout.activity_main;
    }


    @Override
    public void initTitleBar() {
        // 注册蓝牙状态监听
        bluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        AppContext.getInstance().registerReceiver(bluetoothStateReceiver, intentFilter);

        // Order matters: the receiver first, then the view model, then the fragments; only the
        // fragment at currentTabIndex (0) is added here, and the rest are added on demand in
        // switchFragment.
        initViewModel();

        // 初始化Fragment
        fragments = new BaseFragment[]{
                new OralMachineHomeFragment(),
                new OralMachineStatisticsFragment(),
                new AboutFragment(),
                new OralMachineClockSettingFragment()
        };

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_oral_machine, fragments[currentTabIndex])
                .show(fragments[currentTabIndex])
                .commit();
    }

    /**
     * Bottom bar buttons for home, statistics and "rank" map to tabs 0, 1 and 2; the connect
     * button starts the scan checks.
     */
    @SuppressLint("CheckResult")
    @Override
    public void initViews() {
        // 首页按钮事件
        clicksById(R.id.cp_device_fun_none)
                .subscribe(this::onConnectClicked);

        // Tab切换事件
        clicksById(R.id.rl_oral_machine_bottom_bar_home)
                .subscribe(this::onHomeTabClicked);

        clicksById(R.id.rl_oral_machine_bottom_bar_statistics)
                .subscribe(this::onStatisticsTabClicked);
        clicksById(R.id.rl_oral_machine_bottom_bar_rank)
                .subscribe(this::onSettingsTabClicked);

    }

    /**
     * Passes the code 125 to PermissionUtils as-is; when the permissions are present the Bluetooth
     * checks run, otherwise the explanatory dialog requests them.
     */
    public void checkPermissionAndScan() {
        if (PermissionUtils.hasPermissions(context, 125)) {
            startBluetoothScan();
        } else {
            showPermissionDialog(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Bluetooth-enable result: OK restarts the whole check chain, while cancel shows the hint
        // again without retrying.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                checkPermissionAndScan();
            } else if (resultCode == RESULT_CANCELED) {
                new CommonDialog.Builder(activity)
                        .setTitle("")
                        .setMessage(getString(R.string.open_bt_hint))
                        .setPositiveText(getString(R.string.str_confirm))
                        .setNegativeText("")
                        .setConfirmListener(null)
                        .show();
            }
        } else if (requestCode == REQUEST_ENABLE_GPS) {
            // The settings screen's result code is not used; the location state is queried
            // directly.
            boolean isEnabled = AppUtils.isLocationEnabled(this);
            if (isEnabled) {
                checkPermissionAndScan();
            } else {
                // 定位没开...
                new CommonDialog.Builder(activity)
                        .setTitle("")
                        .setMessage(getString(R.string.ble_per_open_gps_fail_hint))
                        .setPositiveText(getString(R.string.str_confirm))
                        .setNegativeText("")
                        .setConfirmListener(null)
                        .show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back on tabs 1 to 3 returns to home; only the home tab uses the two-press exit.
        if (currentTabIndex == 0) {
            handleBackPress();
        } else {
            switchFragment(0);
        }
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // removeAllCallbacks drops delayed scans, MTU and sync steps and a version check still
        // pending; the Bluetooth receiver is then unregistered.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getMessageHandler().removeAllCallbacks();
        if (AppContext.getInstance() != null && bluetoothStateReceiver != null) {
            AppContext.getInstance().unregisterReceiver(bluetoothStateReceiver);
            bluetoothStateReceiver = null;
        }
    }

    @Override
    public int getTitleBarId() {
        return 0;
    }

    /**
     * Events are string arrays: element 0 holds the type, and for a disconnect, element 1 holds
     * the device address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(String[] event) {
        String type = event[0];
        // When Bluetooth turns on, a scan starts after 200 ms, without the permission and location
        // checks of checkPermissionAndScan.
        switch (type) {
            case "BluetoothStateReceiver.BLUETOOTH_STATE_ON":
                // 蓝牙打开后自动扫描
                getMessageHandler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (viewModel != null) {
                                    viewModel.startScan(true);
                                }
                            }

                        },
                        200L
                );
                break;

            case ACTION_BT_DIS_CONN:
                // Disconnects only when a device is connected and its address equals event[1].
                if (viewModel != null && viewModel.isDeviceConnected() && viewModel.getDeviceAddress().equals(event[1])) {
                    viewModel.disconnectDevice();
                }
                // The empty layout is refreshed only when the home tab is visible, because other
                // tabs keep it hidden.
                if (currentTabIndex == 0) {
                    updateDeviceNoneLayout();
                }
                break;
        }
    }

    /**
     * Builds and shows the picker only when none is showing, so repeated scan ends don't stack
     * popups; each time it builds a new PopupWindow and adapter.
     */
    public void popSelectDialog(View view) {
        if (selectPopup == null || !selectPopup.isShowing()) {
            //pop布局文件
            View contentView = LayoutInflater.from(ActivityStackUtils.getInstance().getCurrentActivity()).
                    inflate(R.layout.pop_scan_bt_result, null);

            selectPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            selectPopup.setContentView(contentView);
            RecyclerView recyclerView = contentView.findViewById(R.id.pop_scan_bt_result_recyview);
            Button rescan = contentView.findViewById(R.id.pop_scan_bt_result_rescan);//重新扫描
            TextView title = contentView.findViewById(R.id.pop_scan_bt_result_title);//标题
            ImageView dismiss = contentView.findViewById(R.id.pop_scan_bt_result_dismiss);//关闭
            title.setText(getString(R.string.select_device));

            if (ClockUtils.isTablet(context)) {
                title.setTextSize(12.0f);
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(ActivityStackUtils.getInstance().getCurrentActivity(), RecyclerView.VERTICAL, false));

            // 设置Pop
            scanBtListAdapter = new ScanBtListAdapter(ActivityStackUtils.getInstance().getCurrentActivity(), scanDeviceNames);
            // The adapter holds scanDeviceNames itself, and each item click goes to
            // onScanDeviceSelected.
            recyclerView.setAdapter(scanBtListAdapter);
            scanBtListAdapter.setItemClickListener((deviceName, deviceAddress, position) -> onScanDeviceSelected(deviceName, deviceAddress, position));

            dismiss.setOnClickListener(v -> onPopupDismissClick(v));
            rescan.setOnClickListener(v -> onRescanClick(v));
            //设置透明度
            setWindowAlpha(activity, 0.6f);
            // Dims the activity to 0.6 while the picker is open; restoreWindowAlpha brings it back
            // to 1.0 on dismiss.
            selectPopup.setOnDismissListener(this::restoreWindowAlpha);
            //设置PopupWindow可触摸
            selectPopup.setTouchable(true);
            selectPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //setOutsideTouchable如果不设置setBackgroundDrawable无效
            // With outside touch off and onPopupTouch intercepting, taps outside neither close the
            // popup nor reach the screen below.
            selectPopup.setOutsideTouchable(false);
            //拦截触摸事件
            selectPopup.setTouchInterceptor((v, event) -> this.onPopupTouch(v, event));
            selectPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }


}
