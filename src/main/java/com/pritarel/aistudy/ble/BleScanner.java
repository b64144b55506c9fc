/*
 * Runs a timed Bluetooth LE scan for an activity and hands each found device to a ScanListener on
 * the main thread. beginScan first passes canScan, which checks BLE support, location on API 29
 * and up, permissions and adapter state. It then marks scanning, can show a loading dialog, and
 * posts both the timeout and the actual startScan to a private worker thread. Results arrive in
 * scanCallback and are posted to the main handler for the listener. When the timeout fires,
 * stopScanning halts the scanner and posts onScanFinished to the main thread. The shared scanning
 * flag turns a start during a scan, or a stop with no scan, into a no-op, and release ends the
 * worker thread.
 */
package com.pritarel.aistudy.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.pritarel.aistudy.R;
import com.pritarel.common.AppConstants;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.utils.ActivityStackUtils;
import com.pritarel.common.utils.AppUtils;
import com.pritarel.common.utils.PermissionUtils;
import com.pritarel.common.view.dialog.ToastDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import log.Logger;

public class BleScanner {
    private static final String TAG = "BleScanner";
    private final BluetoothAdapter bluetoothAdapter;
    private BluetoothAdapter.LeScanCallback legacyCallback;
    private ScanCallback scanCallback;
    private ScanSettings scanSettings;
    private BluetoothLeScanner scanner;
    /**
     * Held weakly so the scanner does not keep the activity alive; prompts, toasts and settings
     * intents all go through it.
     */
    private final WeakReference<BaseActivity> activityRef;
    /**
     * Null means an unfiltered scan; the MAC constructor and setServiceUuidFilter fill it.
     */
    private ArrayList<ScanFilter> scanFilters;
    private ScanListener listener;
    /**
     * workHandler runs on the ScanThread looper and carries the timeout and the scan start;
     * mainHandler delivers results and finish events on the UI thread.
     */
    private Handler workHandler, mainHandler;
    /**
     * Set in beginScan before the scan is posted and cleared in stopScanning, so a start while
     * scanning or a stop while idle does nothing.
     */
    private boolean scanning = false;
    /**
     * Overwritten by each beginScan call that gets past the activity check.
     */
    private long scanTimeout = 5000L;

    @SuppressLint("MissingPermission")
    public BleScanner(BaseActivity activity) {
        activityRef = new WeakReference<>(activity);
        final BluetoothManager manager =
            (BluetoothManager)activityRef.get().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager.getAdapter();
        // The adapter must be read first because buildScanSettings queries it for batching
        // support, and the handlers must exist before any scan can be posted.
        initHandlers(activityRef.get());
        createScanCallback();
        buildScanSettings();
    }

    public BleScanner(BaseActivity baseActivity, String mac) {
        this(baseActivity);
        // The delegated constructor leaves scanFilters null, so the list is created here and holds
        // this single address filter.
        if (scanFilters == null) {
            scanFilters = new ArrayList<>();
        }
        final ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
        filterBuilder.setDeviceAddress(mac);
        scanFilters.add(filterBuilder.build());
    }

