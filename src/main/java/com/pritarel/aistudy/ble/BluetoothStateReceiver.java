/*
 * Reacts only to the adapter reaching STATE_ON and relays it app-wide on the default EventBus as a
 * one-element String array, so subscribers must take a String[] parameter.
 */
package com.pritarel.aistudy.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Bluetooth switched on: posts {"BluetoothStateReceiver.BLUETOOTH_STATE_ON"} on EventBus.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON) {
            EventBus.getDefault().post(new String[]{"BluetoothStateReceiver.BLUETOOTH_STATE_ON"});
        }
    }
}
