/*
 * Connects to a printer in the background and reports the outcome. doInBackground stops discovery,
 * connects the socket, stores it in the session's printer holder and only then hands its output
 * stream to PrinterHelper. Any exception along the way is logged and turns into false.
 * onPostExecute then calls exactly one of the two callback methods, so callback must not be null.
 */
package com.restaurant.diandian.merchant.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.AsyncTask;

import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PrinterHelper;

import java.util.UUID;

/**
 * Opens the RFCOMM (serial port) socket of a printer off the main thread, keeps it in the
 * session's holder and hands its output stream to PrinterHelper; the callback runs on the main
 * thread.
 */
public class BluetoothConnectTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * The well-known Serial Port Profile UUID under which serial printers offer their RFCOMM
     * service.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private final BluetoothAdapter adapter;
    private final ConnectCallback callback;

    public interface ConnectCallback {
        void onConnectSuccess(BluetoothDevice device);

        void onConnectFailed();
    }

    /**
     * context is accepted but not stored.
     */
    public BluetoothConnectTask(BluetoothDevice device, BluetoothAdapter adapter, Context context, ConnectCallback callback) {
        this.device = device;
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Discovery left running slows down or breaks the connect, so it is stopped first.
        adapter.cancelDiscovery();
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            // Blocks until the socket connects or fails, which is why this runs in doInBackground
            // and not on the main thread.
            socket.connect();
            AppSession.getInstance().getPrinter().setSocket(socket);
            PrinterHelper.setOutputStream(socket.getOutputStream());
            return true;
        } catch (Exception e) {
            LogUtils.logDebug("BluetoothConnectTask", "connect failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean connected) {
        // Unboxing is safe here because doInBackground returns only true or false, never null.
        if (connected) {
            callback.onConnectSuccess(device);
        } else {
            callback.onConnectFailed();
        }
    }
}
