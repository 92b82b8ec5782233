/*
 * Collects one table or private room and sends it as an add request with addType "1". It gathers a
 * name or table number, capacity, scanned QR code, service fee, area and validity. Row clicks open
 * an editor, the QR scanner or the area picker with request codes 100 to 500, and onActivityResult
 * routes each result back: most go to a TextView through a shared target variable, while the table
 * number, QR code and area ids are also kept in fields. The room switch decides how the name row
 * is labelled, edited, stored and sent. The presenter reports back through showLoading,
 * hideLoading, showMessage and showError, and showMessage also notifies the hosting
 * TableAddActivity.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.bean.EditTablePosRequestBean;
import com.restaurant.diandian.merchant.bean.FloorBean;
import com.restaurant.diandian.merchant.bean.FloorReturnBean;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.EditTablePosContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TablePosPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.activity.AreaListActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.TableAddActivity;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseFragment;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PermissionUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.xys.libzxing.zxing.activity.CaptureActivity;

public class TableAddSingleFragment extends BaseFragment implements
    View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, EditTablePosContract.EditTablePosView {

  private RelativeLayout layoutName;
  private RelativeLayout layoutPeopleNum;
  private RelativeLayout layoutSave;
  private RelativeLayout layoutFee;
  private RelativeLayout layoutArea;
  private EditTablePosContract presenter;
  private TextView tvName;
  private TextView tvPeopleNum;
  private TextView tvFee;
  private TextView tvArea;
  private Switch switchValid;
  private RelativeLayout layoutQrCode;
  private TextView tvQrCode;
  /**
   * Full scanned text from the scanner; save() requires it to be non-empty, while the request
   * sends the shortened text shown in tvQrCode.
   */
  private String qrCode;
  private LoadingDialog loadingDialog;
  private Switch switchRoom;
  /**
   * Label of the name row; it changes with the room switch and is reused as the editor title and
   * in the empty-name toast.
   */
  private TextView tvNameLeft;

  /**
   * Bare table number without the display suffix, set when a number is entered with the room
   * switch off; sent as tableNo for a table.
   */
  private String tableNo;

  /**
   * Comma-joined ids of the picked floors, null until an area is picked.
   */
  private String floorIds;
  private FloorBean floorBean = new FloorBean();

  @Override
  protected void initView(View view) {
    layoutName = (RelativeLayout) view.findViewById(R.id.layout_name);
    layoutName.setOnClickListener(this);
    tvName = (TextView) view.findViewById(R.id.tv_name);
    tvQrCode = (TextView) view.findViewById(R.id.tv_qr_code);

    tvNameLeft = (TextView) view.findViewById(R.id.tv_name_left);

    layoutPeopleNum = (RelativeLayout) view.findViewById(R.id.layout_people_num);
    layoutPeopleNum.setOnClickListener(this);
    tvPeopleNum = (TextView) view.findViewById(R.id.tv_people_num);

    switchValid = (Switch) view.findViewById(R.id.switch_valid);
    switchValid.setOnCheckedChangeListener(this);

    switchRoom = (Switch) view.findViewById(R.id.switch_room);
    switchRoom.setOnCheckedChangeListener(this);

    layoutQrCode = (RelativeLayout) view.findViewById(R.id.layout_qr_code);
    layoutQrCode.setOnClickListener(this);

    layoutSave = (RelativeLayout) view.findViewById(R.id.layout_save);
    layoutSave.setOnClickListener(this);

    layoutFee = (RelativeLayout) view.findViewById(R.id.layout_fee);
    layoutFee.setOnClickListener(this);

    layoutArea = (RelativeLayout) view.findViewById(R.id.layout_area);
    layoutArea.setOnClickListener(this);

    tvFee = (TextView) view.findViewById(R.id.tv_fee);
    tvArea = (TextView) view.findViewById(R.id.tv_area);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // Created here and released in onDestroy.
    presenter = new TablePosPresenterImpl(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_table_add_single;
  }


  /**
   * Validates in order: name, capacity empty, capacity zero or non-numeric, QR code, fee; the
   * first failure shows a toast and nothing is sent.
   */
  private void save() {
    String name = tvName.getText().toString();
    String peopleNum = tvPeopleNum.getText().toString();
    String fee = tvFee.getText().toString();
    String state = switchValid.isChecked() ? "1" : "2";

    if (TextUtils.isEmpty(name)) {
      // The toast uses the current label, so it names a room or a table to match the switch.
      ToastUtils.showToast(activity, tvNameLeft.getText().toString() + "不能为空");
    } else if (TextUtils.isEmpty(peopleNum)) {
      ToastUtils.showToast(activity, "容纳人数不能为空");
    } else {
      try {
        // "0" and "000" both parse to 0 and are rejected here; non-numeric text falls to the
        // catch.
        if (Integer.parseInt(peopleNum) == 0) {
          ToastUtils.showToast(activity, "容纳人数不能为0");
          return;
        }
      } catch (NumberFormatException e) {
        e.printStackTrace();
        ToastUtils.showToast(activity, "容纳人数格式错误");
        return;
      }
      // Checks the stored full scan, not the displayed text.
      if (TextUtils.isEmpty(qrCode)) {
        ToastUtils.showToast(activity, "二维码不能为空");
      } else if (TextUtils.isEmpty(fee)) {
        ToastUtils.showToast(activity, "服务费不能为空");
      } else {
        EditTablePosRequestBean requestBean = new EditTablePosRequestBean();
        requestBean.setMode("add");
        requestBean.setAddType("1");
        requestBean.setPeopleNum(peopleNum);
        requestBean.setTfuwu(fee);
        requestBean.setFloorid(floorIds);
        requestBean.setState(state);
        // Sends the shortened code shown in the row rather than the full scan.
        requestBean.setQrcode(tvQrCode.getText().toString());
        String enable;
        // Room: the typed name is sent, tableNo is fixed to "0" and enable is "1". Table: the name
        // is sent empty, tableNo is the bare number and enable is "0"; table 12 shows "12号桌" but
        // sends "12".
        if (switchRoom.isChecked()) {
          requestBean.setTableName(name);
          requestBean.setTableNo("0");
          enable = "1";
        } else {
          requestBean.setTableName("");
          requestBean.setTableNo(tableNo);
          enable = "0";
        }

        requestBean.setEnable(enable);
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        presenter.editTablePos(requestBean);
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // target stays null for results handled in place (QR and area), so the shared setText at the
      // end is skipped for them.
      TextView target = null;
      String info = "";
      if (data != null) {
        info = data.getStringExtra("info");
      }
      switch (requestCode) {
        case 100:
          // A room name is shown as typed; a table number is stored bare in tableNo and shown with
          // the suffix, so "5" becomes "5号桌".
          if (switchRoom.isChecked()){
            target = tvName;
          }else {
            tableNo = info;
            info = info + "号桌";
            target = tvName;
          }
          break;
        case 200:
          target = tvPeopleNum;
          break;
        case 300:
          // The scan comes back under the "result" extra, not "info"; the full text is kept in
          // qrCode.
          if (data != null) {
            qrCode = data.getStringExtra("result");
            LogUtils.logDebug("TableAddSingleFragment", "qrCode--->>" + qrCode);
            // show only the part after the last '=' of the scanned code
            tvQrCode.setText(qrCode.substring(qrCode.lastIndexOf("=") + 1, qrCode.length()));
            ToastUtils.showToast(activity, "绑定二维码成功");
          }
          break;
        case 400:
          target = tvFee;
          break;
        case 500:
          if (data != null && data.getExtras() != null) {
            FloorReturnBean floorReturnBean = (FloorReturnBean) data.getExtras()
                .getSerializable("area");
            // Names and ids are built in parallel, so floors (A,3) and (B,7) give "A,B" and "3,7"
            // once the trailing commas are removed; an empty list gives "" for both.
            if (floorReturnBean != null) {
              StringBuilder areaNames = new StringBuilder();
              StringBuilder areaIds = new StringBuilder();
              for (GetFloorListResultBean.ResultsEntity entity : floorReturnBean.getList()) {
                areaNames.append(entity.getFloorname()).append(",");
                areaIds.append(entity.getFloorid()).append(",");
              }
              if (areaNames.length() > 0) {
                areaNames.deleteCharAt(areaNames.length() - 1);
              }
              if (areaIds.length() > 0) {
                areaIds.deleteCharAt(areaIds.length() - 1);
              }
              floorIds = areaIds.toString();
              tvArea.setText(areaNames.toString());
              // Keeps the pick in the form passed back to the picker on its next launch.
              floorBean = ToastUtils.toFloorBean(floorReturnBean);
            }
          }
          break;
      }

      if (target == null) {
        return;
      }
      target.setText(info);
    }
  }

  @Override
  public void showMessage(String message) {
    // Shows the presenter's message and then notifies the host; the cast throws if the fragment is
    // hosted by another activity.
    ToastUtils.showToast(activity, message);
    ((TableAddActivity) activity).onTableAdded();
  }

  @Override
  public void showLoading() {
    // Stores a new dialog for hideLoading to dismiss; outside touches do not close it.
    loadingDialog = LoadingDialog.show(activity, "添加中...", true, null);
    loadingDialog.setCanceledOnTouchOutside(false);
  }

  @Override
  public void hideLoading() {
    // The null and isShowing checks make a repeated call, or a call with no dialog, do nothing.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  @Override
  public void showError(String msg) {
    // Errors only show a toast and do not notify the host activity.
    ToastUtils.showToast(activity, msg);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Relabels the name row for room or table and clears the displayed name, because the two modes
    // use different editors and formats.
    switch (buttonView.getId()) {
      case R.id.switch_room:
        if (isChecked){
          tvNameLeft.setText("包间名称");
        }else {
          tvNameLeft.setText("餐桌名称");
        }
        tvName.setText("");
        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_name:
        // Room names are free text up to 8 characters; table numbers are numeric up to 3 digits,
        // with the suffix stripped so the editor starts from the bare number.
        if (switchRoom.isChecked()){
          editInfoWithMaxLength(tvNameLeft.getText().toString(), tvName.getText().toString(),
              InputType.TYPE_CLASS_TEXT,
              100, 8);
        }else {
          editInfoWithMaxLength(tvNameLeft.getText().toString(), tvName.getText().toString().replace("号桌",""),
              InputType.TYPE_CLASS_NUMBER,
              100, 3);
        }
        break;
      case R.id.layout_people_num:
        editInfoWithMaxLength("容纳人数", tvPeopleNum.getText().toString(),
            InputType.TYPE_CLASS_NUMBER, 200, 3);
        break;
      case R.id.layout_qr_code:
        // The scanner opens only when checkCameraPermission returns true.
        if (PermissionUtils.checkCameraPermission(activity)) {
          startCapture();
        }
        break;
      case R.id.layout_fee:
        // The fee editor accepts decimals and returns under code 400.
        editPrice("服务费", tvFee.getText().toString(),
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, 400);
        break;
      case R.id.layout_save:
        save();
        break;
      case R.id.layout_area:
        Intent intent = new Intent();
        intent.setClass(activity, AreaListActivity.class);
        // The picker is asked for a single choice and given the current pick; its result returns
        // under code 500.
        intent.putExtra("isSingleChoice", true);
        intent.putExtra("data", floorBean);
        startActivityForResult(intent, 500);
        break;
    }
  }

  /**
   * The scan result returns to onActivityResult under request code 300, where it is stored and
   * shown.
   */
  public void startCapture() {
    Intent intent = new Intent();
    intent.setClass(activity, CaptureActivity.class);
    startActivityForResult(intent, 300);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is non-null here only if initData ran.
    presenter.unsubscribe();
    presenter = null;
  }
}
