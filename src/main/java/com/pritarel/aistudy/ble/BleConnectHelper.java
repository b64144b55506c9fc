/*
 * Manages one BLE GATT client link to a device address on behalf of an activity. connect() checks
 * the address, BLE support, permissions and the adapter, binds a local service, opens a GATT
 * client and shows a loading dialog. An 8-second watchdog and retryConnect() then re-attempt the
 * link a limited number of times. GattCallback takes binder-thread callbacks and posts most of
 * them to a HandlerThread, where service discovery picks one of two UUID sets, turns on
 * notification and stores the write characteristic. Listener calls run on the main thread, and the
 * volatile flags connected, servicesReady, stopRequested and retryCount, shared by all three
 * threads, steer both retry and teardown.
 */
package com.pritarel.aistudy.ble;

import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.pritarel.aistudy.R;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.utils.ActivityStackUtils;
import com.pritarel.common.App;
import com.pritarel.common.utils.PermissionUtils;
import com.pritarel.common.view.dialog.CommonDialog;
import com.pritarel.common.view.dialog.ToastDialog;
import log.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

public class BleConnectHelper {
    /**
     * Set when the bound service connects; closeConnection() calls its onDestroy() and drops it.
     */
    private BLEConnectService bleService;// 服务对象实例
    /**
     * Held weakly, so every use goes through get() on the activity passed to the constructor.
     */
    private final WeakReference<BaseActivity> activityRef;

    private BluetoothManager bluetoothManager;//蓝牙适配器管理类
    private BluetoothAdapter adapter;//蓝牙适配器
    private BluetoothDevice device;
    /**
     * The current GATT client; connect() replaces it and only closeConnection() sets it back to
     * null.
     */
    private BluetoothGatt gatt;
    private BleConnectCallback listener;
    /**
     * workHandler runs on the HandlerThread started in the constructor and carries most GATT work;
     * mainHandler posts listener calls to the UI thread. release() nulls both, which is why many
     * posts check for null first.
     */
    private Handler workHandler, mainHandler;
    /**
     * Last valid address given to connect(); retries and the permission-granted path reconnect to
     * it, and requestStop() clears it.
     */
    private String deviceAddress;
    private GattCallback gattCallback;
    private final String tag = BleConnectHelper.class.getSimpleName();
    private boolean bound = false; // 用来标识 服务是否已经绑定 false 表示没有绑定
    /**
     * Passed to startActivityForResult when connect() finds Bluetooth switched off.
     */
    public static final int REQUEST_ENABLE_CODE = 10086;
    private boolean useAltUuid = false;//特征集合是使用0000fff0- 还是 0000ae30-这种类型的
    /**
     * Becomes true only when the notification descriptor write succeeds, not when the link comes
     * up; handleConnectionStateChange, retryConnect and closeConnection reset it.
     */
    private volatile boolean connected = false;//是否连接上设备
    /**
     * When set, a pending retry ends in failure instead of reconnecting, and the watchdog in
     * connect() does nothing. It is set by requestStop(), by dismissing the loading dialog, and
     * once services are ready.
     */
    private volatile boolean stopRequested = false;
    private com.pritarel.common.base.CommonDialog connectFailDialog;
    // ──── 重连机制 ────
    private volatile int retryCount = 0;
    /**
     * A retry runs while retryCount is below this, so a failing device gets the first attempt plus
     * three reconnects; the next failure shows the fail dialog.
     */
    private static final int MAX_RETRY = 3;
    /**
     * Remembers the last requested priority so that repeated high requests are skipped.
     */
    private boolean highPriority = false;//蓝牙通信连接间隔是否为高优先级  默认为false
    // ──── 服务发现状态 ────
    private volatile boolean servicesReady = false;
    /**
     * Found by handleServicesDiscovered; writeDefaultValue() writes to writeChar and
     * setNotificationsEnabled() toggles notifyChar.
     */
    private BluetoothGattCharacteristic writeChar = null, notifyChar = null;


