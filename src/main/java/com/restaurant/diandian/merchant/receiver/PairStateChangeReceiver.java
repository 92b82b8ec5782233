/*
 * Watches bond-state broadcasts for one Bluetooth device during pairing. When that device reaches
 * the bonded state, the counter is reset and PairCallback.onPairSuccess is called. A non-bonded
 * state on the second or later change shows a retry toast and clears AppSession's busy flag.
 * setDevice switches the tracked device and resets the counter, so one instance can serve several
 * pairing attempts.
 */
package com.restaurant.diandian.merchant.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.utils.LogUtils;

public class PairStateChangeReceiver extends BroadcastReceiver {

    private PairCallback callback;
    private BluetoothDevice device;
    /**
     * Counts bond-state changes for the tracked device since the last success, the last reported
     * failure or the last setDevice call.
     */
    private int bondChangeCount = 0;

    public interface PairCallback {
        void onPairSuccess();
    }

    public PairStateChangeReceiver(BluetoothDevice device, PairCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
        bondChangeCount = 0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
            // Only changes of the stored device count.
            BluetoothDevice changed = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Broadcasts for other devices are matched by address and ignored, so they never
            // change the counter.
            if (changed == null || !changed.getAddress().equals(device.getAddress())) {
                return;
            }
            bondChangeCount++;
            // The bond state is re-read from the adapter for the stored device.
            BluetoothDevice bDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
            if (bDevice.getBondState() == BluetoothDevice.BOND_BONDED) {//配对成功
                LogUtils.logInfo("PairStateChangeReceiver", "配对成功配对成功配对成功配对成功配对成功");
                bondChangeCount = 0;
                callback.onPairSuccess();
            } else {
                LogUtils.logInfo("PairStateChangeReceiver", "配对失败配对失败配对失败配对失败配对失败");
                // The first non-bonded change, such as entering the bonding state, is not
                // reported. A count of 1 only logs, while a count of 2 shows the toast, resets the
                // counter and clears the busy flag.
                if (bondChangeCount > 1) {
                    Toast.makeText(context, "配对失败，请重试！", Toast.LENGTH_LONG).show();
                    bondChangeCount = 0;
                    AppSession.getInstance().setBusy(false);
                }
            }
        }
    }

}
