/*
 * Shows a table's current bill and lets staff mark exceptions on it before sending them to the
 * server. initData reads the bill detail from the "detail" extra and the table from the "data"
 * extra, then showBill fills a paid section and an unpaid section. Each section has its own
 * adapter, whose listener replaces the matching exception map held here. On submit, onClick tags
 * unpaid entries with type "0" and paid entries with "1", serializes them with fastjson, and hands
 * them to the presenter with the meal key, the staff switch and the remark. The presenter answers
 * through the UploadView callbacks: showMessage closes the screen with RESULT_OK, while showError
 * only shows a toast.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.WeiFuBillAdapter;
import com.restaurant.diandian.merchant.adapter.YiFuBillAdapter;
import com.restaurant.diandian.merchant.bean.ExceptionBean;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.UploadContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillFlagPresenter;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.view.MyScrollview;
import com.restaurant.diandian.merchant.view.SwipeMenuRecyclerView;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.restaurant.diandian.merchant.view.SpacingItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 描述：标记订单
 */

public class FlagBillActivity extends BaseActivity implements View.OnClickListener, UploadContract.UploadView {
    /**
     * Paid-section widgets; showBill hides the whole group when there are no paid items, and
     * otherwise decides row by row which total rows to show.
     */
    private View viewPay;
    private RelativeLayout layoutFoodTitlePay;
    private SwipeMenuRecyclerView recyclerViewPay;
    private TextView tvFoodNumPay;
    private View viewTotalPay;
    private RelativeLayout layoutTotalPay;
    private TextView tvTotalMoneyPay;
    private RelativeLayout layoutTotalPayException;
    private TextView tvTotalPayException;
    private RelativeLayout layoutTotalPayDiscount;
    private TextView tvTotalPayDiscount;
    private RelativeLayout layoutTotalPayNormal;
    private TextView tvTotalMoneyPayNormal;

    /**
     * Unpaid-section widgets, matching the paid ones except that there is no discount row.
     */
    private View viewNoPay;
    private RelativeLayout layoutFoodTitleNoPay;
    private SwipeMenuRecyclerView recyclerViewNoPay;
    private TextView tvFoodNumNoPay;
    private View viewTotalNoPay;
    private RelativeLayout layoutTotalNoPay;
    private TextView tvTotalMoneyNoPay;
    private RelativeLayout layoutTotalNoPayException;
    private TextView tvTotalNoPayException;
    private RelativeLayout layoutTotalNoPayNormal;
    private TextView tvTotalMoneyNoPayNormal;

