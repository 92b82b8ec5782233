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
        assertEquals(5, tabs.getChildCount());
        assertTrue(activity.getChooseFragment().isVisible());
        tabs.check(R.id.rb_merchant);
        assertTrue(activity.getMerchantFragment().isVisible());
        assertFalse(activity.getChooseFragment().isVisible());
    }

    @Test
    public void aFoundPrinterIsPairedAndConnectedAndReceivesTheBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("POS-58");
        shadowOf(printer).setCreatedBond(true);

        activity.enableBluetooth();
        ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceListView);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        TestSupport.idleFor(100);
        // the header row, then the printer, once
        assertEquals(2, devices.getAdapter().getCount());

        devices.getAdapter().getView(1, null, devices).performClick();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        TestSupport.idleUntil(() -> AppSession.connected);
        assertTrue(AppSession.connected);
        assertEquals(printer, AppSession.bluetoothDevice);

        PrinterHelper.print("AB");
        BluetoothSocket socket = AppSession.getInstance().getPrinter().getSocket();
        InputStream written = shadowOf(socket).getOutputStreamSink();
        assertTrue(written.available() > 0);
    }
}
