/*
 * Relays Bluetooth discovery broadcasts to a ScanCallback. Each found device goes to
 * onDeviceFound. When discovery finishes, onDiscoveryFinished is called and the receiver
 * unregisters itself from the Activity given at construction, so that Activity must be the one
 * that registered it.
 */
package com.restaurant.diandian.merchant.receiver;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.restaurant.diandian.merchant.utils.LogUtils;

public class ScanBluetoothReceiver extends BroadcastReceiver {
    private ScanCallback callback;
    private Activity activity;

    public interface ScanCallback {
        public void onDeviceFound(BluetoothDevice device);

        public void onDiscoveryFinished();
    }

    public ScanBluetoothReceiver(Activity activity, ScanCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The device extra is read before the action is checked. It is used only in the found
        // branch.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
            LogUtils.logDebug("ScanBluetoothReceiver", "find device-->>" + device.getName());
            callback.onDeviceFound(device);
        } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            LogUtils.logDebug("ScanBluetoothReceiver", "ACTION_DISCOVERY_FINISHED");
            callback.onDiscoveryFinished();
            // The receiver unregisters right after the finish callback, so each registration
            // delivers at most one finish event. Scanning again requires registering it again.
            activity.unregisterReceiver(this);
        }
    }
}