    /**
     * Binding is made once in connect() and undone in release(); the only state taken from it is
     * the service instance.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 拿到服务绑定对象
            try {
                // The cast works because BLEConnectService.onBind returns its own LocalBinder,
                // which means the service is bound in-process.
                BLEConnectService.LocalBinder binderService = (BLEConnectService.LocalBinder) service;
                bleService = binderService.getService();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /* ================================================================
     * 构造
     * ================================================================ */

    public BleConnectHelper(BaseActivity activity) {
        // The constructor reads the activity right away, so it must be non-null here:
        // initAdapter() fetches the Bluetooth system service through it.
        this.activityRef = new WeakReference<>(activity);
        // The thread started here runs until release() quits its looper.
        initHandlers(activityRef.get());
        initAdapter();
    }

    /**
     * The helper posts every listener call to the main thread; MTU, data and ready calls are
     * skipped when no listener is set.
     */
    public interface BleConnectCallback {

        void onDataReceived(String[] data);

        /**
         * 服务发现 + 特征通知均已就绪，可以开始核心流程（认证等）
         */
        void onServicesReady();

        /**
         * 已断开
         */
        void onDisconnected();

        /**
         * 连接彻底失败
         */
        void onConnectFailed();

        void onMtuChanged(int mtu);//Mtu字符长度改变监听

        /**
         * onCharacteristicNotified
         *
         * @param gatt         GATT
         * @param characterUid 特征值UID
         */
        void onCharacteristicNotified(BluetoothGatt gatt, String characterUid);
    }

    private void initAdapter() {
        // getAdapter() may return null on hardware without Bluetooth; connect() then returns early
        // because adapter is null.
        bluetoothManager = (BluetoothManager) activityRef.get().getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bluetoothManager.getAdapter();
    }

