/*
 * Adds a Bluetooth printer flow to an activity: connectAndPrint or autoConnectAndPrint calls
 * onPrinterConnected when AppSession is already connected, otherwise asks the user. Accepting goes
 * through enableBluetooth, which may request Bluetooth and checks location permission before
 * showDeviceDialog scans, lists and deduplicates devices by address. Picking one cancels the scan,
 * drops the old session connection and either bonds first or connects at once; a successful
 * connect stores the device in AppSession and calls onPrinterConnected. Subclasses override
 * onPrinterConnected and onPrintCancelled; the scan and pair receivers are created once, reused,
 * and unregistered in onDestroy.
 */
package com.restaurant.diandian.merchant.mvp.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.DeviceListAdapter;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.bluetooth.BluetoothConnectTask;
import com.restaurant.diandian.merchant.receiver.PairStateChangeReceiver;
import com.restaurant.diandian.merchant.receiver.ScanBluetoothReceiver;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PermissionUtils;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePrintActivity extends BaseActivity {

    private AnimationDrawable searchingAnimation;
    private Dialog deviceDialog;
    private ListView deviceListView;
    private List<BluetoothDevice> foundDevices;
    private List<BluetoothDevice> newDevices;
    private BluetoothDevice pairingDevice;
    private DeviceListAdapter deviceAdapter;
    /**
     * Assigned only in enableBluetooth, which must therefore run before showDeviceDialog,
     * pairDevice or connectDevice use it.
     */
    private BluetoothAdapter bluetoothAdapter;
    private LoadingDialog loadingDialog;
    private boolean pairReceiverRegistered = false;//配对广播接收器是否注册
    private boolean scanReceiverRegistered = false;//扫描广播接收器是否注册
    /**
     * Set when "search again" is pressed mid-scan; the finish callback consumes it and reopens the
     * dialog instead of showing results.
     */
    private boolean rescanAfterFinish = false;
    private ScanBluetoothReceiver scanReceiver;
    private PairStateChangeReceiver pairReceiver;
    private View searchHeader;
    private ImageView searchingImage;
    private RelativeLayout emptyLayout;


    /**
     * Shows a non-cancellable loading dialog and runs the connect task on ToastUtils.EXECUTOR;
     * both callbacks dismiss that dialog before reporting.
     */
    private void connectDevice(BluetoothDevice device) {
        loadingDialog = LoadingDialog.show(this, "连接设备中", false, null);
        new BluetoothConnectTask(device, bluetoothAdapter, this, new BluetoothConnectTask.ConnectCallback() {

            @Override
            public void onConnectFailed() {
                loadingDialog.dismiss();
                ToastUtils.showToast(BasePrintActivity.this, "连接设备失败,请重试");
            }

            @Override
            public void onConnectSuccess(BluetoothDevice device) {
                loadingDialog.dismiss();
                ToastUtils.showToast(BasePrintActivity.this, "连接设备成功");
                // These AppSession values are what connectAndPrint and autoConnectAndPrint test
                // next time, so a later print skips the prompt.
                AppSession.connected = true;
                AppSession.bluetoothDevice = device;
                onPrinterConnected();
            }
        }).executeOnExecutor(ToastUtils.EXECUTOR);
    }

    @TargetApi(19)
    private void pairDevice(final int index) {
        // index is the position from the device list callback, read straight from foundDevices,
        // the list handed to the adapter.
        BluetoothDevice device = foundDevices.get(index);
        // An unbonded device is bonded first and connected from the pair receiver's success
        // callback; a bonded one is connected right away.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                Toast.makeText(this, "正在配对", Toast.LENGTH_SHORT).show();
                // Exceptions from createBond are only printed, and the receiver below is still set
                // up.
                device.createBond();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only one pair receiver is registered; a later pairing points it at the new device
            // instead of registering a second one, and its callback connects the device being
            // paired now.
            pairingDevice = device;
            if (pairReceiver == null) {
                pairReceiver = new PairStateChangeReceiver(device, new PairStateChangeReceiver.PairCallback() {
                    @Override
                    public void onPairSuccess() {
                        connectDevice(pairingDevice);
                    }
                });
                pairReceiverRegistered = true;
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                registerReceiver(pairReceiver, filter);
            } else {
                pairReceiver.setDevice(device);
            }
        } else {
            connectDevice(foundDevices.get(index));
        }
    }


    /**
     * Non-cancellable, so the user must choose; confirming starts the enableBluetooth path.
     */
    private void showConnectPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前尚未连接打印机，是否立即连接并且打印？");
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                enableBluetooth();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Turning off "isAutoPrint" makes later autoConnectAndPrint calls go straight to
                // onPrintCancelled without this prompt.
                PreferenceUtils.putPreference(BasePrintActivity.this, "isAutoPrint", false);
                onPrintCancelled();
            }
        }).create().show();
    }

    @SuppressLint("InflateParams")
    private void showDeviceDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.dialog_findbluetooth, null);
        deviceListView = (ListView) customView.findViewById(R.id.deviceListView);
        //初始化显示搜索的加载
        searchHeader = LayoutInflater.from(this).inflate(R.layout.device_search_header, null);
        searchingImage = (ImageView) searchHeader.findViewById(R.id.searchingView);
        emptyLayout = (RelativeLayout) customView.findViewById(R.id.layout_empty);
        searchingAnimation = (AnimationDrawable) searchingImage.getBackground();
        deviceListView.addHeaderView(searchHeader);
        // foundDevices backs the adapter and newDevices holds every device found in this search;
        // onDeviceFound keeps them equal.
        foundDevices = new ArrayList<>();
        newDevices = new ArrayList<>();
        deviceAdapter = new DeviceListAdapter(foundDevices, this, new DeviceListAdapter.OnDeviceSelectListener() {
            @Override
            public void onDeviceSelect(int position) {
                LogUtils.logDebug("BasePrintActivity", "选择了--->>" + foundDevices.get(position).getName());
                bluetoothAdapter.cancelDiscovery();
                deviceDialog.dismiss();
                //连接并且打印
                AppSession.disconnect();//断开原先的连接
                pairDevice(position);
            }
        });
        deviceListView.setAdapter(deviceAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView).setCancelable(false).setPositiveButton("重新搜索", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Search again opens a new dialog; the old one closes because it was opened from a
                // dialog button. A running scan still sends its finish broadcast when cancelled, so
                // the new scan starts from that broadcast.
                if (bluetoothAdapter.isDiscovering()) {
                    rescanAfterFinish = true;
                    bluetoothAdapter.cancelDiscovery();
                } else {
                    showDeviceDialog();
                }
            }
        })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bluetoothAdapter.cancelDiscovery();
                        deviceDialog.dismiss();
                        onPrintCancelled();
                    }
                });
        // builder.show creates and shows the dialog, and its key listener is added further down.
        deviceDialog = builder.show();
        //显示正在搜索的动画
        searchingAnimation = (AnimationDrawable) searchingImage.getBackground();
        searchingAnimation.start();
        IntentFilter intent2 = new IntentFilter();
        intent2.addAction(BluetoothDevice.ACTION_FOUND);
        intent2.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver object is created once; later calls only register it again below.
        if (scanReceiver == null) {
            scanReceiver = new ScanBluetoothReceiver(this, new ScanBluetoothReceiver.ScanCallback() {
                @Override
                public void onDiscoveryFinished() {
                    LogUtils.logDebug("BasePrintActivity", "callback----finish");
                    if (rescanAfterFinish) {
                        rescanAfterFinish = false;
                        // Posted, so the receiver has unregistered itself before it is registered
                        // again.
                        getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                showDeviceDialog();
                            }
                        });
                        return;
                    }
                    // Removing the header hides the searching animation once the scan ends; the
                    // empty layout shows only if no device was found.
                    deviceListView.removeHeaderView(searchHeader);
                    if (searchingAnimation.isRunning()) {
                        searchingAnimation.stop();
                    }
                    if (foundDevices.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDeviceFound(BluetoothDevice device) {
                    // Compares by address, so a device reported twice in one scan is listed once.
                    for (BluetoothDevice sDevice : foundDevices) {
                        if (sDevice.getAddress().equals(device.getAddress())) {
                            //重复添加直接返回
                            return;
                        }
                    }
                    newDevices.add(device);
                    LogUtils.logDebug("BasePrintActivity", "add:--" + device.getName() + "---" + device.getAddress());
                    // The adapter's list is refilled in place rather than replaced, so the adapter
                    // keeps the same list object; e.g. after finding A then B, newDevices and
                    // foundDevices both read [A, B].
                    foundDevices.clear();
                    foundDevices.addAll(newDevices);
                    deviceAdapter.notifyDataSetChanged();
                }
            });
        }
        // Discovery starts only after the receiver is registered, so no found or finished
        // broadcast is missed.
        scanReceiverRegistered = true;
        registerReceiver(scanReceiver, intent2);
        bluetoothAdapter.startDiscovery();
        deviceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels the scan, closes the dialog and reports a cancelled print;
                // returning false leaves the key to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogUtils.logDebug("BasePrintActivity", "back");
                    bluetoothAdapter.cancelDiscovery();
                    deviceDialog.dismiss();
                    onPrintCancelled();
                }
                return false;
            }
        });
    }


    /**
     * Empty defaults so a subclass overrides only the hooks it needs; getLayoutId returning 0
     * makes BaseActivity skip setContentView.
     */
    @Override
    protected void initViews() {
    }

    /**
     * Called once a printer is connected, either just now or already in AppSession.
     */
    public void onPrinterConnected() {
    }

    /**
     * Called when the user declines or closes the device search, or auto print is off.
     */
    public void onPrintCancelled() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used by enableBluetooth; once Bluetooth is on, the same
        // permission check as in enableBluetooth gates the device dialog.
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "开启蓝牙成功", Toast.LENGTH_SHORT).show();
                if (PermissionUtils.checkLocationPermission(this)) {
                    this.showDeviceDialog();
                }
            } else {
                Toast.makeText(this, "开启蓝牙失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Each receiver is unregistered only if it exists and was registered; any exception
            // here is printed, not thrown.
            if (pairReceiver != null && pairReceiverRegistered) {
                unregisterReceiver(pairReceiver);
            }
            if (scanReceiver != null && scanReceiverRegistered) {
                unregisterReceiver(scanReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // On request code 9997 a grant opens the device dialog; a denial or empty result shows
            // a dialog telling the user to allow location manually.
            case 9997:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.showDeviceDialog();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("定位被拒绝，请手动开启定位权限，否则无法扫描蓝牙打印机。").setPositiveButton("确定", null).create().show();
                }
                break;
        }
    }

    /**
     * Three outcomes: no adapter shows a toast, Bluetooth off asks the system to enable it (answer
     * in onActivityResult with 10000), Bluetooth on opens the device dialog once the location
     * check passes.
     */
    public void enableBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //判断手机是否支持蓝牙
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "该手机不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else if (!bluetoothAdapter.isEnabled()) {
            //没有开启蓝牙就开启蓝牙
            Intent enableBl = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            this.startActivityForResult(enableBl, 10000);
        } else {
            //蓝牙已开启
            if (PermissionUtils.checkLocationPermission(this)) {
                this.showDeviceDialog();
            }
        }
    }

    public void autoConnectAndPrint() {
        //判断是否设置了自动打印
        boolean isAutoPrintEnable = (boolean) PreferenceUtils.getPreference(this, "isAutoPrint", true);
        if (isAutoPrintEnable) {
            if (AppSession.connected) {
                this.onPrinterConnected();
            } else {
                showConnectPrompt();
            }
        } else {
            this.onPrintCancelled();
        }
    }

    /**
     * Same as autoConnectAndPrint but ignores the "isAutoPrint" setting.
     */
    public void connectAndPrint() {
        if (AppSession.connected) {
            onPrinterConnected();
        } else {
            showConnectPrompt();
        }
    }

}
