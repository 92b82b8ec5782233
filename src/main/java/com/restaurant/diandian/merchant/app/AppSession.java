/*
 * Keeps one process-wide session object that holds the Bluetooth printer socket holder, a busy
 * flag and a sound player, next to a static connected flag and device. getInstance creates the
 * object lazily under a class lock. disconnect reaches the printer through that same object,
 * closes its socket if there is one and clears the connected flag.
 */
package com.restaurant.diandian.merchant.app;

import android.bluetooth.BluetoothDevice;

import com.restaurant.diandian.merchant.utils.BluetoothSocketHolder;
import com.restaurant.diandian.merchant.utils.SoundPlayer;

import java.io.IOException;

public class AppSession {

    private static AppSession instance = null;
    private boolean busy = false;
    private SoundPlayer statusListener;
    private BluetoothSocketHolder printer;

    private AppSession() {

    }

    public static AppSession getInstance() {
        if (instance == null) {
            synchronized (AppSession.class) {
                if (instance == null) {
                    instance = new AppSession();
                }
            }
        }
        return instance;
    }

    public static boolean connected;
    public static BluetoothDevice bluetoothDevice;

    public static void disconnect() {
        // Reads the printer through the singleton, so this static method sees whatever the last
        // setPrinter stored. It is null until setPrinter runs.
        BluetoothSocketHolder printer = AppSession.getInstance().getPrinter();
        try {
            if (printer != null) {
                if (printer.getSocket() != null) {
                    printer.getSocket().close();
                }
            }
            // Only reached when close did not throw, so after an IOException connected stays true
            // even though the close was attempted.
            AppSession.connected = false;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPrinter(BluetoothSocketHolder printer) {
        this.printer = printer;
    }

    public void setStatusListener(SoundPlayer statusListener) {
        this.statusListener = statusListener;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }


    public BluetoothSocketHolder getPrinter() {
        return printer;
    }
}
