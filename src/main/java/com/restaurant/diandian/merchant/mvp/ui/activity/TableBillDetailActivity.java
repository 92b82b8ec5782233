/*
 * Shows the current bill of one table and lets staff act on it. initData reads the table from the
 * "data" extra and asks the bill presenter to load its detail by cfmainkey. showCurrentBillDetail
 * then fills the header and the paid and unpaid sections, building a swipe-enabled adapter for
 * each list. A swipe on a dish calls the sync presenter with flag 1 (serve) or 0 (cancel); the
 * swipe handlers first record the list, row and action in shared fields, which showLoading and
 * showMessage read back. The confirm button either opens the pay screen or clears the table
 * through the count presenter, depending on the table state. initData uses views that initViews
 * looks up, so initViews must run first.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.PaidItemAdapter;
import com.restaurant.diandian.merchant.adapter.UnpaidItemAdapter;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.CountPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.CurrentBillDetailPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.SyncPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PayPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PrintPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TablePosCurrentBillDetailPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.restaurant.diandian.merchant.view.MyScrollview;
import com.restaurant.diandian.merchant.view.SpacingItemDecoration;
import com.restaurant.diandian.merchant.view.SwipeMenuRecyclerView;

import java.util.List;

/**
 * 翻台牌---》未买单、已买单
 */
