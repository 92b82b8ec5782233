/*
 * Tests MainActivity's tab bar and its Bluetooth printer pairing. One setup logs in and builds the
 * activity; the other grants the location and Bluetooth permissions and switches the shadow
 * adapter on. Pairing is driven by system broadcasts: found devices fill the dialog's list, a tap
 * on a row starts bonding, and a bond state change for that device leads to AppSession.connected.
 * After that, printing writes bytes to the connected socket.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.utils.PrinterHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theMainScreenOpensWithItsTabBar() {
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_tab);
        // Five tabs, with the choose fragment visible first; checking rb_merchant swaps it for the
        // merchant fragment.
        assertEquals(5, tabs.getChildCount());
        assertTrue(activity.getChooseFragment().isVisible());
        tabs.check(R.id.rb_merchant);
        assertTrue(activity.getMerchantFragment().isVisible());
        assertFalse(activity.getChooseFragment().isVisible());
    }

    /** A scan in which these devices are found (twice each), then the user picks one. */
    private void scanAndPick(int position, BluetoothDevice... found) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // enableBluetooth opens the device dialog whose list the found devices fill.
        activity.enableBluetooth();
        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceListView);
        for (BluetoothDevice device : found) {
            // Each device is broadcast twice, and the count below still expects it once, so
            // repeated ACTION_FOUND broadcasts must not add rows.
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        TestSupport.idleFor(100);
        // the header row, then each device once
        assertEquals(found.length + 1, devices.getAdapter().getCount());
        // Row 0 is the header, so the device at position p is row p + 1.
        devices.getAdapter().getView(position + 1, null, devices).performClick();
        // The bond state change is what leads to the connection; the test waits until
        // AppSession.connected is true.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found[position]));
        TestSupport.idleUntil(() -> AppSession.connected);
    }

    private BluetoothDevice printer(String address) {
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The name comes from the address's last two characters: "00:11:22:33:44:55".substring(15)
        // is "55", giving "POS-55".
        shadowOf(printer).setName("POS-" + address.substring(15));
        shadowOf(printer).setCreatedBond(true);
        return printer;
    }

    @Before
    public void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @Test
    public void aFoundPrinterIsPairedAndConnectedAndReceivesTheBytes() throws Exception {
        BluetoothDevice printer = printer("00:11:22:33:44:55");
        scanAndPick(0, printer);
        assertEquals(printer, AppSession.bluetoothDevice);

        // After the pairing, printing "AB" must leave bytes in the shadow socket's output sink.
        PrinterHelper.print("AB");
        BluetoothSocket socket = AppSession.getInstance().getPrinter().getSocket();
        InputStream written = shadowOf(socket).getOutputStreamSink();
        assertTrue(written.available() > 0);
    }

    /**
     * After a first device is connected and dropped, a new scan finds it and a second one. Picking
     * the second must connect that one, the device being paired, and not the first.
     */
    @Test
    public void aLaterPairingConnectsTheDeviceBeingPaired() throws Exception {
        BluetoothDevice first = printer("00:11:22:33:44:55");
        scanAndPick(0, first);
        AppSession.disconnect();
        ShadowBluetoothDevice.reset(); // the next connection gets a fresh socket
        BluetoothDevice second = printer("00:11:22:33:44:66");
        scanAndPick(1, first, second);
        assertEquals(second, AppSession.bluetoothDevice);
    }
}
