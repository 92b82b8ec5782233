/*
 * Sets up a Bluetooth printer for tests with Robolectric shadows and records everything written to
 * its socket in a buffer, which printed decodes as GBK text. printer prepares the adapter, device
 * and socket. connect then runs the app's BluetoothConnectTask and waits until the session's
 * connected flag is set.
 */
package com.restaurant.diandian.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.bluetooth.BluetoothConnectTask;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

/**
 * The Bluetooth printer as Robolectric's shadows stand in for it: the phone's adapter,
 * a printer device and its RFCOMM socket, whose output is kept so a test can read the ESC/POS bytes.
 */
public class PrinterSupport {

    /** What the printer received. */
    public static ByteArrayOutputStream paper;

    /** Bluetooth on with one printer, bonded or not; the printer's socket writes to {@link #paper}. */
    public static BluetoothDevice printer(String name, boolean bonded) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The address is fixed, so every call sets up the same device.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        if (bonded) {
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        }
        // Each call starts with an empty buffer.
        paper = new ByteArrayOutputStream();
        // an unconnected pipe that keeps what is written instead of blocking on a full buffer
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                // Writes go to whatever paper holds at the time, so replacing the field later, as
                // OrdersSupport.loginAdmin does, redirects them.
                paper.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                paper.write(b, off, len);
            }
        });
        return device;
    }

    /** Connects the printer as the print screens do (BluetoothConnectTask, then the session flags). */
    public static void connect(final BluetoothDevice device) throws Exception {
        // Runs on ToastUtils.EXECUTOR. A failed connect does nothing, so connected stays false and
        // the wait below never sees it set.
        new BluetoothConnectTask(device, BluetoothAdapter.getDefaultAdapter(), RuntimeEnvironment.getApplication(),
                new BluetoothConnectTask.ConnectCallback() {
                    @Override
                    public void onConnectSuccess(BluetoothDevice d) {
                        AppSession.connected = true;
                        AppSession.bluetoothDevice = d;
                    }

                    @Override
                    public void onConnectFailed() {
                    }
                }).executeOnExecutor(ToastUtils.EXECUTOR);
        TestSupport.idleUntil(() -> AppSession.connected);
    }

    /** The usual bonded printer, connected. */
    public static void connectPrinter() throws Exception {
        connect(printer("POS-58", true));
    }

    public static String printed() {
        // Decoded as GBK so Chinese text in the output reads back as written.
        return new String(paper.toByteArray(), Charset.forName("GBK"));
    }
}