public class TableBillDetailActivity extends BaseActivity implements View.OnClickListener,
        CurrentBillDetailPresenter.CurrentBillDetailView, CountPresenter.CountView, SyncPresenter.SyncView {

    //title
    private TextView titleView;
    /**
     * Marker in the title, shown only when the loaded bill has an exception.
     */
    private TextView titleExceptionView;
    private TextView chooseView;

    //list
    private SwipeMenuRecyclerView payRecyclerView;
    private SwipeMenuRecyclerView noPayRecyclerView;
    /**
     * Rows of the paid list from the last load, shared with yiFuAdapter. showMessage updates an
     * entry in place, using selectedPosition as the index.
     */
    private List<GetTablePosCurrentBillDetailResultBean.ArrYiFuEntity> yiFuList;
    /**
     * Rows of the unpaid list from the last load, shared with weiFuAdapter and updated in place
     * the same way.
     */
    private List<GetTablePosCurrentBillDetailResultBean.ArrWeiFuEntity> weiFuList;

    //paidtitle
    private RelativeLayout payTitleLayout;
    private TextView payFoodNumView;
    private View payTotalView;
    private RelativeLayout payTotalLayout;
    private TextView payTotalMoneyView;
    private RelativeLayout payExceptionLayout;
    private TextView payExceptionText;
    private RelativeLayout payDiscountLayout;
    private TextView payDiscountText;
    private RelativeLayout payNormalLayout;
    private TextView payNormalText;
    private View payView;

    //unpaidtitle
    private RelativeLayout noPayTitleLayout;
    private TextView noPayFoodNumView;
    private View noPayTotalView;
    private RelativeLayout noPayTotalLayout;
    private TextView noPayTotalMoneyView;
    private RelativeLayout noPayExceptionLayout;
    private TextView noPayExceptionText;
    private RelativeLayout noPayNormalLayout;
    private TextView noPayNormalText;
    private View noPayView;

    //subtitle
    private TextView subtitleView;
    private TextView timeView;
    private TextView peopleNumView;
    private TextView remarkView;
    private RelativeLayout remarkLayout;

    //bottom
    private Button confirmButton;
    private LinearLayout bottomLayout;
    private LinearLayout flagLayout;
    private RelativeLayout exceptionLayout;
    private TextView exceptionTextView;
    private View exceptionView;
    private ProgressBar progressBar;
    /**
     * One field serves both the serve/cancel dialog and the clear-table dialog, so only the most
     * recent dialog is reachable for dismissal.
     */
    private LoadingDialog loadingDialog;
    private Toolbar toolbar;

    //common
    private CurrentBillDetailPresenter billPresenter;
    /**
     * Clears the table through loadCount; its result arrives in the CountView callbacks below.
     */
    private CountPresenter clearPresenter;
    private SyncPresenter dishPresenter;
    /**
     * Table taken from the "data" extra. State 2 or 3 decides the subtitle, the button text and
     * what confirm does, and cfmainkey is the key used for every reload of the bill.
     */
    private GetEnableTablePosListResultBean.ResultsEntity table;
    /**
     * Null until the first showCurrentBillDetail; the flag click checks for null and the pay click
     * falls back to a null mealkey.
     */
    private GetTablePosCurrentBillDetailResultBean billDetail;
    /**
     * Both values are turned from null into "" before they are displayed or passed to the remark
     * screen.
     */
    private String remark, customRemark;
    private MyScrollview scrollView;
    private PaidItemAdapter yiFuAdapter;
    private UnpaidItemAdapter weiFuAdapter;
    private boolean isServeAction;//是否为划菜动作(true为划菜；false为取消划菜)
    private boolean isYiFuSelected;//是否操作已付列表
    /**
     * Read from the "isSubmit" extra. When true, the first bill result is dropped and the bill is
     * requested once more.
     */
    private boolean isSubmitting = false;//是否正在提交
    /**
     * Index of the swiped row, read back by showMessage once the sync request answers.
     */
    private int selectedPosition;

    /**
     * Every view that registers this activity as its click listener here has a matching case in
     * onClick.
     */
    @Override
    protected void initViews() {
        exceptionView = findViewById(R.id.view_exception);
        exceptionLayout = (RelativeLayout) findViewById(R.id.layout_exception);
        exceptionTextView = (TextView) findViewById(R.id.tv_exception);

        payView = findViewById(R.id.view_pay);
        payTotalView = findViewById(R.id.view_total_pay);
        payTitleLayout = (RelativeLayout) findViewById(R.id.layout_food_title_pay);
        payTotalLayout = (RelativeLayout) findViewById(R.id.layout_total_pay);
        payDiscountLayout = (RelativeLayout) findViewById(R.id.layout_total_pay_discount);
        payExceptionLayout = (RelativeLayout) findViewById(R.id.layout_total_pay_exception);
        payRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view_pay);
        payFoodNumView = (TextView) findViewById(R.id.tv_food_num_pay);
        payTotalMoneyView = (TextView) findViewById(R.id.tv_total_money_pay);
        payExceptionText = (TextView) findViewById(R.id.tv_total_pay_exception);
        payDiscountText = (TextView) findViewById(R.id.tv_total_pay_discount);
        payNormalText = (TextView) findViewById(R.id.tv_total_money_pay_normal);
        payNormalLayout = (RelativeLayout) findViewById(R.id.layout_total_pay_normal);

        noPayView = findViewById(R.id.view_no_pay);
        noPayTotalView = findViewById(R.id.view_total_no_pay);
        noPayExceptionLayout = (RelativeLayout) findViewById(R.id.layout_total_no_pay_exception);
        noPayTitleLayout = (RelativeLayout) findViewById(R.id.layout_food_title_no_pay);
        noPayTotalLayout = (RelativeLayout) findViewById(R.id.layout_total_no_pay);
        noPayRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view_no_pay);
        noPayFoodNumView = (TextView) findViewById(R.id.tv_food_num_no_pay);
        noPayExceptionText = (TextView) findViewById(R.id.tv_total_no_pay_exception);
        noPayTotalMoneyView = (TextView) findViewById(R.id.tv_total_money_no_pay);
        noPayNormalLayout = (RelativeLayout) findViewById(R.id.layout_total_no_pay_normal);
        noPayNormalText = (TextView) findViewById(R.id.tv_total_money_no_pay_normal);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleExceptionView = (TextView) findViewById(R.id.tv_title_exception);
        chooseView = (TextView) findViewById(R.id.tv_choose);
        chooseView.setOnClickListener(this);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        timeView = (TextView) findViewById(R.id.tv_time);
        peopleNumView = (TextView) findViewById(R.id.tv_people_num);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        remarkLayout = (RelativeLayout) findViewById(R.id.layout_remark);
        remarkLayout.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        scrollView = (MyScrollview) findViewById(R.id.scrollView);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        flagLayout = (LinearLayout) findViewById(R.id.layout_flag);
        flagLayout.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        exceptionLayout.setOnClickListener(this);
    }

    /**
     * The text depends on isServeAction, so both swipe handlers set that flag before calling
     * syncUp.
     */
    @Override
    public void showLoading() {
        loadingDialog = LoadingDialog.show(this, isServeAction ? "划菜中..." : "取消划菜中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideLoading() {
        // The field is cleared after dismissal, so a repeated call does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableBillDetailActivity.this.finish();
            }
        });

        //隐藏换菜按钮
        if (!UserUtils.getPowerCodes().contains("fd_zhuoweijiesuan")) {
            // Without the fd_zhuoweijiesuan power code the choose button is removed from the
            // layout, so the tv_choose case in onClick cannot be reached.
            chooseView.setVisibility(View.GONE);
        }
        // Each presenter receives this activity as its view; onDestroy unsubscribes all three.
        billPresenter = new TablePosCurrentBillDetailPresenterImpl(this);
        clearPresenter = new PayPresenterImpl(this);
        dishPresenter = new PrintPresenterImpl(this);

        // Both lists use a vertical linear layout with the same item decoration.
        payRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        payRecyclerView.addItemDecoration(new SpacingItemDecoration(3));
        noPayRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        noPayRecyclerView.addItemDecoration(new SpacingItemDecoration(3));

        // A null table gets a toast and no load. The header texts and the confirm action then stay
        // unset.
        table = (GetEnableTablePosListResultBean.ResultsEntity) getIntent().getExtras().getSerializable("data");
        // Defaults to false when the extra is absent.
        isSubmitting = getIntent().getBooleanExtra("isSubmit",false);
        if (table != null) {
            // Only states 2 and 3 set texts. For any other state, confirm does nothing, because
            // onClick checks the same two values.
            if (table.getState() == 2) {
                subtitleView.setText("未买单");
                confirmButton.setText("买单");
            } else if (table.getState() == 3) {
                subtitleView.setText("已买单");
                confirmButton.setText("清台");
            }
            // isRoom 0 shows the table number, e.g. tableNo 5 gives "5号桌"; any other value shows
            // the table name.
            if (table.getIsRoom() == 0) {
                titleView.setText(table.getTableNo() + "号桌");
            } else {
                titleView.setText(table.getTableName());
            }
            billPresenter.loadCurrentBillDetail(table.getCfmainkey());
        } else {
            ToastUtils.show(this, "获取订单详情失败");
        }
    }

    //数据填充
    @Override
    public void showCurrentBillDetail(GetTablePosCurrentBillDetailResultBean bill) {
        // With isSubmit true, the first result is dropped, the flag is cleared and a second load
        // is started. Only that second result is rendered, and later reloads render directly.
        if (isSubmitting){
            isSubmitting = false;
            billPresenter.loadCurrentBillDetail(table.getCfmainkey());
            return;
        }

        //外放数据时使用
        billDetail = bill;
        // The bill is kept in billDetail for the flag, exception and pay actions.
        remark = bill.getRemark();
        customRemark = bill.getCustomRemark();
        //subtitle
        timeView.setText(bill.getScTime());
        peopleNumView.setText(String.valueOf(bill.getPeopleNum()));
        // Null remarks become "" so the text never shows "null", e.g. remark null and customRemark
        // "少辣" display as " 少辣".
        if (remark == null) {
            remark = "";
        }
        if (customRemark == null) {
            customRemark = "";
        }
        remarkView.setText(remark + " " + customRemark);

        //已付
        if (bill.getArrYiFu() != null && !bill.getArrYiFu().isEmpty()) {
            // The paid section is shown only for a non-empty list; otherwise every paid view is
            // hidden below.
            payView.setVisibility(View.VISIBLE);
            payTitleLayout.setVisibility(View.VISIBLE);
            payRecyclerView.setVisibility(View.VISIBLE);

            // If either amount is 0, only the row whose amount is non-zero is shown, or neither
            // row and no total block when both are 0. When both are non-zero, both rows are shown.
            // Example: exception 0 and discount 5 shows the discount row alone.
            if (bill.getMapYiFu().getExceptionAmount() == 0 || bill.getMapYiFu().getDiscountAmount() == 0) {
                if (bill.getMapYiFu().getExceptionAmount() != 0) {
                    payTotalView.setVisibility(View.VISIBLE);
                    payTotalLayout.setVisibility(View.VISIBLE);
                    payExceptionLayout.setVisibility(View.VISIBLE);
                    payDiscountLayout.setVisibility(View.GONE);
                } else if (bill.getMapYiFu().getDiscountAmount() != 0) {
                    payTotalView.setVisibility(View.VISIBLE);
                    payTotalLayout.setVisibility(View.VISIBLE);
                    payExceptionLayout.setVisibility(View.GONE);
                    payDiscountLayout.setVisibility(View.VISIBLE);
                } else {
                    payTotalView.setVisibility(View.GONE);
                    payTotalLayout.setVisibility(View.GONE);
                    payExceptionLayout.setVisibility(View.GONE);
                    payDiscountLayout.setVisibility(View.GONE);
                }
            } else {
                payTotalView.setVisibility(View.VISIBLE);
                payTotalLayout.setVisibility(View.VISIBLE);
                payExceptionLayout.setVisibility(View.VISIBLE);
                payDiscountLayout.setVisibility(View.VISIBLE);
            }

            // The count reads "共N项". All amounts go through ToastUtils.formatAmount with a "￥"
            // prefix.
            payFoodNumView.setText("共" + bill.getMapYiFu().getNum() + "项");
            payTotalMoneyView.setText("￥" + ToastUtils.formatAmount(bill.getMapYiFu().getAmount()));
            payExceptionText.setText("￥" + ToastUtils.formatAmount(bill.getMapYiFu().getExceptionAmount()));
            payDiscountText.setText("￥" + ToastUtils.formatAmount(bill.getMapYiFu().getDiscountAmount()));
            payNormalText.setText("￥" + ToastUtils.formatAmount(bill.getMapYiFu().getRealAmount()));

            yiFuList = bill.getArrYiFu();
            // The adapter is rebuilt on every load. The handlers read the yiFuList field when a
            // swipe happens, send cfdetailkey as it is, and send itemkey turned into a string by
            // concatenation.
            yiFuAdapter = new PaidItemAdapter(TableBillDetailActivity.this, yiFuList);
            yiFuAdapter.setListener(new PaidItemAdapter.OnPaidItemActionListener() {
                @Override
                public void onSwipeLeft(int position) {
                    isYiFuSelected = true;
                    selectedPosition = position;
                    isServeAction = true;
                    // A serve swipe sends flag 1 and records the list, position and action first
                    // so showLoading and showMessage can pick the right text and row.
                    dishPresenter.syncUp(yiFuList.get(position).getCfdetailkey(), "" + yiFuList.get(position).getItemkey(), 1);
                }

                @Override
                public void onCancel(int position) {
                    isYiFuSelected = true;
                    selectedPosition = position;
                    isServeAction = false;
                    // Cancel sends flag 0; the recorded state tells showMessage to set the row
                    // to complete 0 once the request succeeds.
                    dishPresenter.syncUp(yiFuList.get(position).getCfdetailkey(), "" + yiFuList.get(position).getItemkey(), 0);
                }
            });
            payRecyclerView.setAdapter(yiFuAdapter);
        } else {
            // An empty or null paid list hides the whole paid block, including the normal-total
            // row.
            payView.setVisibility(View.GONE);
            payTitleLayout.setVisibility(View.GONE);
            payRecyclerView.setVisibility(View.GONE);
            payNormalLayout.setVisibility(View.GONE);
            payTotalView.setVisibility(View.GONE);
            payTotalLayout.setVisibility(View.GONE);
            payExceptionLayout.setVisibility(View.GONE);
            payDiscountLayout.setVisibility(View.GONE);
        }

        //未付
        if (bill.getArrWeiFu() != null && !bill.getArrWeiFu().isEmpty()) {
            // The total layout is made visible here, but the exception check below hides it again
            // when the unpaid exception amount is 0. Unlike the paid side, there is no discount
            // row.
            noPayView.setVisibility(View.VISIBLE);
            noPayTitleLayout.setVisibility(View.VISIBLE);
            noPayRecyclerView.setVisibility(View.VISIBLE);
            noPayTotalLayout.setVisibility(View.VISIBLE);

            if(bill.getMapWeiFu().getExceptionAmount() != 0){
                noPayTotalView.setVisibility(View.VISIBLE);
                noPayTotalLayout.setVisibility(View.VISIBLE);
                noPayExceptionLayout.setVisibility(View.VISIBLE);
            }else {
                noPayTotalView.setVisibility(View.GONE);
                noPayTotalLayout.setVisibility(View.GONE);
                noPayExceptionLayout.setVisibility(View.GONE);
            }

            // Same count and amount formatting as the paid side, taken from the unpaid summary
            // map.
            noPayFoodNumView.setText("共" + bill.getMapWeiFu().getNum() + "项");
            noPayTotalMoneyView.setText("￥" + ToastUtils.formatAmount(bill.getMapWeiFu().getAmount()));
            noPayExceptionText.setText("￥" + ToastUtils.formatAmount(bill.getMapWeiFu().getExceptionAmount()));
            noPayNormalText.setText("￥" + ToastUtils.formatAmount(bill.getMapWeiFu().getRealAmount()));

            weiFuList = bill.getArrWeiFu();
            // Same swipe wiring as the paid list. isYiFuSelected is false, so showMessage updates
            // weiFuList instead of yiFuList.
            weiFuAdapter = new UnpaidItemAdapter(TableBillDetailActivity.this, weiFuList);
            weiFuAdapter.setListener(new UnpaidItemAdapter.OnUnpaidItemActionListener() {
                @Override
                public void onSwipeLeft(int position) {
                    isYiFuSelected = false;
                    selectedPosition = position;
                    isServeAction = true;
                    dishPresenter.syncUp(weiFuList.get(position).getCfdetailkey(), "" + weiFuList.get(position).getItemkey(), 1);
                }

                @Override
                public void onCancel(int position) {
                    isYiFuSelected = false;
                    selectedPosition = position;
                    isServeAction = false;
                    dishPresenter.syncUp(weiFuList.get(position).getCfdetailkey(), "" + weiFuList.get(position).getItemkey(), 0);
                }
            });
            noPayRecyclerView.setAdapter(weiFuAdapter);
        } else {
            // An empty or null unpaid list hides every unpaid view.
            noPayView.setVisibility(View.GONE);
            noPayTitleLayout.setVisibility(View.GONE);
            noPayRecyclerView.setVisibility(View.GONE);
            noPayNormalLayout.setVisibility(View.GONE);
            noPayTotalView.setVisibility(View.GONE);
            noPayTotalLayout.setVisibility(View.GONE);
            noPayExceptionLayout.setVisibility(View.GONE);
        }

        //exception
        if (bill.getHasException() == 1) {
            // hasException 1 shows the title marker and the tappable exception row. exceptionPlan
            // 1 reads "废弃整个订单", any other value "不废弃整个订单"; plan 1 also blocks the flag screen in
            // onClick.
            titleExceptionView.setVisibility(View.VISIBLE);
            exceptionView.setVisibility(View.VISIBLE);
            exceptionLayout.setVisibility(View.VISIBLE);
            exceptionTextView.setVisibility(View.VISIBLE);

            if (bill.getExceptionPlan() == 1) {
                exceptionTextView.setText("废弃整个订单");
            } else {
                exceptionTextView.setText("不废弃整个订单");
            }
        } else {
            titleExceptionView.setVisibility(View.GONE);
            exceptionView.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.GONE);
            exceptionTextView.setVisibility(View.GONE);
        }
    }

    //展示异常列表
    private void showExceptionDialog() {
        // Reached from the exception row, which showCurrentBillDetail makes visible only after it
        // has set billDetail. The dialog lists the remark strings with no item listener, and its
        // button just closes it.
        List<String> tempList = billDetail.getExceptionRemarkArray();
        String[] arr = tempList.toArray(new String[tempList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(arr, null);
        builder.setPositiveButton("确定", null);
        builder.show();
    }

    @Override
    public void showMessage(String message) {
        // Every sync message is shown as a toast first, then the row recorded by the last swipe is
        // updated.
        ToastUtils.show(this, message);
        // On success the serve or cancel swipe is written: a serve sets the row to complete 1 and a
        // cancel sets it to 0, then the adapter is refreshed.
        if (isServeAction) {
            // isYiFuSelected and selectedPosition come from the last swipe, so this is only
            // correct while one request is in flight; a second swipe before the first completes
            // overwrites them.
            if (isYiFuSelected) {
                // Only the complete flag of the recorded row changes; the adapter is given the
                // same list object back.
                yiFuList.get(selectedPosition).setIsComplete(1);
                yiFuAdapter.setItems(yiFuList);
            } else {
                weiFuList.get(selectedPosition).setIsComplete(1);
                weiFuAdapter.setItems(weiFuList);
            }
        } else {
            if (isYiFuSelected) {
                yiFuList.get(selectedPosition).setIsComplete(0);
                yiFuAdapter.setItems(yiFuList);
            } else {
                weiFuList.get(selectedPosition).setIsComplete(0);
                weiFuAdapter.setItems(weiFuList);
            }
        }

    }

    /**
     * Hides the scrollable content and the bottom bar while the bill loads; hideDetailLoading
     * restores them.
     */
    @Override
    public void showDetailLoading() {
        progressBar.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void showUpSuccess() {

    }

    @Override
    public void showDownSuccess(String message) {

    }

    /**
     * Uses the shared loadingDialog field, which hideCountLoading dismisses and clears.
     */
    @Override
    public void showCountLoading() {
        loadingDialog = LoadingDialog.show(this, "清台中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    //提示并返回主页
    @Override
    public void showCountMessage(String message) {
        ToastUtils.show(this, message);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void hideCountLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A failed clear only shows a toast, and the screen stays open so the action can be retried.
     */
    @Override
    public void showCountError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void showDetailError(String message) {
        ToastUtils.show(this, message);
    }

    /**
     * The bottom bar with the action buttons is shown only to users holding the fd_dingdanguanli
     * power code, otherwise it stays hidden after loading.
     */
    @Override
    public void hideDetailLoading() {
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        if (!UserUtils.getPowerCodes().contains("fd_dingdanguanli")) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table_bill_detail;
    }

    //填入数据返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            LogUtils.logDebug("TableBillDetailActivity", "-------refresh----------");
            billPresenter.loadCurrentBillDetail(table.getCfmainkey());
        }
    }

    @Override
    public void onClick(View v) {
        // Reused across cases for the extras and the target screen passed to openActivity.
        Bundle bundle;
        Class cls;
        switch (v.getId()) {
            case R.id.layout_remark:
                // The remark screen gets the null-free remark strings prepared in
                // showCurrentBillDetail.
                bundle = new Bundle();
                bundle.putString("remark", remark);
                bundle.putString("customRemark", customRemark);
                cls = ShowFoodRemarkActivity.class;
                openActivity(cls, bundle);
                break;
            case R.id.layout_exception:
                showExceptionDialog();
                break;
            case R.id.layout_flag:
                // The flag screen needs a loaded bill and is refused when exceptionPlan is 1. It
                // receives the bill and the table, and its OK result reloads this screen through
                // onActivityResult.
                if (billDetail != null) {
                    if (billDetail.getExceptionPlan() == 1) {
                        ToastUtils.show(this, "订单已废弃");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(this, FlagBillActivity.class);
                    intent.putExtra("detail", billDetail);
                    intent.putExtra("data", table);
                    startActivityForResult(intent, 100);
                } else {
                    ToastUtils.show(this, "获取订单详情失败");
                }
                break;
            case R.id.tv_choose:
                // The meal screen gets the same table entity that this screen received.
                bundle = new Bundle();
                bundle.putSerializable("data", table);
                cls = ChooseMealActivity.class;
                openActivity(cls, bundle);
                break;
            case R.id.btn_confirm:
                if (table != null) {
                    // State 2 opens the pay screen with the title text, tableposkey and the bill's
                    // mealkey, or null if no bill has loaded yet. State 3 clears the table by
                    // tableposkey, and success lands in showCountMessage.
                    if (table.getState() == 2) {
                        bundle = new Bundle();
                        bundle.putString("title", titleView.getText().toString());
                        bundle.putInt("tableposkey", table.getTableposkey());
                        bundle.putString("mealkey", billDetail != null ? billDetail.getCfmealkey() : null);
                        cls = PayBillActivity.class;
                        openActivity(cls, bundle);
                    } else if (table.getState() == 3) {
                        clearPresenter.loadCount(table.getTableposkey());
                    }
                } else {
                    ToastUtils.show(this, "获取订单详情失败");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Each presenter is unsubscribed and its reference dropped when the activity is destroyed.
        super.onDestroy();
        billPresenter.unsubscribe();
        billPresenter = null;
        clearPresenter.unsubscribe();
        clearPresenter = null;
        dishPresenter.unsubscribe();
        dishPresenter = null;
    }
}
