/*
 * Base view model that turns BleConnectHelper callbacks into LiveData connection state for one
 * bound device. bindDevice stores the DeviceInfo and schedules a connect on the main-thread
 * handler; connect marks the state loading and asks the helper to connect to the bound address.
 * The helper reports back through the BleConnectCallback methods, which update the connected
 * LiveData, and a notification on the FFF4 characteristic is what reports the link as connected.
 * Writes are delayed on the same handler, and onCleared releases the helper and drops every
 * pending task.
 */
package com.pritarel.aistudy.ble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.MutableLiveData;

import com.pritarel.common.base.BaseActivity;
import com.pritarel.common.base.LiveDataWithState;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BleViewModel extends ViewModel implements
        BleConnectHelper.BleConnectCallback {
    private static final String TAG = "BleViewModel";
    /**
     * Subclasses add their subscriptions here; onCleared disposes of them together.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected final BleConnectHelper connectHelper;
    private final LiveDataWithState<Integer> rssi = new LiveDataWithState<>();
    private final LiveDataWithState<Boolean> connected = new LiveDataWithState<>();
    private final MutableLiveData<Object[]> data = new MutableLiveData<>();
    private final Application application;
    /**
     * Main-looper handler shared by reconnects, delayed writes and connection notifications;
     * subclasses reach it through getHandler.
     */
    protected final Handler handler;
    protected WeakReference<BaseActivity> activityRef;
    protected boolean autoReconnect = true;
    private DeviceInfo info;

    public BleViewModel(@NonNull BaseActivity activity) {
        super();
        this.application = activity.getApplication();
        activityRef = new WeakReference<>(activity);
        // Each view model owns its own helper and registers itself as the helper's callback.
        connectHelper = new BleConnectHelper(activity);
        connectHelper.setListener(BleViewModel.this);
        handler = new Handler(Looper.getMainLooper());
    }

    // ========================================================================
    // 任务
    // ========================================================================
    public void onRssiRead(int rssi) {
    }

    private void writeData(byte[] bytes) {
        connectHelper.writeDefaultValue(bytes);
    }

    private void notifyConnected() {
        onConnected();
    }


    // ========================================================================
    // 重连策略
    // ========================================================================
    private void reconnectTask() {
        connect();
    }

    public boolean sendData(byte[] bytes) {
        if (isBleConnected()) {
            // true only means the write was queued for 200 ms later; the connection is checked
            // now, not when writeDefaultValue runs.
            getHandler().postDelayed(() -> writeData(bytes), 200);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 保存设备信息，并开始第一次连接
     */
    public void bindDevice(BleViewModel.DeviceInfo info) {
        this.info = info;
        // The first connect runs 500 ms later through scheduleReconnect, not synchronously.
        scheduleReconnect();
    }

    // ========================================================================
    // 状态变更
    // ========================================================================
    public void onConnected() {
        connected.setValue(true);
        connected.postSuccess();
        // autoReconnect is set to true on every connect and disconnect, while onConnectFailed
        // leaves it unchanged.
        autoReconnect = true;
    }


    @Override
    public void onDisconnected() {
        connected.setValue(false);
        connected.postError();
        autoReconnect = true;
    }

    @Override
    public void onConnectFailed() {
        connected.setValue(false);
        connected.postError();
    }

    @Override
    public void onCharacteristicNotified(BluetoothGatt gatt, String uuid) {
        // Connected is reported only when the FFF4 characteristic notification arrives, not on the
        // raw GATT connection; other UUIDs are ignored.
        if (BleProtocolConstants.CHAR_FFF4_UUID.equals(uuid)) {
            if (handler != null) {
                handler.post(this::notifyConnected);
            }
            if (handler != null) {
                // onConnected runs twice, once as soon as the handler gets to it and again 300 ms
                // later, so observers receive the connected state a second time.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onConnected();
                    }
                }, 300);
            }
        }

    }

    // ========================================================================
    // 生命周期管理
    // ========================================================================
    @Override
    protected void onCleared() {
        super.onCleared();
        if (connectHelper != null) {
            // The helper is released first, then pending reconnects, writes and delayed
            // onConnected calls are removed so none of them runs after clearing.
            connectHelper.release();
        }
        getHandler().removeCallbacksAndMessages(null);
        disposables.dispose();
    }

    public  boolean connect(){
      // Returns true only when already connected; false means an attempt was started and its
      // outcome arrives through the callbacks.
      if  (isBleConnected()) return true;
      connected.postLoading();
      connectHelper.connect(getDeviceAddress());
      return false;
    }

    public void scheduleReconnect() {
        // Each call queues a separate connect; one that runs after the link is up returns at the
        // isBleConnected check.
        getHandler().postDelayed(this::reconnectTask, 500);
    }

    // ========================================================================
    // 工具方法
    // ========================================================================
    public Application getApplication() {
        return application;
    }

    public LiveDataWithState<Integer> getRssi() {
        return rssi;
    }

    public LiveDataWithState<Boolean> getConnected() {
        return connected;
    }

    public MutableLiveData<Object[]> getData() {
        return data;
    }

    public String getDeviceAddress() {
        if (info != null) return info.address;
        return "";
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isBleConnected() {
        // Reads the helper's state directly rather than the connected LiveData.
        return connectHelper != null && connectHelper.isConnected();
    }

    public <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    public static class DeviceInfo {
        /**
         * index is the only field with a default, "-1"; the four UUID fields below stay null until
         * their setters are called.
         */
        private String name, uuid, address, code, index = "-1", type;

        private String characteristicUuid;
        private String serviceUuid;
        private String readUuid;
        private String writeUuid;

        /**
         * Arguments come in address, uuid, name, type, code order, which differs from the field
         * declaration.
         */
        public DeviceInfo(String address, String uuid, String name, String type, String code) {
            this.name = name;
            this.address = address;
            this.uuid = uuid;
            this.code = code;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public String getUuid() {
            return uuid;
        }

        public String getAddress() {
            return address;
        }

        public String getCode() {
            return code;
        }

        public String getIndex() {
            return index;
        }

        public String getType() {
            return type;
        }

        public String getCharacteristicUuid() {
            return characteristicUuid;
        }

        public String getReadUuid() {
            return readUuid;
        }

        public String getWriteUuid() {
            return writeUuid;
        }

        public String getServiceUuid() {
            return serviceUuid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCharacteristicUuid(String characteristicUuid) {
            this.characteristicUuid = characteristicUuid;
        }

        public void setReadUuid(String readUuid) {
            this.readUuid = readUuid;
        }

        public void setWriteUuid(String writeUuid) {
            this.writeUuid = writeUuid;
        }

        public void setServiceUuid(String serviceUuid) {
            this.serviceUuid = serviceUuid;
        }
    }

    public static class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        /**
         * Strong reference kept for the factory's lifetime and passed to every BleViewModel it
         * creates.
         */
        private final BaseActivity activity;

        public ViewModelFactory(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        @NonNull
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @NotNull
        public <T extends ViewModel> T create(@NonNull @NotNull Class<T> modelClass) {
            // BleViewModel subclasses are built through a public constructor taking exactly one
            // BaseActivity; without one, or if it throws, creation fails with a RuntimeException
            // naming the class.
            if (BleViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(BaseActivity.class)
                            .newInstance(activity);
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException |
                         InvocationTargetException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            // Any other class goes through NewInstanceFactory, which uses its no-argument
            // constructor.
            return super.create(modelClass);
        }
    }
}
