/*
 * Confirms an order before sending it. The dishes, total, item count, title, per-dish remarks and,
 * for some shop types, a table arrive as intent extras. The user can edit per-dish remarks, a
 * whole-order remark, the serving delay and the party size, then submit through the bill
 * presenter. The current member's shop type steers each stage. Type 1 submits with the table key
 * and the chosen time and people, then in the server result triggers printing. Types 2 and 3 hide
 * time and people, submit fixed values, and then settle through the location presenter, whose
 * success returns to the main screen. One loading dialog field is shared by both presenters'
 * loading callbacks.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.SubmitMealAdapter;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.bean.MealBean;
import com.restaurant.diandian.merchant.bean.RemarkBean;
import com.restaurant.diandian.merchant.bean.SubmitBillResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.LocationPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.SubmitBillPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.SaveLocationPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.SubmitBillPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BasePrintActivity;
import com.restaurant.diandian.merchant.utils.DateUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PrinterHelper;
import com.restaurant.diandian.merchant.utils.RemarkManager;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.restaurant.diandian.merchant.view.SpacingItemDecoration;
import com.restaurant.diandian.merchant.view.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class SubmitBillActivity
    extends BasePrintActivity
    implements View.OnClickListener, LocationPresenter.LocationView,
    SubmitBillPresenter.SubmitBillView {

  private Toolbar toolbar;
  private TextView titleText;
  /**
   * Raw total string from the extras; it is parsed with Double.parseDouble when settling, so a
   * non-numeric value throws NumberFormatException there.
   */
  private String money;
  private TextView chooseText;
  private TextView totalMoneyText;
  private TextView foodNumText;
  private TextView timeText;
  private RelativeLayout timeLayout;
  private TextView peopleText;
  private RelativeLayout peopleLayout;
  private TextView remarkText;
  private RelativeLayout remarkLayout;
  private SwipeMenuRecyclerView listView;
  private Button submitButton;
  private ArrayList<MealBean> meals;
  private SubmitMealAdapter adapter;
  /**
   * Per-dish remarks keyed by the dish's item key, filled from the "remark" extra and updated from
   * the remark dialog; it stays null when that extra cannot be read.
   */
  private HashMap<String, RemarkBean> remarks;
  /**
   * JSON of the dish list; it is rebuilt on submit after each dish's remark is copied in.
   */
  private String mealsJson;
  private LoadingDialog loadingDialog;

  private SubmitBillPresenter submitPresenter;
  private LocationPresenter printPresenter;

  /**
   * Labels in the same order as the cases in getDelayMinutes; the chosen label text itself is what
   * gets submitted.
   */
  private String[] timeOptions = new String[] {
      "即时", "15分钟后", "30分钟后", "45分钟后", "60分钟后"
  };
  private String[] peopleOptions = new String[] {
      "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17",
      "18", "19", "20"
  };

  /**
   * Index 0 selects "即时", no delay.
   */
  private int timeIndexValue = 0;
  /**
   * Index 1 selects "2", so two people is the default party size.
   */
  private int peopleIndexValue = 1;
  /**
   * Whole-order remark parts returned by AddRemarkActivity; they are sent with the bill and
   * printed on the receipt.
   */
  private String remark;
  private String customRemark;
  /**
   * Set by showSubmitResult before printing or settling, and read by onPrinterConnected for the
   * order number and keys.
   */
  private SubmitBillResultBean submitResult;
  /**
   * Read from the "data" extra only for shop types 1 and 3; type 2 never sets it.
   */
  private GetEnableTablePosListResultBean.ResultsEntity tablePos;

  /**
   * A tap stores the index at once, but the label changes only on confirm, and the next dialog
   * opens on the stored index.
   */
  private void showTimeDialog() {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle("选择上菜时间");
    dialog.setSingleChoiceItems(timeOptions, timeIndexValue, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        timeIndexValue = which;
      }
    });
    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        timeText.setText(timeOptions[timeIndexValue]);
      }
    });
    dialog.setNegativeButton("取消", null);
    dialog.show();
  }

  /**
   * Same pattern as the time dialog: the index is written on tap, the label on confirm.
   */
  private void showPeopleDialog() {
    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setTitle("选择用餐人数");
    dialog.setSingleChoiceItems(peopleOptions, peopleIndexValue, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        peopleIndexValue = which;
      }
    });
    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        peopleText.setText(peopleOptions[peopleIndexValue]);
      }
    });
    dialog.setNegativeButton("取消", null);
    dialog.show();
  }

  /**
   * Maps the time index to minutes for the receipt's serving time. For example, index 2 gives 30.
   * Any index outside 0–4 falls back to 0.
   */
  private int getDelayMinutes() {
    switch (timeIndexValue) {
      case 0:
        return 0;
      case 1:
        return 15;
      case 2:
        return 30;
      case 3:
        return 45;
      case 4:
        return 60;
      default:
        return 0;
    }
  }

  /**
   * Looks up the views and makes the choose text, the three setting rows and the submit button
   * route to onClick.
   */
  @Override protected void initViews() {
    titleText = (TextView) findViewById(R.id.tv_title);
    chooseText = (TextView) findViewById(R.id.tv_choose);
    chooseText.setOnClickListener(this);
    totalMoneyText = (TextView) findViewById(R.id.tv_total_money);
    foodNumText = (TextView) findViewById(R.id.tv_food_num);
    timeText = (TextView) findViewById(R.id.tv_time);
    peopleText = (TextView) findViewById(R.id.tv_people_num);

    remarkText = (TextView) findViewById(R.id.tv_remark);
    remarkLayout = (RelativeLayout) findViewById(R.id.layout_remark);
    remarkLayout.setOnClickListener(this);

    peopleLayout = (RelativeLayout) findViewById(R.id.layout_people_num);
    peopleLayout.setOnClickListener(this);

    timeLayout = (RelativeLayout) findViewById(R.id.layout_time);
    timeLayout.setOnClickListener(this);

    listView = (SwipeMenuRecyclerView) findViewById(R.id.listView);

    submitButton = (Button) findViewById(R.id.btn_submit);
    submitButton.setOnClickListener(this);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
  }

  /**
   * Returns to the existing main screen with CLEAR_TOP. onPrinterConnected also calls it after a
   * type-1 receipt.
   */
  @Override public void onPrintCancelled() {
    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * Expects the extras bundle to be present; every value below is read from it.
   */
  @Override protected void initData(Bundle savedInstanceState) {
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    Bundle bundle = getIntent().getExtras();
    money = bundle.getString("money");
    totalMoneyText.setText(bundle.getString("money") + "元");
    foodNumText.setText("共" + bundle.getString("num") + "项");
    titleText.setText(bundle.getString("title"));

    // If "remark" is not a HashMap, the cast fails and the exception is caught, leaving remarks
    // null.
    try {
      remarks = (HashMap<String, RemarkBean>) bundle.getSerializable("remark");
    } catch (Exception e) {
      e.printStackTrace();
    }

    submitPresenter = new SubmitBillPresenterImpl(this);
    printPresenter = new SaveLocationPresenterImpl(this);

    // Only table-service shops (type 1) get a table from the extras here; type 3 is handled below.
    if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
      tablePos = (GetEnableTablePosListResultBean.ResultsEntity) getIntent().getExtras()
          .getSerializable("data");
    }

    // 类型 2 和 3 不选择上菜时间和用餐人数
    if (UserUtils.getCurrentUser().getMember().getShopType() == 2
        || UserUtils.getCurrentUser().getMember().getShopType() == 3) {
      // Type 3 also carries a table, even though its time and people rows are hidden.
      if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
        tablePos = (GetEnableTablePosListResultBean.ResultsEntity) getIntent().getExtras()
            .getSerializable("data");
      }
      timeLayout.setVisibility(View.GONE);
      findViewById(R.id.view_sc).setVisibility(View.GONE);
      peopleLayout.setVisibility(View.GONE);
      findViewById(R.id.view_num).setVisibility(View.GONE);
    }
    listView.setLayoutManager(new LinearLayoutManager(this));
    listView.addItemDecoration(new SpacingItemDecoration(3));

    // The dishes come in as a Parcelable list under "meal"; the adapter, the submit step and the
    // receipt all iterate this same list.
    meals = bundle.getParcelableArrayList("meal");
    // Serialized again on submit, with each dish's remark as it stands then.
    mealsJson = JSON.toJSONString(meals);

    android.util.Log.d("imtest", mealsJson);
    // Clicking a dish's remark opens the dialog prefilled from its existing map entry, or blanks
    // if there is none. On confirm, a new RemarkBean replaces the entry under that key and the
    // list is redrawn.
    adapter = new SubmitMealAdapter(this, meals, remarks, new SubmitMealAdapter.OnRemarkClickListener() {
      @Override public void onRemarkClick(String name, final String key) {
        // 菜品备注
        String remark = "";
        String customRemark = "";
        if (remarks != null && remarks.containsKey(key)) {
          remark = remarks.get(key).getRemark();
          customRemark = remarks.get(key).getCustomRemark();
        }

        RemarkManager.getInstance().showRemarkDialog(SubmitBillActivity.this, remark,
            customRemark, name, new RemarkManager.RemarkConfirmListener() {
              @Override public void onConfirm(String remark, String customRemark) {
                LogUtils.logInfo("SubmitBillActivity", "remark = " + remark + ", customRemark = " + customRemark);
                RemarkBean mealRemark = new RemarkBean();
                mealRemark.setRemark(remark);
                mealRemark.setCustomRemark(customRemark);
                remarks.put(key, mealRemark);
                adapter.notifyDataSetChanged();
              }
            }, false);
      }
    });
    listView.setAdapter(adapter);
    // Shows the default labels, "即时" and "2", before any dialog is opened.
    timeText.setText(timeOptions[timeIndexValue]);
    peopleText.setText(peopleOptions[peopleIndexValue]);
  }

  /**
   * The result is stored first because the print and settle steps read its order number and keys.
   */
  @Override public void showSubmitResult(SubmitBillResultBean result) {
    ToastUtils.showToast(this, result.getMsg());
    submitResult = result;

    // Type 1 connects to the printer through the inherited helper; the receipt is printed in
    // onPrinterConnected.
    if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
      autoConnectAndPrint();
    }

    // Type 2 settles using the table key from the server result, with the total as both amounts
    // and an empty cf key.
    if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
      printPresenter.submitLocation(result.getTableposkey(), 1, Double.parseDouble(money),
          Double.parseDouble(money), "");
    }

    // Type 3 settles the same way but also passes the result's cfmainkey.
    if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
      printPresenter.submitLocation(result.getTableposkey(), 1, Double.parseDouble(money),
          Double.parseDouble(money), result.getCfmainkey());
    }

  }

  @Override public void showError(String message) {
    ToastUtils.showToast(this, message);
  }

  /**
   * Clearing the reference lets the next show create a fresh dialog; this field is shared with the
   * location loading methods.
   */
  @Override public void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  /**
   * Paid: returns to the existing main screen, clearing screens above it.
   */
  @Override public void showSuccess(String message) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  @Override public void showLocationError(String message) {
    ToastUtils.showToast(this, message);
  }

  @Override protected int getLayoutId() {
    return R.layout.activity_submit_bill;
  }

  /**
   * 打印机连接成功，开始调用打印机打印。
   */
  @Override public void onPrinterConnected() {
    // The order time is now. The serving time is now plus the chosen delay; for example, index 3
    // makes it 45 minutes later.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    String orderTime = dateFormat.format(new Date());
    String serverTime = DateUtils.getTimeAfterMinutes(getDelayMinutes());

    String remark;
    // "无" is printed only when both whole-order remark parts are empty; otherwise the label text,
    // both parts joined by a space, is printed.
    if (TextUtils.isEmpty(this.remark) && TextUtils.isEmpty(customRemark)) {
      remark = "无";
    } else {
      remark = remarkText.getText().toString();
    }

    // Resets the printer and sets line spacing before any content, so earlier modes do not carry
    // over.
    PrinterHelper.printBytes(PrinterHelper.initCommand);
    PrinterHelper.printBytes(PrinterHelper.lineSpacingCommand);

    // 居中对齐
    PrinterHelper.printBytes(PrinterHelper.alignCenterCommand);
    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
    PrinterHelper.print(UserUtils.getCurrentUser().getMember().getShopName() + "\n\n");

    // 居中对齐，双倍高度
    PrinterHelper.printBytes(PrinterHelper.doubleWidthHeightCommand);
    // The title extra is printed in double size as the table number.
    PrinterHelper.print("桌号:" + titleText.getText() + "\n\n");

    PrinterHelper.printBytes(PrinterHelper.normalSizeCommand);
    PrinterHelper.printBytes(PrinterHelper.alignLeftCommand);
    PrinterHelper.print(PrinterHelper.formatLeftRight("订单编号", submitResult.getOrderNo() + "\n"));
    PrinterHelper.print(PrinterHelper.formatLeftRight("点菜时间", orderTime + "\n"));
    PrinterHelper.print(PrinterHelper.formatLeftRight("上菜时间", serverTime + "\n"));
    PrinterHelper.print(PrinterHelper.formatLeftRight("用餐人数", peopleText.getText() + "人\n"));
    PrinterHelper.print("--------------------------------\n");
    PrinterHelper.printBytes(PrinterHelper.boldOnCommand);
    PrinterHelper.print(PrinterHelper.formatThreeColumns("项目", "数量", "小计\n"));
    PrinterHelper.print("--------------------------------\n");
    PrinterHelper.printBytes(PrinterHelper.boldOffCommand);
    // Each line subtotal is price × quantity parsed from strings. For example, price "12.5" and
    // quantity "2" give 25, formatted by formatMoney.
    for (MealBean meal : meals) {
      PrinterHelper.print(PrinterHelper.formatThreeColumns(meal.getName(), meal.getNum(),
          ToastUtils.formatMoney(
              Double.parseDouble(meal.getPrice()) * Double.parseDouble(meal.getNum())) + "\n"));
    }
    PrinterHelper.print("--------------------------------\n");
    // Strips the "元" suffix that initData added to the label, leaving the plain amount.
    PrinterHelper.print(
        PrinterHelper.formatLeftRight("总金额", totalMoneyText.getText().toString().replace("元", "") + "\n"));
    PrinterHelper.print("--------------------------------\n");
    PrinterHelper.print("备注:" + remark);
    // Blank lines feed the paper past the tear edge.
    PrinterHelper.print("\n\n\n\n\n");

    // Type 1 leaves for the main screen right after printing. Types 2 and 3 settle instead, and
    // type 3 uses the table from the extras rather than the one in the result.
    if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
      onPrintCancelled();
    }

    if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
      printPresenter.submitLocation(submitResult.getTableposkey(), 1, Double.parseDouble(money),
          Double.parseDouble(money), "");
    }

    if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
      printPresenter.submitLocation(tablePos.getTableposkey(), 1, Double.parseDouble(money),
          Double.parseDouble(money), submitResult.getCfmainkey());
    }
  }

  /**
   * Request code 100 matches the remark launch in onClick. The label joins both parts with a
   * space.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 100 && resultCode == RESULT_OK) {
      remark = data.getStringExtra("remark");
      customRemark = data.getStringExtra("customRemark");
      remarkText.setText(remark + " " + customRemark);
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_choose: {
        // Closes this screen, going back to the previous one.
        finish();
        break;
      }
      case R.id.layout_time: {
        showTimeDialog();
        break;
      }
      case R.id.layout_people_num: {
        showPeopleDialog();
        break;
      }
      case R.id.layout_remark: {
        Intent intent = new Intent();
        intent.putExtra("remark", remark);
        intent.putExtra("customRemark", customRemark);
        intent.setClass(this, AddRemarkActivity.class);
        startActivityForResult(intent, 100);
        break;
      }
      // 点单
      case R.id.btn_submit: {
        // Copies each dish's remark into its zuofa as "remark customRemark" so the JSON carries
        // it. Dishes with no map entry keep their current value.
        for (MealBean meal : meals) {
          if (remarks != null && remarks.containsKey(meal.getItemkey())) {
            RemarkBean mealRemark = remarks.get(meal.getItemkey());
            meal.setZuofa(mealRemark.getRemark() + " " + mealRemark.getCustomRemark());
          }
        }
        mealsJson = JSON.toJSONString(meals);
        // Type 1 sends the time and people labels as shown. Type 2 sends table 0, one person and
        // "即时". Type 3 sends its table with the same fixed values. Any other type submits nothing.
        if (UserUtils.getCurrentUser().getMember().getShopType() == 1) {
          submitPresenter.submitBill(tablePos.getTableposkey(), peopleText.getText().toString(),
              timeText.getText().toString(), remark, customRemark, mealsJson);
        } else if (UserUtils.getCurrentUser().getMember().getShopType() == 2) {
          submitPresenter.submitBill(0, "1", "即时", remark, customRemark, mealsJson);
        } else if (UserUtils.getCurrentUser().getMember().getShopType() == 3) {
          submitPresenter.submitBill(tablePos.getTableposkey(), "1", "即时", remark, customRemark,
              mealsJson);
        } else {
          return;
        }
        break;
      }
    }
  }

  /**
   * 显示加载等待条
   */
  @Override public void showLocationLoading() {
    // Assigns the shared dialog field; touching outside does not dismiss it.
    loadingDialog = LoadingDialog.show(this, "买单中...", true, null);
    loadingDialog.setCanceledOnTouchOutside(false);
  }

  @Override public void hideLocationLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  /**
   * Same shared dialog field as the location loading, with the submit message.
   */
  @Override public void showLoading() {
    loadingDialog = LoadingDialog.show(this, "提交订单中", true, null);
    loadingDialog.setCanceledOnTouchOutside(false);
  }

  /**
   * Unsubscribes both presenters created in initData and drops the references.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    submitPresenter.unsubscribe();
    submitPresenter = null;
    printPresenter.unsubscribe();
    printPresenter = null;
  }
}