    private void initHandlers(BaseActivity activity) {
        // Each helper instance starts its own worker thread, so each instance needs its own
        // release().
        HandlerThread handlerThread = new HandlerThread("NewBleConnection");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runs on a binder thread; except for data and MTU changes, each callback is handed to
     * workHandler so GATT state is handled in one serial queue.
     */
    private class GattCallback extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Logger.i(tag, "-------->>>Client status：" + status + "---newState：" + newState);
            // workHandler becomes null after release(), and late callbacks are then dropped rather
            // than posted.
            if (workHandler != null) {
                workHandler.post(() -> dispatchConnectionState(gatt, status, newState));
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            super.onServicesDiscovered(gatt, status);
            if (workHandler != null) {
                workHandler.post(() -> dispatchServicesDiscovered(gatt, status));
            }
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if (workHandler != null) workHandler.post(() ->
                    dispatchCharacteristicRead(characteristic, status));
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (workHandler != null) workHandler.post(() ->
                    dispatchCharacteristicWrite(characteristic, status));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Not posted: the characteristic value is read at once on the binder thread and only
            // the hex copy crosses threads.
            handleCharacteristicChanged(characteristic);
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (workHandler != null) workHandler.post(() ->
                    dispatchDescriptorWrite(descriptor, status));
        }

        @Override
        public void onDescriptorRead(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if (workHandler != null) workHandler.post(() ->
                    dispatchDescriptorRead(descriptor, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, final int mtu, final int status) {
            super.onMtuChanged(gatt, mtu, status);
            // A successful MTU change goes straight to the main thread, and is ignored if the
            // helper has already closed its client.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (BleConnectHelper.this.gatt == null) return;
                if (mainHandler != null && listener != null) {
                    mainHandler.post(() -> dispatchMtuChanged(mtu));
                }
            } else {
                Logger.e(tag, "描述写入失败(onMtuChanged) status：" + status);
            }
        }

        // ────────── 分发到子方法 ──────────

        private void dispatchConnectionState(final BluetoothGatt gatt, final int status, final int newState) {
            // Each dispatch method only forwards to the matching handle method of the outer class
            // on the worker thread.
            handleConnectionStateChange(gatt, status, newState);
        }

        private void dispatchServicesDiscovered(final BluetoothGatt gatt, final int status) {
            handleServicesDiscovered(gatt, status);
        }

        private void dispatchDescriptorRead(final BluetoothGattDescriptor descriptor, final int status) {
            handleDescriptorRead(descriptor, status);
        }

        private void dispatchDescriptorWrite(final BluetoothGattDescriptor descriptor, final int status) {
            handleDescriptorWrite(descriptor, status);
        }

        private void dispatchCharacteristicRead(final BluetoothGattCharacteristic characteristic, final int status) {
            handleCharacteristicRead(characteristic, status);
        }

        private void dispatchCharacteristicWrite(final BluetoothGattCharacteristic characteristic, final int status) {
            handleCharacteristicWrite(characteristic, status);
        }

        private void dispatchMtuChanged(int mtu) {
            listener.onMtuChanged(mtu);
        }

    }

    /* ================================================================
     * GATT 回调处理
     * ================================================================ */

    private void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The retry counter is reset only once notification is on (handleDescriptorWrite), so a
        // link without the expected service still reaches MAX_RETRY.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // On a successful status, a new connection starts service discovery and a
            // disconnection runs teardown.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                scheduleServiceDiscovery();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A clean disconnect refreshes the cache and closes the callback's client only if
                // notification had been reached; closeConnection() then closes the field client.
                refreshGattCache(gatt);
                if (gatt != null) {
                    if (connected) gatt.close();
                }
                connected = false;
                closeConnection();
                // Posted after closeConnection() on purpose: closeConnection() clears the main
                // queue, and posting before it would drop this call.
                if (mainHandler != null) mainHandler.post(this::notifyDisconnected);
            }
        } else {
            // Any non-success status counts as a failed attempt: the client is disconnected and
            // closed, and retryConnect() decides after 1 s whether to reconnect.
            try {
                refreshGattCache(gatt);
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                }
                Logger.i(tag, "ble dis:" + retryCount);
            } catch (Exception ex) {
                Logger.i(tag, "ble dis:e" + ex);
            }
            retryConnect();
        }
    }

    private void handleServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed status only clears servicesReady, so the delayed discovery calls from
        // scheduleServiceDiscovery() can still try again.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (gatt == null) {
                return;
            }
            // Discovery may be requested up to three times, so later successful results are
            // ignored once setup is done.
            if (servicesReady) return;
            BluetoothGattService service = gatt.getService(UUID.fromString(
                    useAltUuid ? BleProtocolConstants.SERVICE_AE30_UUID : BleProtocolConstants.SERVICE_FFF0_UUID));
            // If the chosen service is absent, servicesReady stays false; the delayed discovery
            // and the 8 s watchdog then carry on.
            if (service == null) {
                return;
            }
            // useAltUuid picks both the service and its two characteristics, so it must be set
            // before discovery completes.
            writeChar = service.getCharacteristic(UUID.fromString(
                    useAltUuid ? BleProtocolConstants.CHAR_AE01_UUID : BleProtocolConstants.CHAR_FFF1_UUID));
            notifyChar = service.getCharacteristic(UUID.fromString(
                    useAltUuid ? BleProtocolConstants.CHAR_AE02_UUID : BleProtocolConstants.CHAR_FFF4_UUID));
            if (notifyChar != null && ((notifyChar.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)) {
                // servicesReady takes the result of the local notification registration; connected
                // waits for the descriptor write callback.
                servicesReady = enableNotification(notifyChar, BleProtocolConstants.CLIENT_CONFIG_DESCRIPTOR_UUID);//开启特征通知
            }
            if (servicesReady) {
                // Setting stopRequested here means that a later link failure sends retryConnect()
                // to closeAndNotifyFailure() rather than a reconnect, and the watchdog stays idle.
                stopRequested = true;
                if (mainHandler != null && listener != null) mainHandler.post(this::notifyServicesReady);
            }
            Logger.i(tag, "发现服务(servicesDiscovered):" + servicesReady);
        } else {
            servicesReady = false;
            Logger.e(tag, "发现服务失败(servicesDiscovered)");
        }
    }

    private void handleDescriptorRead(BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] data = descriptor.getValue();
        } else {
            Logger.e(tag, "描述读取失败(descriptorRead) status：" + status);
        }
    }

    private void handleDescriptorWrite(BluetoothGattDescriptor descriptor, int status) {
        // Notification is now active, so this is where connected becomes true and the retry count
        // resets for the next failure sequence.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (gatt == null) return;
            connected = true;
            retryCount = 0;
            String uuid = descriptor.getCharacteristic().getUuid().toString();
            if (mainHandler != null && listener != null) {
                // The listener gets the notified characteristic's UUID string and, when the post
                // runs, whatever gatt holds at that time.
                mainHandler.post(() -> notifyCharacteristicNotified(uuid));
            }
        } else {
            Logger.e(tag, "描述写入失败(descriptorWrite) status：" + status);
        }
    }

    private void handleCharacteristicRead(BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] data = characteristic.getValue();
        } else {
            Logger.e(tag, "特征读取失败(characteristicRead)");
        }
    }

    private void handleCharacteristicWrite(BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] data = characteristic.getValue();
        } else {
            Logger.e(tag, "特征写入失败(characteristicWrite)");
        }
    }

    private void handleCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        // Each byte becomes two lowercase hex digits, so {0x0A, (byte) 0xFF} gives {"0a", "ff"},
        // since %02x prints a negative byte as its unsigned value. A null or empty payload is
        // dropped.
        byte[] data = characteristic.getValue();
        if (data != null && data.length != 0) {
            final String[] hexArray = new String[data.length];
            for (int i = 0; i < data.length; i++) {
                hexArray[i] = String.format("%02x", data[i]);
            }
            if (mainHandler != null && listener != null) {
                mainHandler.post(() -> dispatchData(hexArray));
            }
        }
    }

    private void dispatchData(String[] data) {
        listener.onDataReceived(data);
    }

    /**
     * Discovery is requested at once (the call after the posts), again after 3 s, and once more
     * after 6 s if still not ready; a false return from the last call ends in failure.
     */
    private void scheduleServiceDiscovery() {
        // Reset so that every new connection goes through discovery and notification setup again.
        servicesReady = false;
        if (workHandler != null) {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // closeConnection() clears the worker queue, which cancels both delayed
                    // attempts when the link is torn down.
                    if (!servicesReady && gatt != null)
                        Logger.i(tag, "discoverServices---1-->>" + gatt.discoverServices());
                    workHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!servicesReady && gatt != null) {
                                boolean result = gatt.discoverServices();
                                Logger.i(tag, "discoverServices---2-->>" + result);
                                if(!result){
                                    closeAndNotifyFailure();
                                }
                            }
                        }
                    }, 3000);
                }
            }, 3000);
        }
        if (gatt != null) {
            boolean result = gatt.discoverServices();
            Logger.i(tag, "discoverServices---0-->>" + result);
        }
    }

    /* ================================================================
     * 防抖高连接间隔
     * ================================================================ */

    private void setHighPriority(boolean high) {
        // This does nothing when not connected or when high priority is already set. A switch back
        // to balanced waits 3 s, so a quick burst of traffic does not cause repeated interval
        // changes.
        if (!isConnected() || (highPriority && high)) return;
        highPriority = high;
        // On this brand, checked through Build.BRAND, the flag is updated but no priority request
        // is sent.
        if ("Sony".equals(android.os.Build.BRAND)) return;
        if (highPriority) requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        else workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_BALANCED);
            }
        }, 3000);

    }

    /* ================================================================
     * 重连（HandlerThread 中执行）
     * ================================================================ */

    private void retryConnect() {
        // Teardown happens first; closeConnection() also removes the watchdog and any pending
        // discovery posts before the retry decision is queued.
        connected = false;
        closeConnection();
        if (workHandler != null) {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With retryCount at 0, 1 and 2 it reconnects and counts 1, 2 and 3. At 3 it
                    // gives up, resets the count and shows the fail dialog.
                    if (retryCount < MAX_RETRY) {
                        // A stop requested during the wait turns the retry into a failure report
                        // and clears the flag for the next connect().
                        if (!stopRequested) {
                            retryCount++;
                            connect(deviceAddress);
                        } else {
                            stopRequested = false;
                            retryCount = 0;
                            closeAndNotifyFailure();

                        }
                    } else {
                        retryCount = 0;
                        closeAndNotifyFailure();
                        mainHandler.post(() -> showConnectFailDialog());
                    }
                }
            }, 1000);
        }
    }

    private void closeAndNotifyFailure() {
        // Dismisses the top dialog, which closes the loading dialog shown by connect().
        App.dismissTopDialog();
        closeConnection();
        mainHandler.post(() -> notifyConnectFailed());
    }

    /* ================================================================
     * 公开 API
     * ================================================================ */

    /**
     * 主动停止连接
     */
    public void requestStop() {
        // An open link is left as it is; the flag only stops pending retries and the watchdog.
        // Clearing the address stops the permission callback from reconnecting.
        stopRequested = true;
        if (!connected)
            closeConnection();
        deviceAddress = null;
    }

    /**
     * 关闭连接
     */
    public synchronized void closeConnection() {
        // Synchronized because it is reached from the worker thread, the main thread and caller
        // threads. Clearing both handler queues drops every pending discovery, retry, watchdog and
        // queued listener call.
        Logger.d(tag, "关闭连接(closeConnection)");
        if (bleService != null) bleService.onDestroy();
        bleService = null;
        if (gatt != null) {
            gatt.disconnect();
            refreshGattCache(gatt);
            gatt.close();
            gatt = null;
        }
        connected = false;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 发起连接
     */
    public void connect(String address) {
        // Invalid addresses are ignored silently, and deviceAddress is left as it was.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        // Stored before the permission check because the permission-granted callback calls
        // connect(deviceAddress) again.
        this.deviceAddress = address;
        if (!ensureBluetoothPermission(activityRef.get())) {
            return;
        }
        if (bluetoothManager == null || adapter == null) return;
        // Connecting stops here; connect() has to be called again after the user turns Bluetooth
        // on.
        if (!isBluetoothEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            activityRef.get().startActivityForResult(enableIntent, REQUEST_ENABLE_CODE);
            return;
        }
        // bound stays true after the first successful bind, so later connects do not bind again.
        if (!bound) {//绑定服务
            Intent intent = new Intent(activityRef.get(), BLEConnectService.class);
            bound = activityRef.get().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (gattCallback == null) gattCallback = new GattCallback();
        device = adapter.getRemoteDevice(deviceAddress);
        List<BluetoothDevice> gattDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
        List<BluetoothDevice> gattServerDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
        int state = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
        Logger.i(tag, gattDevices.size() + "--" + gattServerDevices.size() + "--->" + state + "---connect：" + address);
        // A new GATT client is opened when the device reports GATT disconnected or none is open;
        // otherwise gatt keeps its previous value. autoConnect is false and the LE transport is
        // forced.
        if (state == BluetoothProfile.STATE_DISCONNECTED || gatt == null) {
            gatt = device.connectGatt(activityRef.get().getApplicationContext(), false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
        // Reset before the loading dialog appears; dismissing that dialog sets the flag again, so
        // a pending retry then ends in failure.
        stopRequested = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityStackUtils.getInstance().getCurrentActivity() instanceof BaseActivity) {
                    ((BaseActivity) ActivityStackUtils.getInstance().getCurrentActivity()).getPresenter().showLoading(activityRef.get().getString(R.string.connecting_ble_device), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            stopRequested = true;
                        }
                    });
                }
            }
        });
        // Watchdog: if neither discovery nor notification has finished within 8 s and no stop was
        // requested, the attempt counts as failed and goes through retryConnect().
        if (workHandler != null && !stopRequested && !servicesReady && !connected) {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!stopRequested && !servicesReady && !connected) {
                        retryConnect();
                    }
                }
            }, 8000);

        }
    }

    /**
     * Only disconnects; closing and teardown follow in handleConnectionStateChange when the
     * disconnected state arrives.
     */
    public void disconnectGatt() {
        if (null != this.gatt) {
            this.gatt.disconnect();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean requestConnectionPriority(int connectionPriority) {
        boolean result = false;
        if (gatt != null) {
            result = gatt.requestConnectionPriority(connectionPriority);
            Logger.v(" requestConnectionPriority : " + (BluetoothGatt.CONNECTION_PRIORITY_HIGH == connectionPriority));
        }
        return result;
    }

    public boolean requestMtu(int mtu) {
        // MTU requests are sent only after notification setup, and values of 20 or less are
        // refused with false.
        if (connected && mtu > 20 && gatt != null) return gatt.requestMtu(mtu);
        return false;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 释放连接相关资源
     */
    public void release() {
        // The cache is refreshed before closeConnection() because closeConnection() sets gatt to
        // null.
        try {
            refreshGattCache(gatt);
            closeConnection();
            // closeConnection has already destroyed and dropped bleService, so the binding is
            // judged by bound.
            if (bound) {
                activityRef.get().unbindService(serviceConnection);
                serviceConnection = null;
            }
            bound = false;
            stopRequested = true;
            if (workHandler != null) {
                workHandler.removeCallbacksAndMessages(null);
                // Quitting the looper ends the worker thread; with workHandler null, any later
                // GATT callbacks are no longer posted.
                workHandler.getLooper().quit();
                workHandler = null;
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
            if (adapter != null) adapter.cancelDiscovery();
            adapter = null;
            listener = null;
            serviceConnection = null;
            bluetoothManager = null;
            device = null;
            gattCallback = null;
            System.gc();
        } catch (Exception e) {
            Logger.error("onDestroy-->" + e);
        }
    }


    public boolean writeValue(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (null != characteristic) {
            final int charaProp = characteristic.getProperties();
            // The value is stored on the characteristic before the write is queued; the result is
            // whether writeCharacteristic accepted the request.
            characteristic.setValue(value);
            if ((charaProp | 1) > 0) {
                return writeRaw(characteristic);
            }
        }
        return false;
    }

    public boolean writeDefaultValue(byte[] value) {
        // Before discovery has set writeChar this returns false and nothing is written.
        if (null != writeChar) {
            final int charaProp = writeChar.getProperties();
            writeChar.setValue(value);
            if ((charaProp | 1) > 0) {
                return writeRaw(writeChar);
            }
        }
        return false;
    }

    public boolean writeRaw(BluetoothGattCharacteristic characteristic) {
        // Needs both an adapter and an open client; it returns false after release() or
        // closeConnection().
        if (adapter != null && gatt != null) {
            return gatt.writeCharacteristic(characteristic);
        } else {
            Logger.e(tag, "BluetoothAdapter 没有初始化！");
            return false;
        }
    }

    private boolean enableNotification(BluetoothGattCharacteristic characteristic, String uuid) {
        try {
            if (adapter == null || gatt == null) {
                Logger.e(tag, "设置特征通知错误：BluetoothAdapter没有初始化");
                return false;
            } else {
                // Writes the client configuration descriptor, then registers for notifications
                // locally. A missing descriptor throws, is caught, and returns false.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(uuid));
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
                // The return value comes from the local registration only; the descriptor write
                // result arrives later in handleDescriptorWrite.
                return gatt.setCharacteristicNotification(characteristic, true);
            }
        } catch (Exception e) {
            Logger.e(tag, "设置特征通知错误：" + e);
            return false;
        }
    }

    public void setListener(BleConnectCallback listener) {
        this.listener = listener;
    }

    /**
     * Switches local delivery of the notify characteristic on or off; does nothing before services
     * are discovered.
     */
    public void setNotificationsEnabled(boolean enabled) {
        if (gatt != null && notifyChar != null) gatt.setCharacteristicNotification(notifyChar, enabled);
    }

    public void setUseAltUuid(boolean use) {
        // Read only in handleServicesDiscovered, so a change takes effect at the next discovery.
        this.useAltUuid = use;
    }

    private boolean checkBleSupport(Context context) {
        // Without the BLE system feature, a warning toast is posted and connect() stops.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (mainHandler != null) mainHandler.post(() -> showNotSupportedTip(context));
            return false;
        }
        return true;
    }

    private void showNotSupportedTip(Context context) {
        if (activityRef != null) {
            activityRef.get().getPresenter().showToast(context.getString(R.string.phone_not_support), ToastDialog.Type.WARN);
        }
    }

    private boolean ensureBluetoothPermission(Context context) {
        if (!checkBleSupport(context)) return false;
        // When permission is missing, connect() stops; once it is granted, the callback reconnects
        // to the stored address and resets the retry count.
        if (!PermissionUtils.hasPermissions(context, 125)) {
            activityRef.get().requestLocationPermission(false, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted(int result) {
                    connect(deviceAddress);
                    retryCount = 0;
                }
            });
            return false;
        }
        return true;
    }

    private void notifyConnectFailed() {
        if (listener != null) listener.onConnectFailed();
    }

    private void notifyDisconnected() {
        if (listener != null) listener.onDisconnected();
    }

    private void notifyCharacteristicNotified(String uuid) {
        listener.onCharacteristicNotified(gatt, uuid);
    }

    private void notifyServicesReady() {
        listener.onServicesReady();
    }

    /**
     * 强制Gatt刷新缓存
     */
    private synchronized void refreshGattCache(BluetoothGatt gatt) {
        // Calls BluetoothGatt's non-public refresh method by reflection to drop cached services,
        // so the next discovery reads them from the device; any reflection error is logged and
        // ignored.
        if (gatt == null) {
            return;
        }
        try {
            final Method refresh = BluetoothGatt.class.getMethod("refresh");
            if (refresh != null && gatt != null) {
                refresh.invoke(gatt);
            }
        } catch (Exception e) {
            Logger.error("exception occur while refreshing device: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Bound from connect() and unbound in release(); the only thing it gives the helper is its own
     * instance through LocalBinder.
     */
    public static class BLEConnectService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return new LocalBinder();
        }

        class LocalBinder extends Binder {
            /**
             * Private, yet reachable from the outer helper because both are nested in the same
             * top-level class.
             */
            private BLEConnectService getService() {
                return BLEConnectService.this;
            }
        }

        @Override
        public boolean onUnbind(Intent intent) {
            return super.onUnbind(intent);
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }
    }

    private void showConnectFailDialog() {
        // Built once and reused; it is shown only if it is not already showing, and its empty
        // negative text leaves a single confirm button that only closes it.
        if (activityRef.get() == null) return;
        if (connectFailDialog == null)
            connectFailDialog = new CommonDialog.Builder(activityRef.get())
                    .setTitle(activityRef.get().getString(R.string.permission_disagree_title))
                    .setMessage(activityRef.get().getString(R.string.ble_cant_connect_tips))
                    .setPositiveText(activityRef.get().getString(R.string.permission_disagree_confirm))
                    .setNegativeText("")
                    .setConfirmListener(new CommonDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                        }
                    })
                    .create();
        if (!connectFailDialog.isShowing()) connectFailDialog.show();
    }
}