    /**
     * Set by showLoading and cleared by hideLoading, so null means no dialog is open.
     */
    private LoadingDialog loadingDialog;
    /**
     * References to the bill detail's own item lists, which are handed straight to the adapters.
     */
    private List<GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity> yiFuItems;
    private List<GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity> weiFuItems;
    private YiFuBillAdapter paidBillAdapter;
    private WeiFuBillAdapter unpaidBillAdapter;
    //已买单异常集合
    private Map<String, ExceptionBean> yiFuExceptions = new HashMap<>();
    //未买单异常集合
    private Map<String, ExceptionBean> weiFuExceptions = new HashMap<>();
    /**
     * Comes from the "detail" extra; on submit only its meal key is sent, identifying the bill.
     */
    private GetTablePosCurrentBillDetailResultBean billDetail;
    /**
     * Created in initData, then detached and set to null in onDestroy.
     */
    private UploadContract presenter;
    private TextView tvTitle;
    private TextView tvTitleException;
    private TextView tvSubtitle;
    private Toolbar toolbar;
    private Switch switchValid;
    private RelativeLayout layoutExceptionRemark, layoutSubmit;
    private TextView tvRemark;
    /**
     * Comes from the "data" extra and is used only for the title and subtitle.
     */
    private GetEnableTablePosListResultBean.ResultsEntity tableEntity;
    private MyScrollview scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flag_bill;
    }

    @Override
    protected void initViews() {
        // Only looks up views and registers this activity as click listener for the remark row and
        // the submit row, both handled in onClick; initData relies on every field set here.
        viewPay = findViewById(R.id.view_pay);
        viewTotalPay = findViewById(R.id.view_total_pay);
        layoutFoodTitlePay = (RelativeLayout) findViewById(R.id.layout_food_title_pay);
        layoutTotalPayDiscount = (RelativeLayout) findViewById(R.id.layout_total_pay_discount);
        layoutTotalPayException = (RelativeLayout) findViewById(R.id.layout_total_pay_exception);
        layoutTotalPay = (RelativeLayout) findViewById(R.id.layout_total_pay);
        recyclerViewPay = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view_pay);
        tvFoodNumPay = (TextView) findViewById(R.id.tv_food_num_pay);
        tvTotalPayException = (TextView) findViewById(R.id.tv_total_pay_exception);
        tvTotalPayDiscount = (TextView) findViewById(R.id.tv_total_pay_discount);
        tvTotalMoneyPay = (TextView) findViewById(R.id.tv_total_money_pay);
        tvTotalMoneyPayNormal = (TextView) findViewById(R.id.tv_total_money_pay_normal);
        layoutTotalPayNormal = (RelativeLayout) findViewById(R.id.layout_total_pay_normal);


        viewNoPay = findViewById(R.id.view_no_pay);
        viewTotalNoPay = findViewById(R.id.view_total_no_pay);
        layoutTotalNoPayException = (RelativeLayout) findViewById(R.id.layout_total_no_pay_exception);
        layoutFoodTitleNoPay = (RelativeLayout) findViewById(R.id.layout_food_title_no_pay);
        layoutTotalNoPay = (RelativeLayout) findViewById(R.id.layout_total_no_pay);
        recyclerViewNoPay = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view_no_pay);
        tvFoodNumNoPay = (TextView) findViewById(R.id.tv_food_num_no_pay);
        tvTotalNoPayException = (TextView) findViewById(R.id.tv_total_no_pay_exception);
        tvTotalMoneyNoPay = (TextView) findViewById(R.id.tv_total_money_no_pay);
        layoutTotalNoPayNormal = (RelativeLayout) findViewById(R.id.layout_total_no_pay_normal);
        tvTotalMoneyNoPayNormal = (TextView) findViewById(R.id.tv_total_money_no_pay_normal);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitleException = (TextView) findViewById(R.id.tv_title_exception);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        scrollView = (MyScrollview) findViewById(R.id.scrollView);
        layoutSubmit = (RelativeLayout) findViewById(R.id.layout_submit);
        layoutSubmit.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        switchValid = (Switch) findViewById(R.id.switch_valid);

        layoutExceptionRemark = (RelativeLayout) findViewById(R.id.layout_exception_remark);
        layoutExceptionRemark.setOnClickListener(this);
        tvRemark = (TextView) findViewById(R.id.tv_remark);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is built before the extras are read. getExtras is not checked for null, so
        // starting this screen without extras fails here.
        presenter = new BillFlagPresenter(this);
        billDetail = (GetTablePosCurrentBillDetailResultBean) getIntent().getExtras().getSerializable("detail");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both lists are vertical and use the same spacing decoration of 3.
        recyclerViewPay.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPay.addItemDecoration(new SpacingItemDecoration(3));

        recyclerViewNoPay.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewNoPay.addItemDecoration(new SpacingItemDecoration(3));

        //桌台信息
        tableEntity = (GetEnableTablePosListResultBean.ResultsEntity) getIntent().getExtras().getSerializable("data");

        // State 2 shows the unpaid label and 3 the paid label; any other state leaves the subtitle
        // as the layout defines it.
        if (tableEntity.getState() == 2) {
            tvSubtitle.setText("未买单");
        } else if (tableEntity.getState() == 3) {
            tvSubtitle.setText("已买单");
        }
        // When isRoom is 0, the title is the table number plus the table suffix, for example 12
        // gives "12号桌"; any other value shows the room's name.
        if (tableEntity.getIsRoom() == 0) {//餐桌
            tvTitle.setText(tableEntity.getTableNo() + "号桌");
        } else {
            //包间
            tvTitle.setText(tableEntity.getTableName());
        }


        /**
         * 展示账单详情
         */
        showBill(billDetail);

    }

    /**
     * 展示已买单、未买单状态
     *
     * @param detail 账单详情
     */
    public void showBill(GetTablePosCurrentBillDetailResultBean detail) {
        // A null or empty paid list hides the whole paid section and creates no adapter, so
        // yiFuExceptions stays an empty map and adds nothing on submit.
        if (detail.getArrYiFu() == null || detail.getArrYiFu().isEmpty()) {
            //没有已买单的
            /**
             *    隐藏
             * viewPay                已买单
             * layoutFoodTitlePay     菜品标题
             * recyclerViewPay        已买单菜品列表
             * layoutTotalPayNormal   实付合计
             * viewTotalPay
             * layoutTotalPay
             * layoutTotalPayException
             * layoutTotalPayDiscount
             */
            viewPay.setVisibility(View.GONE);
            layoutFoodTitlePay.setVisibility(View.GONE);
            recyclerViewPay.setVisibility(View.GONE);
            layoutTotalPayNormal.setVisibility(View.GONE);
            viewTotalPay.setVisibility(View.GONE);
            layoutTotalPay.setVisibility(View.GONE);
            layoutTotalPayException.setVisibility(View.GONE);
            layoutTotalPayDiscount.setVisibility(View.GONE);
        } else {
            //有已买单的数据
            viewPay.setVisibility(View.VISIBLE);
            layoutFoodTitlePay.setVisibility(View.VISIBLE);
            recyclerViewPay.setVisibility(View.VISIBLE);

            //既有异常项又有折扣项
            if (detail.getMapYiFu().getExceptionAmount() != 0 && detail.getMapYiFu().getDiscountAmount() != 0) {
                viewTotalPay.setVisibility(View.VISIBLE);
                layoutTotalPay.setVisibility(View.VISIBLE);
                layoutTotalPayException.setVisibility(View.VISIBLE);
                layoutTotalPayDiscount.setVisibility(View.VISIBLE);
            } else if (detail.getMapYiFu().getExceptionAmount() != 0) {
                //有异常项
                viewTotalPay.setVisibility(View.VISIBLE);
                layoutTotalPay.setVisibility(View.VISIBLE);
                layoutTotalPayException.setVisibility(View.VISIBLE);
                layoutTotalPayDiscount.setVisibility(View.GONE);
            } else if (detail.getMapYiFu().getDiscountAmount() != 0) {
                //有折扣项
                viewTotalPay.setVisibility(View.VISIBLE);
                layoutTotalPay.setVisibility(View.VISIBLE);
                layoutTotalPayException.setVisibility(View.GONE);
                layoutTotalPayDiscount.setVisibility(View.VISIBLE);
            } else {
                //无异常、折扣项的时候，合计栏不显示
                viewTotalPay.setVisibility(View.GONE);
                layoutTotalPay.setVisibility(View.GONE);
                layoutTotalPayException.setVisibility(View.GONE);
                layoutTotalPayDiscount.setVisibility(View.GONE);
            }
            // All four totals are written whether or not their rows are visible; getMapYiFu is
            // called without a null check whenever the paid list has items.
            tvFoodNumPay.setText("共" + detail.getMapYiFu().getNum() + "项");
            tvTotalMoneyPay.setText("￥" + ToastUtils.formatPrice(detail.getMapYiFu().getAmount()));
            //异常合计
            tvTotalPayException.setText("￥" + ToastUtils.formatPrice(detail.getMapYiFu().getExceptionAmount()));
            //折扣合计
            tvTotalPayDiscount.setText("￥" + ToastUtils.formatPrice(detail.getMapYiFu().getDiscountAmount()));
            //实付款
            tvTotalMoneyPayNormal.setText("￥" + ToastUtils.formatPrice(detail.getMapYiFu().getRealAmount()));

            yiFuItems = detail.getArrYiFu();
            paidBillAdapter = new YiFuBillAdapter(this, yiFuItems);
            // The listener takes the adapter's map itself, not a copy, so submit reads the map the
            // adapter reported last.
            paidBillAdapter.setExceptionListener(new YiFuBillAdapter.ExceptionListener() {
                @Override
                public void onExceptionChanged(Map<String, ExceptionBean> exceptions) {
                    yiFuExceptions = exceptions;
                }
            });
            recyclerViewPay.setAdapter(paidBillAdapter);
        }

        // The unpaid section follows the same rules as the paid one, but its total bar depends
        // only on the exception amount, because it has no discount row.
        if (detail.getArrWeiFu() == null || detail.getArrWeiFu().isEmpty()) {

        /*
         *    隐藏
         * viewNoPay               未买单
         * layoutFoodTitleNoPay    菜品标题
         * recyclerViewNoPay       未买单菜品列表
         * layoutTotalNoPayNormal  实付合计
         * viewTotalNoPay
         * layoutTotalNoPay
         * layoutTotalNoPayException
         */
            viewNoPay.setVisibility(View.GONE);
            layoutFoodTitleNoPay.setVisibility(View.GONE);
            recyclerViewNoPay.setVisibility(View.GONE);
            layoutTotalNoPayNormal.setVisibility(View.GONE);
            viewTotalNoPay.setVisibility(View.GONE);
            layoutTotalNoPay.setVisibility(View.GONE);
            layoutTotalNoPayException.setVisibility(View.GONE);
        } else {//有未买单数据
            viewNoPay.setVisibility(View.VISIBLE);
            layoutFoodTitleNoPay.setVisibility(View.VISIBLE);
            recyclerViewNoPay.setVisibility(View.VISIBLE);
            // With an exception amount of 0, the whole unpaid total bar is hidden, and
            // layoutTotalNoPayNormal keeps its layout visibility.
            if (detail.getMapWeiFu().getExceptionAmount() != 0) {
                viewTotalNoPay.setVisibility(View.VISIBLE);
                layoutTotalNoPay.setVisibility(View.VISIBLE);
                layoutTotalNoPayException.setVisibility(View.VISIBLE);

            } else {
                viewTotalNoPay.setVisibility(View.GONE);
                layoutTotalNoPay.setVisibility(View.GONE);
                layoutTotalNoPayException.setVisibility(View.GONE);
            }
            tvFoodNumNoPay.setText("共" + detail.getMapWeiFu().getNum() + "项");
            tvTotalMoneyNoPay.setText("￥" + ToastUtils.formatPrice(detail.getMapWeiFu().getAmount()));
            tvTotalNoPayException.setText("￥" + ToastUtils.formatPrice(detail.getMapWeiFu().getExceptionAmount()));
            tvTotalMoneyNoPayNormal.setText("￥" + ToastUtils.formatPrice(detail.getMapWeiFu().getRealAmount()));

            weiFuItems = detail.getArrWeiFu();
            unpaidBillAdapter = new WeiFuBillAdapter(this, weiFuItems);
            // As on the paid side, each change replaces weiFuExceptions with the map the unpaid
            // adapter passes in.
            unpaidBillAdapter.setExceptionListener(new WeiFuBillAdapter.ExceptionListener() {
                @Override
                public void onExceptionChanged(Map<String, ExceptionBean> exceptions) {
                    weiFuExceptions = exceptions;
                }
            });
            recyclerViewNoPay.setAdapter(unpaidBillAdapter);
        }

        // Only a hasException value of 1 shows the exception marker next to the title; any other
        // value hides it.
        if (detail.getHasException() == 1) {
            tvTitleException.setVisibility(View.VISIBLE);
        } else {
            tvTitleException.setVisibility(View.GONE);
        }

    }

    /**
     * Serves as the success callback: after the toast it returns RESULT_OK with an empty intent
     * and closes, so the calling screen can tell that the flag was saved.
     */
    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message);
        setResult(RESULT_OK, new Intent());
        finish();

    }

    /**
     * Dismisses only a dialog that is showing, then drops the reference, so the next showLoading
     * creates a new one.
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * On failure the screen stays open with its selections intact, so the user can submit again.
     */
    @Override
    public void showError(String message) {
        ToastUtils.showToast(this, message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String code = data.getStringExtra("info");
            tvRemark.setText(code);
        }
    }

    @Override
    public void onClick(View v) {
        // The remark row opens the text editor for the solution remark; the submit row checks the
        // selected exceptions and sends them.
        switch (v.getId()) {
            case R.id.layout_exception_remark:
                //解决方案
                String solution = tvRemark.getText().toString();
                // The current remark is passed in so the input screen starts from it; 1 is the
                // input type and 100 the request code of editInfo.
                editInfo("解决方案", solution, 1, 100);
                break;
            case R.id.layout_submit:
                StringBuilder sb = new StringBuilder();
                List<ExceptionBean> exceptionBeen = new ArrayList<ExceptionBean>();
                ExceptionBean exceptionBean;
                //未买单选中项
                if (!weiFuExceptions.isEmpty()) {
                    Set<Map.Entry<String, ExceptionBean>> entries = weiFuExceptions.entrySet();
                    Iterator<Map.Entry<String, ExceptionBean>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ExceptionBean> entry = iterator.next();
                        exceptionBean = entry.getValue();
                        // A single entry with no selected exception items stops the whole submit
                        // with a toast, so nothing is sent, even if other entries are complete.
                        if (exceptionBean.getList() == null || exceptionBean.getList().isEmpty()) {
                            ToastUtils.showToast(this, "尚未选择未买单的异常信息");
                            return;
                        }
                        // setType changes the bean that the adapter's map still holds, so the type
                        // stays on it if the user submits again.
                        exceptionBean.setType("0");
                        exceptionBeen.add(exceptionBean);
                    }

                }
                //已买单选中项
                if (!yiFuExceptions.isEmpty()) {
                    Set<Map.Entry<String, ExceptionBean>> entries = yiFuExceptions.entrySet();
                    Iterator<Map.Entry<String, ExceptionBean>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, ExceptionBean> entry = iterator.next();
                        exceptionBean = entry.getValue();
                        if (exceptionBean.getList() == null || exceptionBean.getList().isEmpty()) {
                            ToastUtils.showToast(this, "尚未选择已买单的异常信息");
                            return;
                        }
                        // "1" marks paid-section entries, as opposed to "0" for unpaid ones above.
                        exceptionBean.setType("1");
                        exceptionBeen.add(exceptionBean);
                    }
                }

                // This is reached when both maps are empty, for example when neither adapter has
                // reported a change yet.
                if (exceptionBeen.size() == 0) {
                    ToastUtils.showToast(this, "尚未选择异常信息");
                    return;
                }
                String str = JSON.toJSONString(exceptionBeen);
                LogUtils.logDebug("FlagBillActivity","str-->>"+str);
                // The switch becomes the integer flag the presenter expects: 1 when checked, 0
                // otherwise.
                int isFormStaff = switchValid.isChecked() ? 1 : 0;
                // The remark is sent as shown, which is an empty string if the user never edited
                // it.
                String remark = tvRemark.getText().toString();

                // The meal key, staff flag, remark and JSON list go to the presenter, which
                // reports back through showMessage or showError.
                presenter.submitFlagBill(billDetail.getCfmealkey(), isFormStaff,
                        remark, str);
                break;
        }
    }

    /**
     * Detaches the presenter from this view when the screen is destroyed, so it no longer refers
     * to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        presenter = null;
    }

    /**
     * Each call creates a new dialog and keeps only the newest in the field; touches outside the
     * dialog do not close it.
     */
    @Override
    public void showLoading() {
        loadingDialog = LoadingDialog.show(this, "提交中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }
}
