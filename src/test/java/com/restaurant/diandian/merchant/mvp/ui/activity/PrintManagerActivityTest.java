/*
 * Tests the printer settings screen with Robolectric's Bluetooth shadows. PrinterSupport creates
 * printers as bonded or unbonded, and the tests send the system broadcasts for device found,
 * discovery finished and bond changes by hand. The connection state lives in the static
 * AppSession, which setUp resets, and the toasts and the screen's status fields are checked
 * against it. The print options are read back through PreferenceUtils, including their reset when
 * the user is cleared.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.PrinterSupport;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.TestSupport;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** The printer settings screen, as MerchantFragment's 打印管理 row opens it. */
@RunWith(RobolectricTestRunner.class)
public class PrintManagerActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private PrintManagerActivity activity;

    @Before
    public void setUp() {
        // AppSession.connected is static. Without this reset, a connection from an earlier test
        // would carry over.
        AppSession.connected = false;
    }

    private void open() {
        activity = Robolectric.buildActivity(PrintManagerActivity.class, new Intent(app, PrintManagerActivity.class))
                .setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertConnected(String name) {
        assertEquals("已通过蓝牙连接", text(R.id.tv_device_status));
        assertEquals(name, text(R.id.tv_current_device));
        // The close button only appears while a printer is connected.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_close).getVisibility());
    }

    /**
     * Device rows sit at even child indexes, so row n is child 2n. With one device, that is child
     * 0.
     */
    private void tapBonded(int row) {
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.deviceListView);
        list.getChildAt(row * 2).findViewById(R.id.layout).performClick();
    }

    @Test
    public void aBondedPrinterIsListedAndTappingItConnectsIt() throws Exception {
        // Passing true makes the printer bonded, so it is listed as soon as the screen opens
        // without a scan.
        PrinterSupport.printer("POS-58", true);
        open();
        assertEquals("无连接设备", text(R.id.tv_device_status));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_close).getVisibility());
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.deviceListView);
        assertEquals(1, list.getChildCount());
        assertEquals("POS-58", ((TextView) list.getChildAt(0).findViewById(R.id.tv_current_device)).getText().toString());

        tapBonded(0);
        TestSupport.idleUntil(() -> AppSession.connected);
        assertEquals("连接设备成功", ShadowToast.getTextOfLatestToast());
        assertConnected("POS-58");
    }

    @Test
    public void aFailedConnectionAsksToRetry() throws Exception {
        BluetoothDevice printer = PrinterSupport.printer("POS-58", true);
        // the printer is out of reach: its socket cannot connect
        printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        open();
        tapBonded(0);
        TestSupport.idleUntil(() -> "连接设备失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("连接设备失败,请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(AppSession.connected);
        assertEquals("无连接设备", text(R.id.tv_device_status));
    }

    /** Taps 添加设备 and lets the scan find the devices; returns the dialog's list. */
    private ListView scan(BluetoothDevice... devices) throws Exception {
        // The add-device tap shows a dialog. The broadcasts then stand in for the system's
        // discovery: one ACTION_FOUND per device, then DISCOVERY_FINISHED.
        activity.findViewById(R.id.layout_add_device).performClick();
        ListView found = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.deviceListView);
        for (BluetoothDevice d : devices) {
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        }
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The idle lets the registered receivers run before the list is read.
        TestSupport.idleFor(100);
        return found;
    }

    private void bonded(BluetoothDevice device) {
        // The bond state is set on the shadow before the broadcast, so a receiver that reads the
        // device sees it as bonded.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    private BluetoothDevice device(String mac, String name) {
        // The device is looked up by MAC through the default adapter, and its name is set on the
        // shadow.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void addingAPrinterScansPairsAndConnectsIt() throws Exception {
        BluetoothDevice printer = PrinterSupport.printer("POS-80", false);
        BluetoothDevice phone = device("66:77:88:99:AA:BB", "Phone");
        open();
        // The printer is passed twice to show that a repeat ACTION_FOUND does not add a second
        // row.
        ListView found = scan(printer, phone, printer);
        // each found device once, the searching header gone
        assertEquals(2, found.getAdapter().getCount());
        // Devices are listed in the order they were found, so the printer is at index 0.
        assertEquals("POS-80", ((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.tv_name)).getText());

        // Tapping an unbonded device starts pairing and does not connect, as the next assertion
        // checks.
        found.getAdapter().getView(0, null, found).performClick();
        TestSupport.idleFor(100);
        assertFalse(AppSession.connected);
        // the phone's pairing dialog accepted
        bonded(printer);
        TestSupport.idleUntil(() -> AppSession.connected);
        assertEquals("连接设备成功", ShadowToast.getTextOfLatestToast());
        assertEquals(printer, AppSession.bluetoothDevice);
        assertConnected("POS-80");
    }

    @Test
    public void aLaterPairingConnectsThePrinterBeingPairedOnly() throws Exception {
        BluetoothDevice first = PrinterSupport.printer("POS-58", false);
        BluetoothDevice second = device("66:77:88:99:AA:BB", "POS-80");
        open();
        scan(first).getAdapter().getView(0, null, null).performClick();
        bonded(first);
        TestSupport.idleUntil(() -> AppSession.connected);
        ShadowBluetoothDevice.reset(); // the next connection gets a fresh socket

        // Index 1 is the second device, which is the one being paired now.
        scan(first, second).getAdapter().getView(1, null, null).performClick();
        bonded(first); // another device's bond change is not this pairing
        TestSupport.idleFor(100);
        assertFalse(AppSession.connected);
        bonded(second);
        TestSupport.idleUntil(() -> AppSession.connected);
        assertEquals(second, AppSession.bluetoothDevice);
        int toasts = ShadowToast.shownToastCount();
        // After connecting, another bond change of the first device produces no new toast, so the
        // toast count stays the same.
        bonded(first);
        TestSupport.idleFor(100);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void closeDisconnectsThePrinter() throws Exception {
        // Connecting before the screen opens makes it show the connected state on first display.
        PrinterSupport.connect(PrinterSupport.printer("POS-58", true));
        open();
        assertConnected("POS-58");

        activity.findViewById(R.id.tv_close).performClick();
        assertFalse(AppSession.connected);
        // Closing disconnects the printer's socket as well as clearing the AppSession flag.
        assertFalse(AppSession.getInstance().getPrinter().getSocket().isConnected());
        assertEquals("无连接设备", text(R.id.tv_device_status));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_close).getVisibility());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception {
        PrinterSupport.printer("POS-58", true);
        // With the adapter off, opening the screen asks for Bluetooth to be enabled, which is
        // checked as an activity started for result.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
    }

    @Test
    public void aPhoneWithoutBluetoothSaysSo() {
        // This static shadow flag makes the device report no Bluetooth, so opening the screen only
        // shows the toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        open();
        assertEquals("该手机不支持蓝牙", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each call passes a default opposite to the expected value, so a match proves the value was
     * actually written.
     */
    private Object pref(String key, Object def) {
        return PreferenceUtils.getPreference(app, key, def);
    }

    /**
     * A negative index skips picking a row and only presses the button. Idling the main looper
     * runs the dialog's callbacks before anything is asserted.
     */
    private void choosePrintNum(int index, int button) {
        activity.findViewById(R.id.layout_print_num).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (index >= 0) {
            dialog.getListView().performItemClick(null, index, index);
        }
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void printOptionsAreKeptInPreferences() throws Exception {
        PrinterSupport.printer("POS-58", true);
        open();
        View manualRow = activity.findViewById(R.id.layout_manual_accept_and_print);
        assertEquals(View.GONE, manualRow.getVisibility());

        activity.findViewById(R.id.switch_auto_print).performClick();
        assertEquals(false, pref("isAutoPrint", true));
        // With auto print off, the manual accept-and-print row appears.
        assertEquals(View.VISIBLE, manualRow.getVisibility());
        activity.findViewById(R.id.switch_accept_and_print).performClick();
        assertEquals(false, pref("isAcceptAndPrint", true));
        // auto print on forces accept-and-print
        activity.findViewById(R.id.switch_auto_print).performClick();
        assertEquals(true, pref("isAutoPrint", false));
        assertEquals(true, pref("isAcceptAndPrint", false));
        assertEquals(View.GONE, manualRow.getVisibility());

        activity.findViewById(R.id.switch_separate).performClick();
        assertEquals(true, pref("isSeparate", false));
        // Turning separate printing on hides the print-count row, and turning it off shows the row
        // again.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_print_num).getVisibility());
        activity.findViewById(R.id.switch_separate).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_print_num).getVisibility());

        choosePrintNum(2, DialogInterface.BUTTON_POSITIVE);
        // The count shown is the index picked plus one, so index 2 gives "3", stored as the int 3.
        assertEquals("3", text(R.id.tv_print_num));
        assertEquals(3, pref("printNum", 1));
    }

    @Test
    public void aCancelledCountIsNotSavedAndLogoutResetsTheOptions() throws Exception {
        PrinterSupport.printer("POS-58", true);
        open();
        // Index 1 saves 2. The negative button then discards the pick of index 4, and confirming
        // with no new pick keeps 2.
        choosePrintNum(1, DialogInterface.BUTTON_POSITIVE);
        choosePrintNum(4, DialogInterface.BUTTON_NEGATIVE);
        choosePrintNum(-1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2", text(R.id.tv_print_num));
        assertEquals(2, pref("printNum", 1));

        activity.findViewById(R.id.switch_auto_print).performClick();
        activity.findViewById(R.id.switch_separate).performClick();
        // Clearing the current user resets the print options to their defaults: auto print and
        // accept-and-print on, separate off, count 1.
        UserUtils.setCurrentUser(null);
        assertEquals(true, pref("isAutoPrint", false));
        assertEquals(true, pref("isAcceptAndPrint", false));
        assertEquals(false, pref("isSeparate", true));
        assertEquals(1, pref("printNum", 5));
    }
}
