/*
 * Shows one takeout order from the launching intent and lets the merchant accept it, charge it
 * back or print its receipt over Bluetooth. initData reads the order and fills the views. onClick
 * picks an action from the order's status string and the accept-and-print preference, then calls a
 * presenter or prints directly. The ResultView and DataView callbacks update the status, print,
 * redraw the buttons and set resultStatus. finishWithResult returns resultStatus to the caller
 * when the screen closes.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.TakeoutItemAdapter;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.DataPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.ResultPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.DataPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ConfirmTakeoutOrderPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BasePrintActivity;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.TakeoutPrinter;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.restaurant.diandian.merchant.view.SpacingItemDecoration;
import com.restaurant.diandian.merchant.view.SwipeMenuRecyclerView;

public class TakeoutBillDetailActivity extends BasePrintActivity implements View.OnClickListener, ResultPresenter.ResultView, DataPresenter.DataView {

    private TextView tvTitle, tvChargeBack, tvReceiver, tvLinkPhone, tvAddress, tvBottom, tvFoodNum, tvTotalMoney, tvRemark;
    private RelativeLayout layoutRemark, layoutBottom;
    private SwipeMenuRecyclerView recyclerView;
    private Toolbar toolbar;

    private LoadingDialog loadingDialog;
    private ResultPresenter acceptPresenter;
    private DataPresenter refundPresenter;
    private GetTakeoutOrderListResultBean.RowsEntity order;
    /**
     * orderTitle is computed once in initData and reused for every print. resultStatus stays null
     * until an accept or charge-back callback sets it, and only then is a result sent back.
     */
    private String orderTitle, resultStatus;
    private TakeoutItemAdapter itemAdapter;
    /**
     * Re-read from the "isAcceptAndPrint" preference (default true) on every accept or charge-back
     * tap, so a changed setting applies without reopening the screen.
     */
    private boolean acceptAndPrint;//接单并打印

    /**
     * Stays -1 until the first action tap. It is assigned before the printer-connection check, so
     * it holds the last attempted action even when that tap stopped for Bluetooth.
     */
    private int operationType = -1;//0接单；1退单；2打印

    /**
     * Returns true only when AppSession.connected is set. Otherwise it calls the inherited
     * enableBluetooth and returns false, and every caller then returns without acting on that tap.
     */
    private boolean showConnectPrompt() {
        if (AppSession.connected) {
            return true;
        } else {
            enableBluetooth();
            return false;
        }
    }

    // Hands the changed status back to the caller before closing
    private void finishWithResult() {
        // resultStatus is set only by the accept or charge-back callbacks, so leaving an untouched
        // order closes without a result. Otherwise the caller gets RESULT_OK with the new status
        // under "status".
        if (!TextUtils.isEmpty(resultStatus)) {
            Intent data = new Intent();
            data.putExtra("status", resultStatus);
            setResult(RESULT_OK, data);
            finish();
        }
        finish();
    }

    /**
     * Status "1" shows accept plus charge-back, "2" shows print plus charge-back, and "4" shows
     * print and hides charge-back. Any other status leaves both views as they are. It is called
     * after every status change, so the bottom button matches what onClick will do.
     */
    private void updateButtonState() {
        if ("1".equals(order.getStatus())) {
            tvChargeBack.setVisibility(View.VISIBLE);
            tvBottom.setText("确认接单");
        } else if ("2".equals(order.getStatus())) {
            tvChargeBack.setVisibility(View.VISIBLE);
            tvBottom.setText("打 印");
        } else if ("4".equals(order.getStatus())) {
            tvChargeBack.setVisibility(View.GONE);
            tvBottom.setText("打 印");
        }
    }

    private void showAddressDialog () {
        // Opens only for a non-empty address. The dialog ignores back and outside touches, so its
        // positive button, whose listener is null, is what closes it.
        if (order != null && !TextUtils.isEmpty(order.getAddress())) {
            //创建对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("收货地址");
            builder.setMessage(order.getAddress());
            builder.setCancelable(false);
            builder.setPositiveButton("确定", null).create().show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_takeout_bill_detail;
    }

    @Override
    protected void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvChargeBack = (TextView) findViewById(R.id.tv_charge_back);
        tvChargeBack.setOnClickListener(this);

        tvReceiver = (TextView) findViewById(R.id.tv_receiver);
        tvLinkPhone = (TextView) findViewById(R.id.tv_link_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        layoutBottom.setOnClickListener(this);
        tvBottom = (TextView) findViewById(R.id.tv_bottom);

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);

        tvFoodNum = (TextView) findViewById(R.id.tv_food_num);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        layoutRemark = (RelativeLayout) findViewById(R.id.layout_remark);
        layoutRemark.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        findViewById(R.id.layout_address).setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // The presenters are created before the order check below, so onDestroy has both to
        // unsubscribe even when no order was passed.
        acceptPresenter = new ConfirmTakeoutOrderPresenterImpl(this);
        refundPresenter = new DataPresenterImpl(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacingItemDecoration(3));

        // The order arrives as a Serializable under "data". Without it the method returns early
        // and the views keep their layout defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            order = (GetTakeoutOrderListResultBean.RowsEntity) getIntent().getExtras().getSerializable("data");
        }

        if (order == null) {
            return;
        }

        orderTitle = ToastUtils.formatOrderTitle(order.getOrigin(), order.getType());
        tvTitle.setText(orderTitle);
        tvRemark.setText(order.getComm());

        tvReceiver.setText(order.getLinkman() + "(" + order.getSex() + ")");
        tvLinkPhone.setText(order.getLinktel());
        tvAddress.setText(order.getAddress());

        updateButtonState();
        // Three items give "共3项". With a null item list the count keeps its layout text, while the
        // adapter below still receives null.
        if (order.getItems() != null) {
            tvFoodNum.setText("共" + order.getItems().size() + "项");
        }
        tvTotalMoney.setText("￥" + ToastUtils.formatMoney(order.getAmount()));

        itemAdapter = new TakeoutItemAdapter(this, order.getItems());
        recyclerView.setAdapter(itemAdapter);

    }

    /**
     * DataView success callback. It sets status "4" in both order and resultStatus, prints passing
     * 1 (the charge-back value of operationType), and redraws the buttons, which hides
     * charge-back.
     */
    @Override
    public void onDataLoaded(String result) {
        resultStatus = "4";
        order.setStatus("4");
        TakeoutPrinter.printTakeoutOrder(order, 1, orderTitle, this);
        updateButtonState();
    }

    /**
     * hideLoading and hideDataLoading close the same loadingDialog. Clearing the field lets the
     * next show call build a fresh dialog and makes a repeated hide a no-op.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showDataLoading() {
        loadingDialog = LoadingDialog.show(this, "退单中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showDataMessage(String info) {
        ToastUtils.showToast(this, info);
    }

    @Override
    public void hideDataLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * ResultView callback that ignores its argument and records status "2". It updates order and
     * resultStatus, prints passing 0 (the accept value of operationType), and redraws the buttons
     * so the bottom one reads print.
     */
    @Override
    public void showMessage(String error) {
        resultStatus = "2";
        order.setStatus("2");
        TakeoutPrinter.printTakeoutOrder(order, 0, orderTitle, this);
        updateButtonState();

    }

    @Override
    public void showLoading() {
        loadingDialog = LoadingDialog.show(this, "接单中", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showError(String info) {
        ToastUtils.showToast(this, info);
    }


    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_bottom:
                // Only status "1" takes the accept branch. Every other status, including "2", "4"
                // and a null order, falls through to the print branch.
                if (order != null && "1".equals(order.getStatus())) {

                    acceptAndPrint = (boolean) PreferenceUtils.getPreference(this, "isAcceptAndPrint", true);

                    //接单
                    if (order == null) {
                        return;
                    }
                    operationType = 0;
                    // The printer must be connected only when accept-and-print is on. With it off,
                    // the accept request goes out without Bluetooth.
                    if (acceptAndPrint && !showConnectPrompt()) {
                        return;
                    }
                    acceptPresenter.loadResult(order.getBid());

                } else {
                    if (order == null) {
                        return;
                    }
                    operationType = 2;
                    //打印小票
                    if (!showConnectPrompt()) {
                        return;
                    }
                    TakeoutPrinter.printTakeoutOrder(order, 2, orderTitle, this);
                }
                break;
            case R.id.tv_charge_back:
                acceptAndPrint = (boolean) PreferenceUtils.getPreference(this, "isAcceptAndPrint", true);

                //退单
                if (order == null) {
                    return;
                }

                operationType = 1;

                // As with accepting, a charge-back waits for a printer connection only when
                // accept-and-print is enabled.
                if (acceptAndPrint && !showConnectPrompt()) {
                    return;
                }

                refundPresenter.loadData(order.getBid());
                break;
            case R.id.layout_remark:
                break;
            case R.id.layout_address:
                showAddressDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        acceptPresenter.unsubscribe();
        acceptPresenter = null;
        refundPresenter.unsubscribe();
        refundPresenter = null;
    }
}
