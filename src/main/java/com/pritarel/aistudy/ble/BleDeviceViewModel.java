/*
 * Abstract Android ViewModel that keeps one Bluetooth LE device link through a BleConnectHelper
 * and turns the device's replies into LiveData. Outgoing commands go through sendBytes, which
 * queues the write on the main handler 200 ms later. Commands that expect a reply also go through
 * updateSendState, which marks loadingStateData as loading and arms a 3.5 s timeoutTask. When
 * onDataReceived parses a reply that finishes a request, notifyCommandDone cancels that timeout.
 * Helper callbacks set connectionStateData, and a forever observer reacts to true by syncing the
 * clock and then starting two 18 s timers that stop themselves once the link is gone. Subclasses
 * handle "cc" replies and the records collected from "bd" replies, and the nested factory builds
 * them by reflection.
 */
package com.pritarel.aistudy.ble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import com.pritarel.aistudy.R;
import com.pritarel.aistudy.ble.BleViewModel.DeviceInfo;
import com.pritarel.common.App;
import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.LiveDataWithState;
import com.pritarel.common.view.dialog.ToastDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public abstract class BleDeviceViewModel extends ViewModel implements BleConnectHelper.BleConnectCallback {
    /**
     * Milliseconds sendBytes waits on the main handler before each write.
     */
    private static final long DEFAULT_DELAY = 200;
    /**
     * Period in seconds for both the heartbeat and the status-poll timers; their initial delay is
     * zero, so each also fires as soon as it starts.
     */
    private static final int REQUEST_TIME = 18;
    /**
     * Six strings parsed from an "ef" reply, in this order: id, version, date, vendor, brand and
     * address.
     */
    private final LiveDataWithState<String[]> deviceInfoData = new LiveDataWithState<>();
    private final LiveDataWithState<String> deviceNameData = new LiveDataWithState<>();
    private final LiveDataWithState<Boolean> connectionStateData = new LiveDataWithState<>();
    /**
     * True unless the joined "aa" reply equals DEFAULT_EMPTY_ADDRESS.
     */
    private final MutableLiveData<Boolean> aaResultData =  new MutableLiveData<>();
    /**
     * True when the MTU reported back equals the one last requested through setMtu.
     */
    private final MutableLiveData<Boolean> mtuData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> eeResultData =  new MutableLiveData<>();
    private final MutableLiveData<String[]> bbResultData =  new MutableLiveData<>();
    private final MutableLiveData<Boolean> bcResultData =  new MutableLiveData<>();
    private final MutableLiveData<Boolean> cbResultData =  new MutableLiveData<>();
    /**
     * Tracks the command in flight: updateSendState sets it to loading, notifyCommandDone sets it
     * to success and true, and timeoutTask sets it to error and false.
     */
    private final LiveDataWithState<Boolean> loadingStateData = new LiveDataWithState<>();
    private final LiveDataWithState<Integer> batteryLevelData = new LiveDataWithState<>();
    private final MutableLiveData<Boolean> packetFlagData =  new MutableLiveData<>();
    /**
     * Records gathered from "bd"/"fe" replies between transfers; private and touched only by
     * onDataReceived.
     */
    private final List<String[]> recordedData = new ArrayList<>();

    /**
     * Every timer passed to addDisposable; being copy-on-write, the loop in disposeSubscriptions
     * is not broken by a concurrent add.
     */
    private final List<Disposable> subscriptions = new CopyOnWriteArrayList<>();

    /**
     * Kept in a field so onCleared can remove the same instance; an observer added with
     * observeForever has no lifecycle owner and must be removed by hand.
     */
    private final Observer<Boolean> connectionObserver = this::onConnectionReady;

    /**
     * Weak, so this view model does not keep a finished activity alive; every caller of
     * getActivity checks for null.
     */
    private final WeakReference<BaseActivity> activityRef;

    private final BleConnectHelper bleHelper;

    private final Application application;

    private final DeviceInfo deviceInfo;

    /**
     * Main-looper handler that runs the delayed writes, the timeout, the delayed timer starts and
     * reconnects.
     */
    private final Handler mainHandler;

    /**
     * Teardown runs in this order: the link, the forever observer, every pending main-handler task
     * (queued writes and timeout included), then all timers.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        release();
        getConnectionStateLiveData().removeObserver( connectionObserver);
        getHandler().removeCallbacksAndMessages(null);
        disposeSubscriptions();
    }

    /**
     * Must run on the main thread, because observeForever requires it; the device name is posted,
     * so observers receive it on a later main-loop pass.
     */
    public BleDeviceViewModel(@NonNull BaseActivity activity, DeviceInfo deviceInfo) {
        this.application = activity.getApplication();
        this.activityRef = new WeakReference<>(activity);
        this.deviceInfo = deviceInfo;
        deviceNameData.postValue(deviceInfo.getName());
        bleHelper = new BleConnectHelper(activity);
        bleHelper.setListener(this);
        this.mainHandler = new Handler(Looper.getMainLooper());
        getConnectionStateLiveData().observeForever(connectionObserver);
    }

    /**
     * No action on service discovery; the link counts as ready only in onCharacteristicNotified.
     */
    @Override
    public void onServicesReady(){
    }

    /**
     * Releases the link; clearing the view model reaches it through onCleared.
     */
    protected void release() {
        if (bleHelper != null) {
            bleHelper.release();
        }
    }

    /**
     * Disposes each timer that is still live; the list is not cleared, so disposed entries stay in
     * it.
     */
    private void disposeSubscriptions() {
        for (int i = 0; i < subscriptions.size(); i++) {
            Disposable subscription = subscriptions.get(i);
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    protected BaseActivity getActivity() {
        return activityRef.get();
    }

    public LiveDataWithState<Integer> getBatteryLevelLiveData() {
        return batteryLevelData;
    }

    public LiveDataWithState<Boolean> getConnectionStateLiveData() {
        return connectionStateData;
    }

    public LiveDataWithState<Boolean> getLoadingStateLiveData() {
        return loadingStateData;
    }

    public MutableLiveData<Boolean> getCbResultLiveData() {
        return cbResultData;
    }

    public MutableLiveData<String[]> getBbResultLiveData() {
        return bbResultData;
    }

    public MutableLiveData<Boolean> getBcResultLiveData() {
        return bcResultData;
    }

    public LiveDataWithState<String[]> getDeviceInfoLiveData() {
        return deviceInfoData;
    }

    public String getDeviceName() {
        return deviceInfo.getName();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceType() {
        return deviceInfo.getType();
    }

    public String getDeviceAddress() {
        return deviceInfo.getAddress();
    }

    public String getDeviceKind() {
        return deviceInfo.getType();
    }

    public MutableLiveData<Boolean> getEeResultLiveData() {
        return eeResultData;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public MutableLiveData<Boolean> getMtuLiveData() {
        return mtuData;
    }

    public MutableLiveData<Boolean> getAaResultLiveData() {
        return aaResultData;
    }

    public MutableLiveData<Boolean> getPacketFlagLiveData() {
        return packetFlagData;
    }

    public abstract void onCommandResponse(String[] command);

    public abstract List processRecordedData(List<String[]> list);

    /**
     * Dispatches on the first part of a reply, an array of hex strings compared with lowercase
     * constants. Replies that finish a request call notifyCommandDone; "aa" and "ac" replies and
     * "bd" record parts do not. Unknown headers and replies that are too short are dropped.
     */
    @Override
    public void onDataReceived(String[] command) {
        if (command == null || command.length == 0) {
            return;
        }
        switch (command[0]){
            case BleProtocolConstants.CMD_AA:
                // All parts are joined and compared ignoring case: "aa" followed by six "ff" parts
                // gives "aaffffffffffff", which matches the empty address and posts false; any
                // other content posts true.
                StringBuilder addressBuilder = new StringBuilder();
                for (String string : command){
                    addressBuilder.append(string);
                }
                boolean success = !BleProtocolConstants.DEFAULT_EMPTY_ADDRESS.equalsIgnoreCase(addressBuilder.toString());
                getAaResultLiveData().postValue(success);
                break;
            case BleProtocolConstants.CMD_BB:
                getBbResultLiveData().postValue(command);
                notifyCommandDone();
                break;
            case BleProtocolConstants.CMD_BC:
                if (command.length < 4) {
                    break;
                }
                // The fourth part "00" means success, e.g. ["bc","01","02","00"] posts true.
                getBcResultLiveData().postValue("00".equals(command[3]));
                notifyCommandDone();
                break;
            case BleProtocolConstants.CMD_EE:
                if (command.length < 2) {
                    break;
                }
                // command[0] is already "ee" here, so this only checks for a second part of "01".
                boolean eeSuccess = BleProtocolConstants.CMD_EE01.equals(command[0] + command[1]);
                getEeResultLiveData().postValue(eeSuccess);
                notifyCommandDone();
                break;
            case BleProtocolConstants.CMD_CB:
                if (command.length < 2) {
                    break;
                }
                // command[0] is "cb" here, so success means a second part of "01".
                boolean cbSuccess = BleProtocolConstants.CMD_CB01.equals(command[0] + command[1]);
                getCbResultLiveData().postValue(cbSuccess);
                notifyCommandDone();
                break;
            case BleProtocolConstants.CMD_BD:
                // "fe" appends a record, "ff" ends the transfer, "yy" clears the records
                if (command.length < 3) {
                    break;
                }
                // The marker is the third part; any marker other than the three handled here is
                // ignored.
                switch (command[2]){
                    case "ff":
                        // The list is handed over, then cleared, so each transfer carries only
                        // its own records; the return value is ignored.
                        processRecordedData(this.recordedData);
                        this.recordedData.clear();
                        notifyCommandDone();
                        break;
                    case "fe":
                        // The whole reply array is stored, header and marker included.
                        recordedData.add(command);
                        break;
                    case "yy":
                        this.recordedData.clear();
                        break;
                }
                break;
            case BleProtocolConstants.CMD_AC:
                if (command.length < 2) {
                    break;
                }
                // Battery level is the second part read as hex, e.g. "5a" gives 90; a part that is
                // not hex throws NumberFormatException.
                getBatteryLevelLiveData().postValue(Integer.parseInt(command[1], 16));
                break;
            case BleProtocolConstants.CMD_EF:
                // Needs all 17 parts: the header, three id parts, two version parts, three date
                // parts, vendor, brand and six address parts.
                if (command.length < 17) {
                    break;
                }
                String deviceId = command[1] + command[2] + command[3];
                // Each version part is read as hex, e.g. "01" and "0a" give "Version1.10".
                String version = "Version" + Integer.parseInt(command[4], 16) + "." + Integer.parseInt(command[5], 16);
                // The year part plus 2000 is summed as a number before the first "-" is appended,
                // because both operands are ints; month and day are not zero-padded.
                String date = Integer.parseInt(command[6], 16) + 2000 + "-" + Integer.parseInt(command[7], 16) + "-" + Integer.parseInt(command[8], 16);
                String vendor = lookupName(BleProtocolConstants.VENDOR_NAMES, command[9]);
                String brand = lookupName(BleProtocolConstants.BRAND_NAMES, command[10]);
                // The six address parts keep their hex text and are joined with "-".
                String bleAddress = command[11] + "-" + command[12] + "-" + command[13] + "-" + command[14] + "-" + command[15] + "-" + command[16];
                getDeviceInfoLiveData().postValue(new String[]{deviceId, version, date, vendor, brand, bleAddress});
                notifyCommandDone();
                break;
            case BleProtocolConstants.CMD_CC:
                // "cc" replies are left wholly to the subclass; the pending request still counts
                // as done afterwards.
                onCommandResponse(command);
                notifyCommandDone();
                break;
        }
    }

    /**
     * Parses the hex part as an index and returns the table entry when it is in range, otherwise
     * the hex text itself, e.g. "02" gives the third vendor entry and "07" gives "07".
     */
    private static String lookupName(String[] names, String hex) {
        int index = Integer.parseInt(hex, 16);
        return index >= 0 && index < names.length ? names[index] : hex;
    }

    public void onBluetoothDisabled() {
        App.enableBluetooth();
    }

    /**
     * Lets a ViewModelProvider pass the activity and device info to a subclass constructor; other
     * classes fall back to the default no-argument creation.
     */
    public static class BleDeviceViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private final BaseActivity activity;
        private final DeviceInfo deviceInfo;

        public BleDeviceViewModelFactory(BaseActivity activity, DeviceInfo deviceInfo) {
            this.activity = activity;
            this.deviceInfo = deviceInfo;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // A subclass needs a public constructor taking exactly (BaseActivity, DeviceInfo), or
            // creation throws RuntimeException.
            if (BleDeviceViewModel.class.isAssignableFrom(modelClass)) {
                return createViewModel(modelClass);
            }
            return super.create(modelClass);
        }

        /**
         * Creates an instance of the given ViewModel class with the activity and device info
         * passed to this factory.
         */
        @SuppressWarnings("unchecked")
        private <T extends ViewModel> T createViewModel(Class<T> modelClass) {
            try {
                // Get the constructor that takes Activity and DeviceInfo
                Constructor<?> constructor = modelClass.getConstructor(BaseActivity.class, DeviceInfo.class);
                // Create a new instance with the arguments provided during factory creation
                return (T) constructor.newInstance(activity, deviceInfo);
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException
                     | InvocationTargetException e) {
                // Reflection failures, including an exception thrown inside the subclass
                // constructor, are rethrown unchecked with the cause kept.
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

    /**
     * The false value also reaches connectionObserver, which acts only on true.
     */
    @Override
    public void onConnectFailed() {
        getConnectionStateLiveData().setValue(false);
        getConnectionStateLiveData().setError();
    }

    public boolean isDeviceConnected(){
        return bleHelper != null && bleHelper.isConnected();
    }

    /**
     * Marked the same way as a failed connect; running timers see the loss on their next tick and
     * stop.
     */
    @Override
    public void onDisconnected() {
        getConnectionStateLiveData().setValue(false);
        getConnectionStateLiveData().setError();
    }

    /**
     * Compares the reported MTU with the one stored by setMtu, which is 240 until set.
     */
    @Override
    public void onMtuChanged(int requestMtu) {
        getMtuLiveData().postValue(requestMtu == this.mtu);
    }

    /**
     * Enabled notifications are taken as a ready link; the true value starts onConnectionReady
     * through the forever observer.
     */
    @Override
    public void onCharacteristicNotified(BluetoothGatt gatt, String address) {
        getConnectionStateLiveData().setValue(true);
        getConnectionStateLiveData().setSuccess();
    }

    /**
     * Disposes any earlier heartbeat first, so this field holds at most one timer; the new one is
     * also registered for onCleared.
     */
    private void scheduleHeartbeat(long initialDelay, long interval, TimeUnit unit) {
        if (heartbeatSubscription != null) {
            heartbeatSubscription.dispose();
            heartbeatSubscription = null;
        }
        heartbeatSubscription = Observable.interval(initialDelay, interval, unit).subscribe(tick -> onHeartbeatTick(tick));
        addDisposable(heartbeatSubscription);
    }

    /**
     * Same replace-then-register steps as scheduleHeartbeat, for the status poll.
     */
    private void scheduleStatusPoll(long initialDelay, long interval, TimeUnit unit) {
        if (statusSubscription != null) {
            statusSubscription.dispose();
            statusSubscription = null;
        }
        statusSubscription = Observable.interval(initialDelay, interval, unit).subscribe(tick -> onStatusPollTick(tick));
        addDisposable(statusSubscription);
    }

    /**
     * Runs on the interval's scheduler thread, by default Rx's computation scheduler, so the field
     * is cleared through the main handler, the thread that sets it; while connected it sends the
     * "ac" heartbeat.
     */
    private void onHeartbeatTick(Long tick) throws Exception {
        if (!isDeviceConnected()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (heartbeatSubscription != null) {
                        heartbeatSubscription.dispose();
                        heartbeatSubscription = null;
                    }
                }
            });
        } else {
            sendHeartbeat();
        }
    }

    /**
     * While connected, each tick sends sendLevel(0) as the poll; once disconnected, the timer
     * stops in the same way as the heartbeat.
     */
    private void onStatusPollTick(Long tick) throws Exception {
        if (!isDeviceConnected()) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (statusSubscription != null) {
                        statusSubscription.dispose();
                        statusSubscription = null;
                    }
                }
            });
        } else {
            sendLevel(0);
        }
    }

    private void startHeartbeat() {
        // Every 18s
        scheduleHeartbeat(0, REQUEST_TIME, TimeUnit.SECONDS);
    }

    private void startStatusPoll() {
        // Every 18s
        scheduleStatusPoll(0, REQUEST_TIME, TimeUnit.SECONDS);
    }

    /**
     * Returns true only when already connected. While a state of LOADING shows an attempt in
     * progress, no second connect is issued. A freshly started attempt also returns false; its
     * outcome arrives through onCharacteristicNotified or onConnectFailed.
     */
    private boolean tryReconnect() {
        if (isDeviceConnected()) {
            return true;
        }
        if (getConnectionStateLiveData().getState().getValue() == LiveDataWithState.State.LOADING) {
            return false;
        } else if (TextUtils.isEmpty(getDeviceAddress())) {
            return false;
        } else {
            // Loading is set before connect, so a second reconnectDelayed that runs before the
            // callback stops at the LOADING check above.
            getConnectionStateLiveData().setLoading();
            bleHelper.connect(getDeviceAddress());
            return false;
        }
    }

    /**
     * Runs on every true value, so each reconnect re-syncs the clock and restarts both timers; the
     * schedule methods dispose the previous ones. The 5 s and 10 s delays keep the first heartbeat
     * and the first poll apart from the time sync and from each other.
     */
    private void onConnectionReady(Boolean connected) {
        if (connected) {
            syncTime();

            getHandler().postDelayed(() -> startHeartbeat(), 5000);
            getHandler().postDelayed(() -> startStatusPoll(), 10000);

            // Cancels the timeout that syncTime armed through updateSendState, so the time sync is
            // never reported as an error.
            notifyCommandDone();
        }
    }

    /**
     * The state change is posted to the main handler, so it runs on the main thread whichever
     * thread calls this.
     */
    private void notifyCommandDone() {
        getHandler().removeCallbacks(timeoutTask);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getLoadingStateLiveData().setSuccess();
                getLoadingStateLiveData().setValue(true);
            }
        });
    }

    public void disconnectDevice() {
        if (bleHelper != null && isDeviceConnected()) {
            bleHelper.disconnectGatt();
        }
    }

    /**
     * Waits 500 ms on the main handler, then tries once; the result is dropped, and progress shows
     * up through connectionStateData.
     */
    public void reconnectDelayed() {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tryReconnect();
            }
        }, 500);
    }

     /**
      * Null is ignored; each added timer is disposed in onCleared.
      */
     protected void addDisposable(Disposable subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * 0xEF: the machine answers with its "ef" device-info reply (see onDataReceived).
     */
    public void requestDeviceInfo() {
        updateSendState(sendBytes(new byte[]{(byte) BleProtocolConstants.HEADER_EF}));
    }

    /**
     * Like requestDeviceInfo, waits for a reply under the 3.5 s timeout.
     */
    public void sendAck() {
        updateSendState(sendBytes(new byte[]{(byte) BleProtocolConstants.HEADER_EE}));
    }

    public void sendQuery() {
        updateSendState(sendBytes(new byte[]{(byte) BleProtocolConstants.HEADER_CB}));
    }

    /**
     * Sent without loading state or timeout; only the low 8 bits of level are kept, e.g. 300
     * becomes 44.
     */
    public void sendLevel(int level) {
        sendBytes(new byte[]{(byte) BleProtocolConstants.HEADER_CC, (byte) (0xff & level)});
    }

    /**
     * Sent without loading state or timeout, so no reply is awaited.
     */
    public void sendHeartbeat() {
        sendBytes(new byte[]{(byte) BleProtocolConstants.HEADER_AC});
    }

    /**
     * Armed for 3.5 s by updateSendState and removed by notifyCommandDone; if it runs, no reply
     * came in time and loading ends as an error.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            getLoadingStateLiveData().setValue(false);
            getLoadingStateLiveData().setError();
        }
    };

    /**
     * Returns true when a write is queued, not when it completes; the write runs 200 ms later,
     * when the link may already be gone. While disconnected it shows a toast, provided the
     * activity still exists.
     */
    public boolean sendBytes(final byte[] bytes) {
        if (isDeviceConnected()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleHelper.writeDefaultValue(bytes);
                }
            }, DEFAULT_DELAY);
            return true;
        }
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.getPresenter().showToast(getApplication().getString(R.string.no_device_connected), ToastDialog.Type.ERROR);
        }
        return false;
    }

    public void enableNotifications() {
        if (bleHelper != null) {
            bleHelper.setNotificationsEnabled(true);
        }
    }

    /**
     * Last MTU requested; onMtuChanged compares the reported value with it.
     */
    private int mtu = 240;

    /**
     * Ignored while disconnected, so mtu keeps its old value.
     */
    public void setMtu(int mtu) {
        if (isDeviceConnected()) {
            this.mtu = mtu;
            bleHelper.requestMtu(mtu);
        }
    }

    /**
     * Dismisses any loading dialog before the toast; returns false once the activity has been
     * collected.
     */
    @MainThread
    public boolean showToast(String message, ToastDialog.Type type) {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.getPresenter().dismissLoading();
            activity.getPresenter().showToast(message, type);
            return true;
        }
        return false;
    }

    /**
     * Returns false once the activity has been collected.
     */
    @MainThread
    public boolean showLoadingMessage(String message) {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.getPresenter().showLoading(message);
            return true;
        }
        return false;
    }

    /**
     * Dismisses any loading dialog before showing the message; returns false once the activity has
     * been collected.
     */
    @MainThread
    public boolean showTipDialog(String message) {
        BaseActivity activity = getActivity();
        if (activity != null) {
            activity.getPresenter().dismissLoading();
            activity.getPresenter().showMessage(message);
            return true;
        }
        return false;
    }

    /**
     * Does nothing while disconnected, when sendBytes has already shown its toast. After a queued
     * send the state goes to loading and the 3.5 s timeout is armed; a failed send marks an error
     * at once.
     */
    @MainThread
    private void updateSendState(boolean sent) {
        if (isDeviceConnected()) {
            getLoadingStateLiveData().setValue(false);
            if (!sent) {
                getLoadingStateLiveData().setError();
            } else {
                getLoadingStateLiveData().setLoading();
                getHandler().postDelayed(timeoutTask, 3500);
            }
        }
    }

    /**
     * The current timers, set and cleared on the main thread; null while not running.
     */
    private Disposable heartbeatSubscription;
    private Disposable statusSubscription;

    /**
     * Sends the local time as seven bytes: the "aa" header, then year minus 2000, month plus one
     * (Calendar months start at 0), day, hour, minute and second.
     */
    public void syncTime() {
        Calendar calendar = Calendar.getInstance();
        updateSendState(sendBytes(new byte[]{(byte) BleProtocolConstants.HEADER_AA,
                (byte) (0xff & (calendar.get(Calendar.YEAR)-2000)),
                (byte) (0xff & (calendar.get(Calendar.MONTH) + 1)),
                (byte) (0xff & calendar.get(Calendar.DATE)),
                (byte) (0xff & calendar.get(Calendar.HOUR_OF_DAY)),
                (byte) (0xff & calendar.get(Calendar.MINUTE)),
                (byte) (0xff & calendar.get(Calendar.SECOND))}));
    }
}
