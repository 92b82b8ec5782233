/*
 * Collects the settings for adding a batch of tables and sends them as one add request through the
 * presenter. The settings are start number, count, capacity, service fee, area, the skip-3 and
 * skip-4 flags and validity. Each row click opens an editor or the area picker with a request code
 * from 100 to 500, and onActivityResult writes the returned text into the matching TextView, so
 * those TextViews hold the form state that save() reads. Only a form that passes every check in
 * save() builds an EditTablePosRequestBean with mode "add" and addType "0". The presenter reports
 * back through showLoading, hideLoading, showMessage and showError, and showMessage also casts the
 * host to TableAddActivity and notifies it.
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
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

public class TableAddMultipleFragment extends BaseFragment implements
    View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    EditTablePosContract.EditTablePosView {

  private RelativeLayout layoutTableStart;
  private RelativeLayout layoutNum;
  private RelativeLayout layoutPeopleNum;
  private RelativeLayout layoutSave;
  private RelativeLayout layoutFee;
  private RelativeLayout layoutArea;
  private EditTablePosContract presenter;
  private TextView tvTableStart;
  private TextView tvNum;
  private TextView tvPeopleNum;
  private TextView tvFee;
  private TextView tvArea;
  private Switch switchNoThree;
  private Switch switchNoFour;
  private Switch switchValid;
  private LoadingDialog loadingDialog;
  /**
   * Comma-joined floor ids of the chosen area, set from the area picker result (request 500); null
   * until an area is picked, and sent as-is in the request.
   */
  private String floorIds;
  /**
   * Last area pick in the form passed to AreaListActivity as the "data" extra when the picker is
   * reopened; starts as an empty FloorBean.
   */
  private FloorBean floorBean = new FloorBean();

  @Override
  protected void initView(View view) {
    layoutTableStart = (RelativeLayout) view.findViewById(R.id.layout_table_start);
    layoutTableStart.setOnClickListener(this);
    tvTableStart = (TextView) view.findViewById(R.id.tv_table_start);

    layoutNum = (RelativeLayout) view.findViewById(R.id.layout_num);
    layoutNum.setOnClickListener(this);
    tvNum = (TextView) view.findViewById(R.id.tv_num);

    switchNoThree = (Switch) view.findViewById(R.id.switch_no_three);

    switchNoFour = (Switch) view.findViewById(R.id.switch_no_four);

    layoutPeopleNum = (RelativeLayout) view.findViewById(R.id.layout_people_num);
    layoutPeopleNum.setOnClickListener(this);
    tvPeopleNum = (TextView) view.findViewById(R.id.tv_people_num);

    switchValid = (Switch) view.findViewById(R.id.switch_valid);
    switchValid.setOnCheckedChangeListener(this);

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
    // Created here and released in onDestroy; every save goes through this presenter.
    presenter = new TablePosPresenterImpl(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_table_add_multiple;
  }


  /**
   * Reads each row's displayed text rather than separate fields, so what the user sees is what is
   * sent. Checks run in order: start empty, start zero, count empty, count zero, capacity empty,
   * capacity zero, fee empty; the first failing check shows its toast and nothing is sent.
   */
  private void save() {
    try {
      String start = tvTableStart.getText().toString();
      String num = tvNum.getText().toString();
      String peopleNum = tvPeopleNum.getText().toString();
      // Skip flags are sent as "no3" or "no4" when on and as empty strings when off.
      String no3 = switchNoThree.isChecked() ? "no3" : "";
      String no4 = switchNoFour.isChecked() ? "no4" : "";
      String fee = tvFee.getText().toString();
      // The validity switch maps on to "1" and off to "2".
      String state = switchValid.isChecked() ? "1" : "2";

      if (TextUtils.isEmpty(start)) {
        ToastUtils.showToast(activity, "请输入开始桌号");
      } else if (Integer.parseInt(start) == 0) {
        ToastUtils.showToast(activity, "开始桌号不能为0");
      } else if (TextUtils.isEmpty(num)) {
        ToastUtils.showToast(activity, "请输入添加数量");
      } else if (Integer.parseInt(num) == 0) {
        ToastUtils.showToast(activity, "结束桌号不能为0");
      } else if (TextUtils.isEmpty(peopleNum)) {
        ToastUtils.showToast(activity, "请输入容纳人数");
      } else if (Integer.parseInt(peopleNum) == 0) {
        ToastUtils.showToast(activity, "容纳人数不能为0");
      } else if (TextUtils.isEmpty(fee)) {
        // The fee is only checked for emptiness and is sent as text, not parsed.
        ToastUtils.showToast(activity, "服务费不能为空");
      } else {
        EditTablePosRequestBean requestBean = new EditTablePosRequestBean();
        requestBean.setMode("add");
        requestBean.setAddType("0");
        requestBean.setStart(start);
        requestBean.setNum(num);
        requestBean.setPeopleNum(peopleNum);
        requestBean.setTfuwu(fee);
        // floorIds carries whatever the last area pick produced, for example "3,7".
        requestBean.setFloorid(floorIds);
        requestBean.setNo3(no3);
        requestBean.setNo4(no4);
        requestBean.setState(state);
        // The token is read from the current user at the moment of saving.
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        presenter.editTablePos(requestBean);
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
      ToastUtils.showToast(activity, "数字格式错误");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Canceled results are ignored, leaving the row unchanged.
    if (resultCode == Activity.RESULT_OK) {
      // info stays empty when no Intent comes back; a missing "info" extra gives null, which
      // TextView.setText shows as empty text.
      String info = "";
      if (data != null) {
        info = data.getStringExtra("info");
      }

      // Request codes match those used in onClick: 100 start, 200 count, 300 capacity, 400 fee,
      // 500 area.
      switch (requestCode) {
        case 100:
          tvTableStart.setText(info);
          break;
        case 200:
          tvNum.setText(info);
          break;
        case 300:
          tvPeopleNum.setText(info);
          break;
        case 400:
          tvFee.setText(info);
          break;
        case 500:
          if (data != null && data.getExtras() != null) {
            FloorReturnBean floorReturnBean = (FloorReturnBean) data.getExtras()
                .getSerializable("area");
            if (floorReturnBean != null) {
              // Names and ids are built in parallel so each position refers to the same floor;
              // floors (A,3) and (B,7) give "A,B" and "3,7" once the trailing commas are removed.
              StringBuilder areaNames = new StringBuilder();
              StringBuilder areaIds = new StringBuilder();
              for (GetFloorListResultBean.ResultsEntity entity : floorReturnBean.getList()) {
                areaNames.append(entity.getFloorname()).append(",");
                areaIds.append(entity.getFloorid()).append(",");
              }
              // Removes only the trailing comma; an empty list leaves both strings empty, so
              // floorIds becomes "" and the area row is blanked.
              if (areaNames.length() > 0) {
                areaNames.deleteCharAt(areaNames.length() - 1);
              }
              if (areaIds.length() > 0) {
                areaIds.deleteCharAt(areaIds.length() - 1);
              }
              floorIds = areaIds.toString();
              tvArea.setText(areaNames.toString());
              // Keeps the pick in the picker's own form for the next launch from onClick.
              floorBean = ToastUtils.toFloorBean(floorReturnBean);
            }
          }
          break;
      }
    }
  }

  @Override
  public void showMessage(String message) {
    // Shows the presenter's message and then notifies the host; the cast throws ClassCastException
    // if the fragment is hosted by any other activity.
    ToastUtils.showToast(activity, message);
    ((TableAddActivity) activity).onTableAdded();
  }

  @Override
  public void showLoading() {
    // Each call stores a new dialog that hideLoading later dismisses; outside touches do not close
    // it.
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
    // Errors only show a toast; unlike showMessage, the host activity is not notified.
    ToastUtils.showToast(activity, msg);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.switch_no_three:

        break;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.layout_table_start:
        // Opens the shared editor with request code 100 and a limit of 3 characters; count and
        // capacity use the same limit, so each is at most three digits.
        editInfoWithMaxLength("开始桌号", tvTableStart.getText().toString(),
            InputType.TYPE_CLASS_NUMBER, 100, 3);
        break;
      case R.id.layout_num:
        editInfoWithMaxLength("添加数量", tvNum.getText().toString(),
            InputType.TYPE_CLASS_NUMBER, 200, 3);
        break;
      case R.id.layout_people_num:
        editInfoWithMaxLength("容纳人数", tvPeopleNum.getText().toString(),
            InputType.TYPE_CLASS_NUMBER, 300, 3);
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

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter is non-null here only if initData ran, since that is where it was created.
    presenter.unsubscribe();
    presenter = null;
  }
}
