/*
 * Runs a settings screen for a Bluetooth receipt printer. It lists paired devices, scans for and
 * pairs new ones, connects through BluetoothConnectTask, and saves print options through
 * PreferenceUtils. Connection state lives in AppSession's static fields. initBluetooth runs again
 * after each connect, disconnect or enable result to redraw the status area from those fields.
 * Adding a device goes from requestEnableBluetooth to onActivityResult to showScanDialog, whose
 * ScanBluetoothReceiver fills the found list; picking an entry goes through pairDevice to
 * connectDevice. Switch and print-count changes are written to preferences at once and show or
 * hide option rows.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.CurrentDeviceAdapter;
import com.restaurant.diandian.merchant.adapter.DeviceListAdapter;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.receiver.PairStateChangeReceiver;
import com.restaurant.diandian.merchant.receiver.ScanBluetoothReceiver;
import com.restaurant.diandian.merchant.bluetooth.BluetoothConnectTask;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PermissionUtils;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LinearLayoutForListView;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrintManagerActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Null when the phone has no Bluetooth; set in initBluetooth, and onClick checks it for null
     * before use.
     */
    private BluetoothAdapter bluetoothAdapter;

    private RelativeLayout addDeviceLayout;
    private TextView deviceStatusText;
    private ImageView statusIcon;
    private TextView currentDeviceText;
    private TextView closeView;
    private LinearLayoutForListView bondedListView;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RelativeLayout manualAcceptAndPrintLayout;
    private RelativeLayout printNumLayout;
    private TextView printNumText;
    private Switch separateSwitch;
    private Switch acceptAndPrintSwitch;
    private Switch autoPrintSwitch;
    private View printNumDivider;
    private View manualPrintDivider;

    /**
     * Rebuilt, together with bondedAdapter, by each loadBondedDevices call that finds at least one
     * paired device.
     */
    private List<BluetoothDevice> bondedDevices;
    private CurrentDeviceAdapter bondedAdapter;
    private DeviceListAdapter foundAdapter;
    /**
     * The list foundAdapter holds and pairDevice indexes by position; onDeviceFound refills it in
     * place from scannedDevices, so the adapter's reference stays valid. Both lists are replaced
     * each time showScanDialog runs.
     */
    private List<BluetoothDevice> displayedDevices;

    private ScanBluetoothReceiver scanReceiver;
    private PairStateChangeReceiver pairReceiver;
    private AnimationDrawable searchAnimation;

    /**
     * Set just before each receiver is registered and read in onDestroy to decide what to
     * unregister.
     */
    private boolean pairReceiverRegistered = false;
    private boolean scanReceiverRegistered = false;

    private Dialog searchDialog;
    private RelativeLayout emptyLayout;
    private LoadingDialog progressDialog;
    private View searchHeaderView;
    private ImageView searchingImage;
    private ListView foundListView;
    private List<BluetoothDevice> scannedDevices;
    /**
     * Set in pairDevice before the pair receiver is made or retargeted, and read when pairing
     * succeeds.
     */
    private BluetoothDevice pairingDevice;
    //在手动开启蓝牙时判断是否需要重新搜索
    private static boolean openScanAfterEnable = false;
    /**
     * Set by the rescan button while discovery is running; onDiscoveryFinished consumes it to open
     * a fresh scan dialog instead of showing the finished results.
     */
    private boolean rescanAfterFinish = false;

    private String[] printNumOptions = new String[]{"1", "2", "3", "4", "5"};
    /**
     * Zero-based index into printNumOptions, so the print count is index + 1; for example, index 2
     * means "3".
     */
    private int printNumIndex;

    @Override
    protected void initViews() {
        // Only finds views and attaches listeners. The switches get their listener here, before
        // initData sets their saved state, so those setChecked calls can fire onCheckedChanged.
        bondedListView = (LinearLayoutForListView) findViewById(R.id.deviceListView);
        addDeviceLayout = (RelativeLayout) findViewById(R.id.layout_add_device);
        deviceStatusText = (TextView) findViewById(R.id.tv_device_status);
        statusIcon = (ImageView) findViewById(R.id.iv_icon);
        currentDeviceText = (TextView) findViewById(R.id.tv_current_device);
        addDeviceLayout.setOnClickListener(this);
        closeView = (TextView) findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);

        separateSwitch = (Switch) findViewById(R.id.switch_separate);
        acceptAndPrintSwitch = (Switch) findViewById(R.id.switch_accept_and_print);
        autoPrintSwitch = (Switch) findViewById(R.id.switch_auto_print);
        printNumLayout = (RelativeLayout) findViewById(R.id.layout_print_num);
        manualAcceptAndPrintLayout = (RelativeLayout) findViewById(R.id.layout_manual_accept_and_print);
        printNumLayout.setOnClickListener(this);
        printNumText = (TextView) findViewById(R.id.tv_print_num);
        printNumDivider = findViewById(R.id.view_print_num);
        manualPrintDivider = findViewById(R.id.view_manual_print);

        //三个Switch的状态变化
        separateSwitch.setOnCheckedChangeListener(this);
        acceptAndPrintSwitch.setOnCheckedChangeListener(this);
        autoPrintSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbarTitle.setText("打印管理");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs before the switches are restored, so the connection status is drawn first.
        initBluetooth();

        //根据开关状态设置UI显隐
        boolean isAutoPrint = (boolean) PreferenceUtils.getPreference(this, "isAutoPrint", true);
        autoPrintSwitch.setChecked(isAutoPrint);
        boolean isSeparate = (boolean) PreferenceUtils.getPreference(this, "isSeparate", false);
        separateSwitch.setChecked(isSeparate);
        boolean isAcceptAndPrint = (boolean) PreferenceUtils.getPreference(this, "isAcceptAndPrint", true);
        acceptAndPrintSwitch.setChecked(isAcceptAndPrint);

        //得到当前打印联数的设置
        Integer printNum = (Integer) PreferenceUtils.getPreference(this, "printNum", 1);
        printNumText.setText(String.valueOf(printNum));
        printNumIndex = printNum - 1;

        // Mirrors the visibility rules in onCheckedChanged, since setChecked fires no callback
        // when the state is unchanged.
        if (isSeparate) {
            //分单打印选中时隐藏掉打印份数设置
            printNumLayout.setVisibility(View.GONE);
            printNumDivider.setVisibility(View.GONE);
        } else {
            printNumLayout.setVisibility(View.VISIBLE);
            printNumDivider.setVisibility(View.VISIBLE);
        }
        if (isAutoPrint) {
            //隐藏掉手动接单并打印
            manualAcceptAndPrintLayout.setVisibility(View.GONE);
            manualPrintDivider.setVisibility(View.GONE);
        } else {
            manualAcceptAndPrintLayout.setVisibility(View.VISIBLE);
            manualPrintDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_manager;
    }

    /**
     * Copies the adapter's paired set into a new list and a new CurrentDeviceAdapter. If the set
     * is empty, nothing is replaced and the list keeps what it showed before.
     */
    public void loadBondedDevices() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            bondedDevices = new ArrayList<>();
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                bondedDevices.add(bluetoothDevice);
            }
            bondedAdapter = new CurrentDeviceAdapter(bondedDevices, this,
                    new CurrentDeviceAdapter.OnDeviceClickListener() {
                        @Override
                        public void onDeviceClick(int position) {
                            // Tapping a paired device drops the current AppSession connection
                            // first, then connects to the tapped one.
                            AppSession.disconnect();
                            connectDevice(bondedDevices.get(position));
                        }
                    });
            bondedListView.setAdapter(bondedAdapter, R.mipmap.divider);
        }
    }

    /**
     * Shared refresh path used on start, after an enable result, after a connect and after
     * closing. With Bluetooth on, it reloads the paired list and draws the status from
     * AppSession.connected; with it off, it asks the user to enable it.
     */
    private void initBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Device does not support Bluetooth
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "该手机不支持蓝牙", Toast.LENGTH_SHORT).show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                requestEnableBluetooth();
            } else {
                loadBondedDevices();
                if (AppSession.connected) {
                    showConnectedStatus();
                } else {
                    showDisconnectedStatus();
                }
            }
        }
    }

    private void requestEnableBluetooth() {
        showDisconnectedStatus();
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 10000 is the value onActivityResult matches.
        startActivityForResult(enableBtIntent, 10000);
    }

    //启用或禁用蓝牙返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "开启蓝牙成功", Toast.LENGTH_SHORT).show();
                // The adapter is now enabled, so initBluetooth loads paired devices and draws the
                // status instead of asking again.
                initBluetooth();
                // Opens the scan dialog only when the request came from the add-device row, and
                // only if PermissionUtils.checkLocationPermission returns true.
                if (openScanAfterEnable) {
                    openScanAfterEnable = false;
                    if (PermissionUtils.checkLocationPermission(this)) {
                        showScanDialog();
                    }
                }
            } else {
                Toast.makeText(this, "开启蓝牙失败", Toast.LENGTH_SHORT).show();
                // Clearing the flag on refusal means a later enable started elsewhere will not
                // open the scan dialog.
                if (openScanAfterEnable) {
                    openScanAfterEnable = false;
                }
            }
        }
    }

    private void connectDevice(BluetoothDevice bluetoothDevice) {
        // The loading dialog is dismissed in both the success and the failure callback.
        progressDialog = LoadingDialog.show(this, "连接设备中", false, null);
        // The task runs on ToastUtils.EXECUTOR. On success, AppSession is updated and the address
        // is saved under deviceMacAddress before the screen is redrawn.
        new BluetoothConnectTask(bluetoothDevice, bluetoothAdapter, this, new BluetoothConnectTask.ConnectCallback() {
            @Override
            public void onConnectSuccess(BluetoothDevice connectedDevice) {
                progressDialog.dismiss();
                ToastUtils.showToast(PrintManagerActivity.this, "连接设备成功");
                AppSession.connected = true;
                AppSession.bluetoothDevice = connectedDevice;
                LogUtils.logDebug("PrintManagerActivity", "deviceMacAddress-->>" + connectedDevice.getAddress());
                PreferenceUtils.putPreference(PrintManagerActivity.this, "deviceMacAddress", connectedDevice.getAddress());
                // Must come after AppSession is set, because initBluetooth then calls
                // showConnectedStatus, which reads AppSession.bluetoothDevice.
                initBluetooth();
            }

            @Override
            public void onConnectFailed() {
                progressDialog.dismiss();
                ToastUtils.showToast(PrintManagerActivity.this, "连接设备失败,请重试");
                showDisconnectedStatus();
            }
        }).executeOnExecutor(ToastUtils.EXECUTOR);
    }

    /**
     * createBond needs API 19, hence the annotation; position indexes displayedDevices, the list
     * foundAdapter shows.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void pairDevice(final int position) {
        final BluetoothDevice device = displayedDevices.get(position);
        // An already bonded device skips pairing and connects at once.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                Toast.makeText(this, "正在配对", Toast.LENGTH_SHORT).show();
                // An exception is only printed; the receiver below is still set up or retargeted
                // afterwards.
                device.createBond();//配对
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only one PairStateChangeReceiver is ever created and registered. Later pairing
            // requests just move its target with setDevice, and its callback connects the device
            // being paired now.
            pairingDevice = device;
            if (pairReceiver == null) {
                // 注册一个监听成绑定成功与否的广播接收器
                pairReceiver = new PairStateChangeReceiver(device, new PairStateChangeReceiver.PairCallback() {
                    @Override
                    public void onPairSuccess() {
                        loadBondedDevices();
                        connectDevice(pairingDevice);
                    }
                });
                pairReceiverRegistered = true;
                IntentFilter mPairFilter = new IntentFilter();
                mPairFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                registerReceiver(pairReceiver, mPairFilter);
            } else {
                pairReceiver.setDevice(device);
            }
        } else {
            connectDevice(displayedDevices.get(position));
        }
    }

    private void showConnectedStatus() {
        deviceStatusText.setText("已通过蓝牙连接");
        statusIcon.setVisibility(View.VISIBLE);
        // Uses AppSession.bluetoothDevice, which onConnectSuccess sets before initBluetooth leads
        // here.
        currentDeviceText.setText(AppSession.bluetoothDevice.getName());
        closeView.setVisibility(View.VISIBLE);
    }

    /**
     * Also hides the close link, so the disconnect action is offered only while connected.
     */
    private void showDisconnectedStatus() {
        deviceStatusText.setText("无连接设备");
        statusIcon.setVisibility(View.INVISIBLE);
        currentDeviceText.setText("请在列表中选择设备或添加新设备进行连接");
        closeView.setVisibility(View.GONE);
    }

    private void showPrintNumDialog() {
        // Start from the saved count, so a choice made in a cancelled dialog is not kept.
        printNumIndex = Integer.parseInt(printNumText.getText().toString()) - 1;
        // Picking a row only moves printNumIndex; the shown text and the printNum preference
        // change on OK. For example, a shown "2" preselects index 1; picking the fourth row sets
        // index 3, and OK stores 4.
        new AlertDialog.Builder(this)
                .setTitle("选择打印张数")
                .setSingleChoiceItems(printNumOptions, Integer.parseInt(printNumText.getText().toString()) - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        printNumIndex = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        printNumText.setText(printNumOptions[printNumIndex]);
                        PreferenceUtils.putPreference(PrintManagerActivity.this, "printNum",
                                Integer.parseInt(printNumText.getText().toString()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    //显示扫描蓝牙弹框
    @SuppressLint("InflateParams")
    private void showScanDialog() {
        // Each call builds a new dialog, new found lists and a new adapter, then registers the
        // receiver and starts discovery. The single scanReceiver is created on the first call.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_findbluetooth, null);
        foundListView = (ListView) view.findViewById(R.id.deviceListView);
        searchHeaderView = LayoutInflater.from(this).inflate(R.layout.device_search_header, null);
        searchingImage = (ImageView) searchHeaderView.findViewById(R.id.searchingView);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.layout_empty);
        searchAnimation = (AnimationDrawable) searchingImage.getBackground();

        // The header holds the searching animation and is removed when discovery finishes.
        foundListView.addHeaderView(searchHeaderView);
        displayedDevices = new ArrayList<>();
        scannedDevices = new ArrayList<>();
        foundAdapter = new DeviceListAdapter(displayedDevices, this,
                new DeviceListAdapter.OnDeviceSelectListener() {
                    @Override
                    public void onDeviceSelect(int position) {
                        LogUtils.logDebug("PrintManagerActivity", "选择了--->>" + displayedDevices.get(position).getName());
                        // Discovery is cancelled and the current connection dropped before pairing
                        // begins.
                        bluetoothAdapter.cancelDiscovery();
                        searchDialog.dismiss();
                        AppSession.disconnect();
                        pairDevice(position);
                    }
                });
        foundListView.setAdapter(foundAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) stops outside taps and back from closing the dialog; back is
        // handled by the key listener below.
        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton("重新搜索", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A running scan still sends its finish broadcast when cancelled; the new
                        // scan starts from that broadcast, so it cannot end the new one.
                        if (bluetoothAdapter.isDiscovering()) {
                            rescanAfterFinish = true;
                            bluetoothAdapter.cancelDiscovery();
                        } else {
                            // Nothing is running, so a new dialog and scan start at once; the
                            // button click has already closed this one.
                            showScanDialog();
                        }
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bluetoothAdapter.cancelDiscovery();
                        searchDialog.dismiss();
                    }
                });
        searchDialog = builder.show();
        searchAnimation = (AnimationDrawable) searchingImage.getBackground();
        // Started from a post, so it runs after the shown dialog's views are attached to the
        // window.
        searchingImage.post(new Runnable() {
            @Override
            public void run() {
                searchAnimation.start();
            }
        });
        // 注册蓝牙设备搜索广播接收器
        IntentFilter scanFilter = new IntentFilter();
        scanFilter.addAction(BluetoothDevice.ACTION_FOUND);
        scanFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (scanReceiver == null) {
            // The callback reads fields rather than captured locals, so after a rescan it writes
            // to the newest dialog's lists and adapter.
            scanReceiver = new ScanBluetoothReceiver(this, new ScanBluetoothReceiver.ScanCallback() {
                @Override
                public void onDeviceFound(BluetoothDevice scannedDevice) {
                    //找到新设备
                    LogUtils.logDebug("PrintManagerActivity", "----onFound---->>" + scannedDevice.getName());
                    // Skips an address already listed; for example, finding device A twice adds it
                    // only once.
                    for (BluetoothDevice device : displayedDevices) {
                        if (device.getAddress().equals(scannedDevice.getAddress())) {
                            return;
                        }
                    }
                    scannedDevices.add(scannedDevice);
                    LogUtils.logDebug("PrintManagerActivity", "add:--" + scannedDevice.getName() + "---" + scannedDevice.getAddress());
                    // Refilled in place because foundAdapter keeps this list's reference. For
                    // example, after A and B, finding C makes scannedDevices [A, B, C], and
                    // displayedDevices is cleared and given the same three.
                    displayedDevices.clear();
                    displayedDevices.addAll(scannedDevices);
                    foundAdapter.notifyDataSetChanged();
                }

                @Override
                public void onDiscoveryFinished() {
                    //搜索结束
                    LogUtils.logDebug("PrintManagerActivity", "callback----finish");
                    if (rescanAfterFinish) {
                        rescanAfterFinish = false;
                        // Posted, so the receiver has unregistered itself before it is registered
                        // again.
                        getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public void run() {
                                showScanDialog();
                            }
                        });
                        return;
                    }
                    // Ends the searching state: the header and animation go away, and the empty
                    // view shows only when nothing was found.
                    foundListView.removeHeaderView(searchHeaderView);
                    if (searchAnimation.isRunning()) {
                        searchAnimation.stop();
                    }
                    if (displayedDevices.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
        scanReceiverRegistered = true;
        // Each call to showScanDialog registers the same scanReceiver again; a rescan during a scan
        // waits for the cancelled scan's finish, which unregisters it. scanReceiverRegistered only
        // records that at least one registration happened, and onDestroy unregisters once inside a
        // try block.
        registerReceiver(scanReceiver, scanFilter);
        // Found devices and the finish event reach the callbacks above through the receiver just
        // registered.
        bluetoothAdapter.startDiscovery();

        searchDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back cancels the scan and closes the dialog; returning false leaves the key
                // event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogUtils.logDebug("PrintManagerActivity", "back");
                    bluetoothAdapter.cancelDiscovery();
                    searchDialog.dismiss();
                }
                return false;
            }
        });
    }

    //三个switch拨动时的监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch writes its preference as soon as it changes.
        switch (buttonView.getId()) {
            case R.id.switch_accept_and_print:
                PreferenceUtils.putPreference(this, "isAcceptAndPrint", isChecked);
                break;
            case R.id.switch_auto_print:
                PreferenceUtils.putPreference(this, "isAutoPrint", isChecked);
                if (isChecked) {
                    manualAcceptAndPrintLayout.setVisibility(View.GONE);
                    manualPrintDivider.setVisibility(View.GONE);
                    //自动打印选中时强制选中接单并打印
                    PreferenceUtils.putPreference(this, "isAcceptAndPrint", true);
                    // If this changes the switch's state, onCheckedChanged runs again for
                    // accept-and-print and writes the same true value.
                    acceptAndPrintSwitch.setChecked(true);
                } else {
                    manualAcceptAndPrintLayout.setVisibility(View.VISIBLE);
                    manualPrintDivider.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.switch_separate:
                PreferenceUtils.putPreference(this, "isSeparate", isChecked);
                if (isChecked) {
                    //分单打印选中时隐藏掉打印份数设置
                    printNumLayout.setVisibility(View.GONE);
                    printNumDivider.setVisibility(View.GONE);
                } else {
                    printNumLayout.setVisibility(View.VISIBLE);
                    printNumDivider.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_device:
                // Repeats the null check because bluetoothAdapter stays null on phones without
                // Bluetooth.
                if (bluetoothAdapter == null) {
                    Toast.makeText(this, "该手机不支持蓝牙", Toast.LENGTH_SHORT).show();
                } else if (!bluetoothAdapter.isEnabled()) {
                    // Set before the request so onActivityResult knows to open the scan dialog
                    // once Bluetooth is on.
                    openScanAfterEnable = true;
                    requestEnableBluetooth();
                } else {
                    if (PermissionUtils.checkLocationPermission(this)) {
                        showScanDialog();
                    }
                }
                break;
            case R.id.layout_print_num:
                showPrintNumDialog();
                break;
            case R.id.tv_close:
                AppSession.disconnect();
                // Redraws the status and paired list after the connection is dropped.
                initBluetooth();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // An exception from either unregisterReceiver call is printed, and super.onDestroy still
        // runs after the block.
        try {
            if (pairReceiver != null && pairReceiverRegistered) {
                unregisterReceiver(pairReceiver);
            }
            if (scanReceiver != null && scanReceiverRegistered) {
                unregisterReceiver(scanReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

}