    @SuppressLint("MissingPermission")
    private void stopScanning() {
        // Returns without side effects when no scan is running, so timeout, a failed canScan and
        // release can all call it.
        if (scanning) {
            scanning = false;
            workHandler.post(BleScanner::dismissLoading);
            if (workHandler != null) workHandler.removeCallbacks(null);
            // stopScan is skipped while the adapter is off.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
            }
            if (mainHandler != null) mainHandler.post(this::onScanFinished);
        }
    }

    @SuppressLint("MissingPermission")
    private boolean checkFeatures(Context ctx) {
        if (!ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (mainHandler != null) {
                mainHandler.post(() -> showNotSupportedToast(ctx));
            }
            return false;
        }
        // On API 29 and up the scan also requires location services to be on; the warning toast's
        // dismiss callback opens the location settings screen.
        if (Build.VERSION.SDK_INT >= 29) {
            if (!AppUtils.isLocationEnabled(ctx)) {
                if (activityRef != null) {
                    activityRef.get()
                        .getPresenter()
                        .showToastWithDismiss(ctx.getString(R.string.scan_ble_device_need_gps),
                            ToastDialog.Type.WARN,
                            this::openLocationSettings);
                }
                return false;
            }
        }
        return true;
    }

    private void createScanCallback() {
        scanCallback = new ScanCallback() {
            // Forwards device, signal strength and advertisement record; a null result or a
            // missing listener drops it.
            private void deliverResult(ScanResult result) {
                if (result != null && listener != null) {
                    listener.onDeviceFound(result.getDevice(),
                        result.getRssi(),
                        result.getScanRecord());
                }
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                if (mainHandler != null) {
                    // Delivery is posted to the main looper, so the listener sees scan results on
                    // the UI thread whatever thread the scanner calls back on.
                    mainHandler.post(() -> this.deliverResult(result));
                }
            }
        };
    }

    private void initHandlers(BaseActivity activity) {
        // One thread per scanner instance; it lives until release quits its looper, after which
        // posts to workHandler are dropped and this instance cannot scan again.
        HandlerThread workThread = new HandlerThread("ScanThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        mainHandler = new Handler(activity.getMainLooper());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setServiceUuidFilter(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            scanFilters = new ArrayList<>();
            ScanFilter.Builder filterBuilder = new ScanFilter.Builder();
            filterBuilder.setServiceUuid(ParcelUuid.fromString(uuid));
            scanFilters.add(filterBuilder.build());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void buildScanSettings() {
        // Low latency, reporting every advertisement and aggressive matching favour finding a
        // nearby device within the short timeout over battery use.
        ScanSettings.Builder builder = new ScanSettings.Builder().setScanMode(
            ScanSettings.SCAN_MODE_LOW_LATENCY);
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        // A report delay of 0 delivers each result at once instead of batching; it is set
        // explicitly only where offloaded batching is supported.
        if (bluetoothAdapter != null && bluetoothAdapter.isOffloadedScanBatchingSupported()) {
            builder.setReportDelay(0L);
        }
        scanSettings = builder.build();
    }

    private void showNotSupportedToast(Context ctx) {
        if (activityRef != null) {
            activityRef.get()
                .getPresenter()
                .showToast(ctx.getString(R.string.phone_not_support), ToastDialog.Type.WARN);
        }
    }

    /**
     * Runs when the location warning toast is dismissed; the request code lets the activity
     * recognise the return from settings, and a failure to launch is only logged.
     */
    private void openLocationSettings(DialogInterface dialog) {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activityRef.get().startActivityForResult(intent, AppConstants.REQUEST_ENABLE_GPS);
        } catch (Exception e) {
            Logger.error("gps---error--->");
        }
    }

    /**
     * Results forwarded from outside carry no parsed ScanRecord, so the listener gets null for it.
     */
    private void notifyDevice(BluetoothDevice device, int rssi) {
        if (device != null) {
            if (listener != null) listener.onDeviceFound(device, rssi, null);
        }
    }

    // ==========================================================================================
    // 回调分发，统一到主线程
    // ==========================================================================================
    private void postDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (mainHandler != null) {
            // The raw scanRecord bytes stop here; only device and rssi reach the listener.
            mainHandler.post(() -> this.notifyDevice(device, rssi));
        }
    }

    // ==========================================================================================
    // 内部任务
    // ==========================================================================================
    private void onScanTimeout() {
        if (ActivityStackUtils.getInstance().getCurrentActivity() instanceof BaseActivity) {
            ((BaseActivity)ActivityStackUtils.getInstance().getCurrentActivity()).getPresenter().dismissLoading();
        }
        // Example: beginScan(8000, true) posts this task for 8000 ms later; it dismisses the
        // dialog, then stopScanning halts the scanner and posts onScanFinished.
        stopScanning();

    }

    @SuppressLint("MissingPermission")
    private void startLeScan() {
        // Runs on the worker thread with the scanner fetched in beginScan; with null filters every
        // advertising device is reported.
        scanner.startScan(scanFilters, scanSettings, scanCallback);
    }

    /**
     * Acts on whichever activity is on top of the stack, not on activityRef, which lets it be
     * posted as a plain static method reference.
     */
    private static void dismissLoading() {
        if (ActivityStackUtils.getInstance().getCurrentActivity() instanceof BaseActivity) {
            ((BaseActivity)ActivityStackUtils.getInstance().getCurrentActivity()).getPresenter().dismissLoading();
        }
    }

    private void onScanFinished() {
        if (listener != null) listener.onScanFinished();
    }

    /**
     * onDeviceFound can fire many times for the same device because the settings report all
     * matches.
     */
    public interface ScanListener {
        void onScanFinished();

        void onDeviceFound(BluetoothDevice device, int rssi, ScanRecord scanRecord);
    }

    // ==========================================================================================
    // Public API
    // ==========================================================================================

    public void setListener(ScanListener listener) {this.listener = listener;}

    public void startScan(long timeoutMs) {
        beginScan(timeoutMs, true);
    }

    /**
     * Replaces any listener set earlier before starting.
     */
    public void startScanWithListener(long timeoutMs, ScanListener listener) {
        this.listener = listener;
        startScan(timeoutMs);
    }

    @SuppressLint("MissingPermission")
    public void beginScan(long timeoutMs, boolean needDialog) {
        // Nothing happens once the activity has been collected.
        if (activityRef != null && activityRef.get()!=null) {
            this.scanTimeout = timeoutMs;
            // A failed check has already prompted the user; stopScanning then ends a scan that was
            // running and otherwise does nothing.
            if (!canScan(activityRef.get())) {
                stopScanning();
                return;
            }
            if (bluetoothAdapter == null) {
                return;
            }
            // A second call while scanning returns here, but scanTimeout was already overwritten
            // above; the pending timeout task keeps its original delay.
            if (scanning) {
                return;
            }
            // Set before the posts so a call arriving before startLeScan runs is rejected.
            scanning = true;
            if (scanner == null) scanner = bluetoothAdapter.getBluetoothLeScanner();
            if (needDialog && ActivityStackUtils.getInstance().getCurrentActivity() instanceof BaseActivity) {
                ((BaseActivity)ActivityStackUtils.getInstance().getCurrentActivity()).getPresenter().showLoading(activityRef.get().getString(R.string.scaning_ble_device));
            }
            if (workHandler != null) {
                // Both tasks share the worker looper: the start runs right away, the timeout after
                // timeoutMs.
                workHandler.postDelayed(this::onScanTimeout, scanTimeout);
                workHandler.post(this::startLeScan);
            }
        }
    }

    public boolean canScan(Context ctx) {
        if (!checkFeatures(ctx)) return false;
        // Order is hardware and location first, then permissions via PermissionUtils with 125,
        // then adapter state; each failure returns false after prompting.
        if (!PermissionUtils.hasPermissions(activityRef.get(), 125)) {
            onPermissionMissing(ctx);
            return false;
        }
        // When Bluetooth is off the system enable dialog is launched and no scan starts; beginScan
        // has to be called again after the activity result.
        if (!bluetoothAdapter.isEnabled()) {
            Intent openBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activityRef.get().startActivityForResult(openBtIntent, BleConnectHelper.REQUEST_ENABLE_CODE);
            return false;
        }
        return true;
    }

    private void onPermissionMissing(Context ctx) {
    }

    public boolean isScanning() {return this.scanning;}

    public void release() {
        // The dismiss that stopScanning posts to the worker is dropped below, so it runs here.
        if (scanning) dismissLoading();
        stopScanning();
        if (mainHandler != null) mainHandler.removeCallbacksAndMessages(null);
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            // Quitting the looper ends ScanThread, so this instance cannot be reused for scanning.
            workHandler.getLooper().quit();
        }
    }

    /**
     * Entry point for results obtained outside scanCallback; they reach the listener on the main
     * thread like normal results but without a ScanRecord.
     */
    public static void forwardScanResult(BleScanner scanner, BluetoothDevice device, int rssi, byte[] scanRecord) {
        scanner.postDevice(device, rssi, scanRecord);
    }
}
