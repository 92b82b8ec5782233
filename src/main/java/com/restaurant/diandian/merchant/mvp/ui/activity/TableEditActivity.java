/*
 * Shows one table's details for editing and sends the changes as an "edit" request. initData fills
 * the rows from the serialized entry under "data". Tapping a row opens an editor, the QR scanner
 * or the area picker under a request code, and onActivityResult writes each answer into the row's
 * text and into tableNo, qrCode, floorId or floorBean. save reads the row texts back, validates
 * them and builds an EditTablePosRequestBean for TablePosPresenterImpl, whose success callback
 * showMessage returns RESULT_OK. Without the "fd_canzhuoguanli" power code, every row and the
 * switch are disabled and the save row is hidden, so the screen is read-only.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.EditTablePosRequestBean;
import com.restaurant.diandian.merchant.bean.FloorBean;
import com.restaurant.diandian.merchant.bean.FloorReturnBean;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.bean.GetTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.EditTablePosContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TablePosPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PermissionUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class TableEditActivity extends BaseActivity implements View.OnClickListener, EditTablePosContract.EditTablePosView {
    private RelativeLayout layoutQrCode;
    private RelativeLayout layoutPeopleNum;
    private RelativeLayout layoutSave;
    private RelativeLayout layoutFee;
    private RelativeLayout layoutName;
    private RelativeLayout layoutArea;
    private TextView nameLeftText;
    private TextView nameText;
    private TextView qrCodeText;
    private TextView feeText;
    private TextView areaText;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /**
     * The entry passed by the caller. onClick and onActivityResult read its isRoom flag and save
     * reads its key, so all of them rely on initData having set it.
     */
    private GetTablePosListResultBean.ResultsEntity tableEntity;
    /**
     * The bare table number for numbered tables, without the suffix shown in nameText; save sends
     * this value rather than the displayed name.
     */
    private String tableNo;
    private TextView peopleNumText;
    private Switch validSwitch;
    private EditTablePosContract presenter;
    /**
     * The full scanned text. The row shows only the part after the last "=", and save sends the
     * row's text, not this field.
     */
    private String qrCode;
    private LoadingDialog progressDialog;
    /**
     * Passed to the area picker. buildFloorBean seeds it from the current table's floor, and it is
     * replaced after each pick.
     */
    private FloorBean floorBean = new FloorBean();
    /**
     * The floor ids that save sends; after an area pick this is a comma-separated list.
     */
    private String floorId;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        layoutName = (RelativeLayout) findViewById(R.id.layout_name);
        layoutName.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_name);
        qrCodeText = (TextView) findViewById(R.id.tv_qr_code);
        feeText = (TextView) findViewById(R.id.tv_fee);
        areaText = (TextView) findViewById(R.id.tv_area);
        nameLeftText = (TextView) findViewById(R.id.tv_name_left);
        layoutPeopleNum = (RelativeLayout) findViewById(R.id.layout_people_num);
        layoutPeopleNum.setOnClickListener(this);
        peopleNumText = (TextView) findViewById(R.id.tv_people_num);
        validSwitch = (Switch) findViewById(R.id.switch_valid);
        layoutQrCode = (RelativeLayout) findViewById(R.id.layout_qr_code);
        layoutQrCode.setOnClickListener(this);
        layoutSave = (RelativeLayout) findViewById(R.id.layout_save);
        layoutSave.setOnClickListener(this);
        layoutFee = (RelativeLayout) findViewById(R.id.layout_fee);
        layoutFee.setOnClickListener(this);
        layoutArea = (RelativeLayout) findViewById(R.id.layout_area);
        layoutArea.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (getIntent().getExtras() != null) {
            tableEntity = (GetTablePosListResultBean.ResultsEntity) getIntent().getExtras().getSerializable("data");
        }
        if (tableEntity != null) {
            // When isRoom is 0 the table is numbered, so the title and name are built from the
            // number plus a suffix; any other value uses the table name and the room label.
            if (tableEntity.getIsRoom() == 0) {
                toolbarTitle.setText(tableEntity.getTableNo() + "号桌");
                nameText.setText(tableEntity.getTableNo() + "号桌");
                nameLeftText.setText("餐桌名称");
            } else {
                toolbarTitle.setText(tableEntity.getTableName());
                nameText.setText(tableEntity.getTableName());
                nameLeftText.setText("包间名称");
            }
            tableNo = String.valueOf(tableEntity.getTableNo());
            peopleNumText.setText(String.valueOf(tableEntity.getPeopleNum()));
            // An enable value of 1 turns the switch on; save maps the switch back to state "1" or
            // "2".
            validSwitch.setChecked(tableEntity.getEnable() == 1);
            qrCode = tableEntity.getQrCode();
            qrCodeText.setText(qrCode);
            areaText.setText(tableEntity.getFloorname());
            feeText.setText(tableEntity.getTfuwu());
            floorId = tableEntity.getFloorid();
        }
        presenter = new TablePosPresenterImpl(this);
        // Must run after tableEntity is read, because it copies that entity's floor name and id;
        // with no entity, floorBean keeps its empty default.
        buildFloorBean();

        // Hiding the save row is not enough on its own, so each editable row and the switch are
        // disabled too and no editor can be opened.
        if (!UserUtils.getPowerCodes().contains("fd_canzhuoguanli")) {
            layoutSave.setVisibility(View.GONE);
            layoutName.setClickable(false);
            layoutPeopleNum.setClickable(false);
            layoutQrCode.setClickable(false);
            layoutSave.setClickable(false);
            validSwitch.setEnabled(false);
            layoutFee.setClickable(false);
            layoutArea.setClickable(false);
        }
    }

    private void buildFloorBean() {
        // Wraps the current floor in a one-element list so the area picker receives it under
        // "data".
        if (floorBean != null && tableEntity != null) {
            List<FloorBean.Entity> list = new ArrayList<>();
            FloorBean.Entity entity = new FloorBean.Entity();
            entity.setFloorname(tableEntity.getFloorname());
            entity.setFloorid(tableEntity.getFloorid());
            list.add(entity);
            floorBean.setFloors(list);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showToast(this, msg);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void showLoading() {
        progressDialog = LoadingDialog.show(this, "编辑中...", true, null);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showError(String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table_edit;
    }

    public void startCapture() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        // The scan result comes back in onActivityResult under request code 300, in the "result"
        // extra.
        startActivityForResult(intent, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // When data is null the name falls back to an empty string.
                String nameStr = "";
                if (data != null) {
                    nameStr = data.getStringExtra("info");
                }
                // Rooms keep the free text as their name. Numbered tables store the bare number in
                // tableNo and show it again with the suffix, so "8" is displayed as "8号桌" and sent
                // as "8".
                if (tableEntity.getIsRoom() == 1) {
                    nameText.setText(nameStr);
                } else {
                    tableNo = nameStr;
                    nameText.setText(nameStr + "号桌");
                }
                break;
            case 200:
                nameStr = "";
                if (data != null) {
                    nameStr = data.getStringExtra("info");
                }
                peopleNumText.setText(nameStr);
                break;
            case 400:
                nameStr = "";
                if (data != null) {
                    nameStr = data.getStringExtra("info");
                }
                feeText.setText(nameStr);
                break;
            case 300:
                if (data != null) {
                    qrCode = data.getStringExtra(
                            "result");
                    LogUtils.logDebug("TableEditActivity", "qrCode--->>" + qrCode);
                    // Shows only the text after the last "=": "a=b=C7" shows "C7". With no "=",
                    // lastIndexOf gives -1, the start becomes 0, and the whole string is shown.
                    qrCodeText.setText(qrCode.substring(qrCode.lastIndexOf("=") + 1, qrCode.length()));
                    ToastUtils.showToast(this, "绑定二维码成功");
                }
                break;
            case 500:
                if (data != null && data.getExtras() != null) {
                    FloorReturnBean floors = (FloorReturnBean) data.getExtras().getSerializable("area");
                    if (floors != null) {
                        // Names and ids are appended in the same order, so the nth entry in each
                        // string refers to the same floor; ids 3 and 7 become "3,7".
                        StringBuilder areaBuilder = new StringBuilder();
                        StringBuilder floorBuilder = new StringBuilder();
                        for (GetFloorListResultBean.ResultsEntity floor : floors.getList()) {
                            areaBuilder.append(floor.getFloorname());
                            areaBuilder.append(",");
                            floorBuilder.append(floor.getFloorid());
                            floorBuilder.append(",");
                        }
                        // The length checks skip the trim when the returned list is empty, leaving
                        // both strings as "".
                        if (areaBuilder.length() > 0) {
                            areaBuilder.deleteCharAt(areaBuilder.length() - 1);
                        }
                        if (floorBuilder.length() > 0) {
                            floorBuilder.deleteCharAt(floorBuilder.length() - 1);
                        }
                        floorId = floorBuilder.toString();
                        areaText.setText(areaBuilder.toString());
                        // The picked floors become the next floorBean, so reopening the picker
                        // passes the latest choice.
                        floorBean = ToastUtils.toFloorBean(floors);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_name:
                if (tableEntity.getIsRoom() == 1) {
                    editInfo(nameLeftText.getText().toString(), nameText.getText().toString(), 1, 100);
                } else {
                    // The suffix is stripped so the editor works on the bare number; request 100
                    // brings the edited value back to the case that adds the suffix again.
                    editInfoWithMaxLength(nameLeftText.getText().toString(), nameText.getText().toString().replace("号桌", ""), 2, 100, 3);
                }
                break;
            case R.id.layout_people_num:
                // The answer comes back under request 200 and replaces the people-count text as it
                // is.
                editInfoWithMaxLength("容纳人数", peopleNumText.getText().toString(), 2, 200, 3);
                break;
            case R.id.layout_qr_code:
                //判断权限
                if (PermissionUtils.checkCameraPermission(this)) {
                    startCapture();
                }
                break;
            case R.id.layout_save:
                save();
                break;
            case R.id.layout_fee:
                //弹出数字键盘
                editPrice("服务费", feeText.getText().toString(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 400);
                break;
            case R.id.layout_area:
                Intent intent = new Intent();
                intent.setClass(TableEditActivity.this, AreaListActivity.class);
                intent.putExtra("isSingleChoice", true);
                intent.putExtra("data", floorBean);
                startActivityForResult(intent, 500);
                break;
        }
    }

    private void save() {
        String name = nameText.getText().toString();
        String peopleNum = peopleNumText.getText().toString();
        String fee = feeText.getText().toString();

        String state = validSwitch.isChecked() ? "1" : "2";
        // Checks run in the order name, people count, fee; the first failure shows a toast and
        // nothing is sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, nameLeftText.getText().toString() + "不能为空");
            return;
        }
        if (TextUtils.isEmpty(peopleNum)) {
            ToastUtils.showToast(this, "容纳人数不能为空");
            return;
        } else {
            try {
                // The count must parse as an int and must not be 0; text such as "4a" fails to
                // parse and is reported as a format error.
                int peopleNumInt = Integer.parseInt(peopleNum);
                if (peopleNumInt == 0) {
                    ToastUtils.showToast(this, "容纳人数不能为0");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtils.showToast(this, "容纳人数格式错误");
                return;
            }
        }
        if (TextUtils.isEmpty(fee)) {
            ToastUtils.showToast(this, "服务费不能为空");
            return;
        }

        //提交到服务器
        EditTablePosRequestBean requestBean = new EditTablePosRequestBean();
        requestBean.setMode("edit");
        requestBean.setEnable(tableEntity.getIsRoom() + "");
        requestBean.setPeopleNum(peopleNum);
        requestBean.setTfuwu(fee);
        requestBean.setFloorid(floorId);
        requestBean.setTableposkey(String.valueOf(tableEntity.getTableposkey()));
        requestBean.setState(state);
        // The QR value sent is the trimmed text shown in the row, not the full scanned string.
        requestBean.setQrcode(qrCodeText.getText().toString());
        // Only rooms send a name; numbered tables send an empty name and rely on tableNo.
        requestBean.setTableName(tableEntity.getIsRoom() == 1 ? name : "");
        requestBean.setTableNo(tableNo);
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        LogUtils.logDebug("TableEditActivity", "request-->>" + requestBean);
        presenter.editTablePos(requestBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
        presenter = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // When request 9999 is granted, the scanner starts the same way the QR row does when
            // the check passes; otherwise a dialog tells the user to turn on the camera permission
            // by hand.
            case 9999:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户允许该权限
                    startCapture();
                } else {
                    new AlertDialog.Builder(this)
                            .setMessage("拍照权限被拒绝，请手动开启拍照权限")
                            .setPositiveButton("确定", null)
                            .create()
                            .show();
                }
                return;
        }
    }
}
