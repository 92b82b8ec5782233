/*
 * Shows one table's bill and the actions on it. initData takes the table from the intent and asks
 * billPresenter to load the bill by its cfmainkey. showMapResult fills the totals and the
 * returned-dish list, and it flattens each main order and its items into the swipeable list. Row
 * actions go to servePresenter (syncUp/syncDown), or to orderPresenter and then the return-dish
 * dialog, which sends a RetreatFoodRequestBean to retreatPresenter. The confirm button opens
 * payment or clears the table, depending on the table's state. All loading callbacks share the one
 * loadingDialog field, and row actions set selectedIndex and isServeAction before calling the
 * presenter whose result showMessage applies.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.RefundListAdapter;
import com.restaurant.diandian.merchant.adapter.SwipeOrderAdapter;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.bean.GetOrderInfoResultBean;
import com.restaurant.diandian.merchant.bean.RetreatFoodRequestBean;
import com.restaurant.diandian.merchant.mvp.contract2.CountPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.MapResultPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.OrderInfoPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.RetreatFoodPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.SyncPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.OrderInfoPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PayPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.PrintPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.RetreatFoodPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TableBillDetailPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.DensityUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.MathUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;
import com.restaurant.diandian.merchant.view.MyScrollview;
import com.restaurant.diandian.merchant.view.SpacingItemDecoration;
import com.restaurant.diandian.merchant.view.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 桌位订单详情
 */
public class NTableBillDetailActivity extends BaseActivity implements View.OnClickListener,
        OrderInfoPresenter.OrderInfoView, MapResultPresenter.MapResultView, RetreatFoodPresenter.RetreatFoodView,
        CountPresenter.CountView, SyncPresenter.SyncView {

    private CountPresenter payPresenter;
    private MapResultPresenter billPresenter;
    private SyncPresenter servePresenter;
    private RetreatFoodPresenter retreatPresenter;
    private OrderInfoPresenter orderPresenter;
    /**
     * Read from the intent extra "data" in initData; stays null when no extra was passed, and then
     * no bill is loaded.
     */
    private GetEnableTablePosListResultBean.ResultsEntity tablePosEntity;


    private ProgressBar progressBar;
    private Toolbar toolbar;
    private TextView tvSubtitle;
    private TextView tvTitle;
    private TextView tvChoose;
    private TextView tvTime;
    private TextView tvPeopleNum;
    private TextView tvRemark;
    private TextView tvCode;
    private TextView tvTotalPay;
    private TextView tvPayException;
    private TextView tvPayService;
    private TextView tvPayDiscount;
    private TextView tvPayNormal;
    private TextView tvPayNeed;
    private ListView listRetreat;
    private Button btnConfirm;
    private RelativeLayout layoutPayDiscount;
    private RelativeLayout layoutPayService;
    private RelativeLayout layoutPayNeed;
    private RelativeLayout layoutPayNormal;
    private SwipeMenuRecyclerView recyclerViewPay;
    private SwipeOrderAdapter billAdapter;
    private RefundListAdapter retreatAdapter;
    /**
     * Flat list behind billAdapter: each main order followed by its own items. It is rebuilt on
     * every showMapResult, so positions from the adapter index into the latest load.
     */
    private List<Map> billItems;
    /**
     * Rows for the returned-dish list; replaced by the server's "reorders" list on each load.
     */
    private List<Map> reorderList;
    /**
     * Reason picked in the return-dish dialog. It stays null if no reason button was pressed, and
     * it is cleared when the dialog closes or a request is sent.
     */
    private String exceptionType;
    /**
     * Taken from "cfmealkey" of the loaded bill; passed to PayBillActivity and into return-dish
     * requests, so it is null until the first load finishes.
     */
    private String mealKey;
    private boolean isRefunding;
    /**
     * Row position set by onReprint/onCancelOrder just before syncUp; showMessage writes the
     * result into billItems at this index.
     */
    private int selectedIndex;
    /**
     * Row map captured by onReturnDish; submitRetreat reads guigeid, itemkey and cfmainkey from
     * it.
     */
    private Map selectedItem;
    /**
     * True for a serve (onCancelOrder), false for an undo (onReprint). It picks the loading text
     * and the "iscomplete" value written on success.
     */
    private boolean isServeAction;
    /**
     * Holds the second argument of onReturnDish. The dialog shows it as "已点N个" and submitRetreat
     * uses it as the upper limit for the entered quantity.
     */
    private int mealCount;
    /**
     * Shared by every show/hide loading callback. Each show replaces the reference, and each hide
     * dismisses it and sets it back to null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Return-dish dialog built in showRetreatDialog; dismissRetreatDialog closes it and drops the
     * reference.
     */
    private Dialog retreatDialog;
    private LinearLayout layoutBottom;
    private MyScrollview scrollView;
    private boolean dataLoaded=false;

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvChoose = (TextView) findViewById(R.id.tv_choose);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        tvChoose.setOnClickListener(this);

        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPeopleNum = (TextView) findViewById(R.id.tv_people_num);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        tvCode = (TextView) findViewById(R.id.btn_code);
        tvTotalPay = (TextView) findViewById(R.id.tv_total_money_pay);
        tvPayException = (TextView) findViewById(R.id.tv_total_pay_exception);
        tvPayService = (TextView) findViewById(R.id.tv_total_pay_service);
        tvPayDiscount = (TextView) findViewById(R.id.tv_total_pay_discount);
        tvPayNormal = (TextView) findViewById(R.id.tv_total_money_pay_normal);
        tvPayNeed = (TextView) findViewById(R.id.tv_total_pay_need);
        listRetreat=(ListView)findViewById(R.id.layout_tui_list);
        layoutPayDiscount = (RelativeLayout) findViewById(R.id.layout_total_pay_discount);
        layoutPayService = (RelativeLayout) findViewById(R.id.layout_total_pay_service);
        layoutPayNeed = (RelativeLayout) findViewById(R.id.layout_total_pay_need);
        layoutPayNormal = (RelativeLayout) findViewById(R.id.layout_total_pay_normal);
        recyclerViewPay = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view_pay);

        // The empty list and adapter are bound here so the ListView has an adapter before any data
        // arrives; showMapResult later hands the adapter the server's list.
        reorderList=new ArrayList<>();
        retreatAdapter=new RefundListAdapter(this,reorderList);
        listRetreat.setAdapter(retreatAdapter);

        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        scrollView = (MyScrollview) findViewById(R.id.scrollView);
    }



    @Override
    public void showRetreatFoodError(String msg) {
        ToastUtils.show(this, msg);
    }

    /**
     * On success, sets the selected row's "iscomplete" flag from isServeAction and pushes the list
     * back to the adapter. selectedIndex must point into the current billItems.
     */
    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
        if (isServeAction) {
            // "1" marks the row as served; the undo path writes "0" instead.
            billItems.get(selectedIndex).put("iscomplete", "1");
        } else {
            billItems.get(selectedIndex).put("iscomplete", "0");
        }
        // The same list object is passed back so the adapter redraws the changed flag.
        billAdapter.setItems(billItems);
    }

    @Override
    public void showLoading() {
        // The message depends on isServeAction, so the row callbacks must set it before calling
        // syncUp: true shows "划菜中...", false shows "取消划菜中...".
        loadingDialog = LoadingDialog.show(this, isServeAction ? "划菜中..." : "取消划菜中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideLoading() {
        // The checks make hiding a no-op when nothing is shown, and clearing the field stops a
        // second hide from dismissing the same dialog again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void hideOrderInfoLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void hideCountLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showRetreatFoodLoading() {
        // Not cancelable by an outside touch, so the dialog stays until the matching hide callback
        // runs.
        loadingDialog = LoadingDialog.show(this, "退菜中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showCountLoading() {
        // Shown while payPresenter clears the table; showCountMessage then leaves the screen.
        loadingDialog = LoadingDialog.show(this, "清桌中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void hideRetreatFoodLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * After a successful clear the screen is left. FLAG_ACTIVITY_CLEAR_TOP returns to an existing
     * MainActivity and removes the activities above it.
     */
    @Override
    public void showCountMessage(String msg) {
        ToastUtils.show(this, msg);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showOrderInfoLoading() {
        // Shown while orderPresenter fetches payment info for a return; showOrderInfo then opens
        // the dialog in refund mode.
        loadingDialog = LoadingDialog.show(this, "信息查询中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the progress bar and hides the content and the bottom bar. hideMapResultLoading reverses it.
     */
    @Override
    public void showMapResultLoading() {
        progressBar.setVisibility(View.VISIBLE);
        // The bill content and the action bar stay hidden until the load ends, so no action can be
        // taken on a half-filled screen.
        scrollView.setVisibility(View.GONE);
        layoutBottom.setVisibility(View.GONE);
    }

    @Override
    public void hideMapResultLoading() {
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        layoutBottom.setVisibility(View.VISIBLE);
        // 没有订单管理权限时隐藏底部操作栏
        if (!UserUtils.getPowerCodes().contains("fd_dingdanguanli")) {
            layoutBottom.setVisibility(View.GONE);
            return;
        }
        layoutBottom.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_table_nbill_detail;
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showCountError(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showMapResultError(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showOrderInfoError(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showSuccess(String msg) {
        ToastUtils.show(this, msg);
        // Reloads the bill so the totals and the returned-dish list reflect the change. The checks
        // skip the reload after onDestroy has nulled the presenter or when no table was passed.
        if (billPresenter != null && tablePosEntity != null) {
            billPresenter.loadMapResult(tablePosEntity.getCfmainkey());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started from here that returns RESULT_OK triggers a fresh load of the bill.
        if (resultCode == RESULT_OK) {
            LogUtils.logDebug("TableBillDetailActivity", "-------refresh----------");
            // 刷新界面数据
            billPresenter.loadMapResult(tablePosEntity.getCfmainkey());
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NTableBillDetailActivity.this.finish();
            }
        });
        // Without the permission code "fd_zhuoweijiesuan" the link to ChooseMealActivity is
        // hidden.
        if (!UserUtils.getPowerCodes().contains("fd_zhuoweijiesuan") ) {
            tvChoose.setVisibility(View.GONE);
        }
        // All five presenters are created here with this activity as their view. onDestroy
        // unsubscribes each one, so it expects initData to have run.
        billPresenter = new TableBillDetailPresenterImpl(this);
        payPresenter = new PayPresenterImpl(this);
        servePresenter = new PrintPresenterImpl(this);
        retreatPresenter = new RetreatFoodPresenterImpl(this);
        orderPresenter = new OrderInfoPresenterImpl(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            tablePosEntity = (GetEnableTablePosListResultBean.ResultsEntity) getIntent().getExtras().getSerializable("data");
        }
        if (tablePosEntity!=null){
            // Starts the async load; showMapResultLoading hides the content until the result or
            // error arrives.
            billPresenter.loadMapResult(tablePosEntity.getCfmainkey());
            // A table (isRoom 0) is titled by number, so tableNo 5 shows "5号桌"; a room shows its
            // own name.
            tvTitle.setText(tablePosEntity.getIsRoom() == 0 ? tablePosEntity.getTableNo() + "号桌" : tablePosEntity.getTableName());
            // The verification-code label is hidden when serialno is null or prints as empty text.
            if (tablePosEntity.getSerialno() == null || "".equals(tablePosEntity.getSerialno().toString())) {
                tvCode.setVisibility(View.GONE);
            } else {
                tvCode.setVisibility(View.VISIBLE);
                tvCode.setText("验证码：" + tablePosEntity.getSerialno());
            }
        }

        recyclerViewPay.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewPay.addItemDecoration(new SpacingItemDecoration(3));
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Only the cases that break fall through to openActivity with the bundle and target they
        // set; every other case returns first.
        Class target = null;
        switch (v.getId()) {
            case R.id.tv_choose:
                bundle = new Bundle();
                bundle.putSerializable("data", tablePosEntity);
                target = ChooseMealActivity.class;
                break;

            // Taps on these views are ignored.
            case R.id.layout_flag:
            case R.id.layout_remark:
                return;

            case R.id.btn_confirm:
                if (tablePosEntity != null) {
                    // State 2 opens PayBillActivity with the title, tableposkey and mealKey; state
                    // 3 clears the table through payPresenter; any other state does nothing.
                    if (tablePosEntity.getState() == 2) {
                        // 未买单
                        bundle = new Bundle();
                        // The title shown in tvTitle is passed on unchanged, for example "5号桌".
                        bundle.putString("title", tvTitle.getText().toString());
                        bundle.putInt("tableposkey", tablePosEntity.getTableposkey());
                        bundle.putString("mealkey", mealKey);
                        target = PayBillActivity.class;
                    } else if(tablePosEntity.getState()==3){
                        // 已买单但未清桌，需要清桌
                        payPresenter.loadCount(tablePosEntity.getTableposkey());
                        return;
                    } else {
                        return;
                    }
                } else {
                    ToastUtils.show(this, "获取订单详情失败");
                    return;
                }
                break;

            case R.id.layout_exception:
                onExceptionClick();
                return;

            default:
                return;
        }
        openActivity(target, bundle);
    }

    private void onExceptionClick() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each presenter is unsubscribed and then nulled; the null check in showSuccess relies on
        // billPresenter being cleared here.
        billPresenter.unsubscribe();
        billPresenter = null;
        payPresenter.unsubscribe();
        payPresenter = null;
        servePresenter.unsubscribe();
        servePresenter = null;
        retreatPresenter.unsubscribe();
        retreatPresenter = null;
        orderPresenter.unsubscribe();
        orderPresenter = null;
    }

    @Override
    public void showMapResult(Map map) {
        // The casts below assume the server's value types. A plain (double) cast of an Object
        // unboxes a Double, so a missing key throws NullPointerException and another type throws
        // ClassCastException.
        mealKey = (String) map.get("cfmealkey");
        tvTotalPay.setText(map.get("amount")+"");
        double amountException=(double)map.get("amountException");
        double zexception=(double)map.get("zexception");
        tvTime.setText(map.get("createdate")+"");
        tvPeopleNum.setText(map.get("peoples")+"");
        // The exception total shown is amountException combined with zexception through
        // MathUtils.add.
        tvPayException.setText(MathUtils.add(amountException, zexception)+"");
        double tfuwufei=(double)map.get("tfuwufei");
        // The service-fee row appears only for a positive fee; zero or negative hides it.
        if (tfuwufei>0){
            layoutPayService.setVisibility(View.VISIBLE);
            tvPayService.setText(tfuwufei+"");
        }else {
            layoutPayService.setVisibility(View.GONE);
        }

        double youhui=(double)map.get("youhui");
        if (youhui>0){
            layoutPayDiscount.setVisibility(View.VISIBLE);
            tvPayDiscount.setText(youhui+"");
        }else {
            layoutPayDiscount.setVisibility(View.GONE);
        }

        double amountWeiFu=(double)map.get("amountWeiFu");
        // A positive unpaid amount marks the bill "未买单" with a "买单" button; otherwise "已买单" with
        // "清桌". Only the label changes here: the button's action is chosen by the table state in
        // onClick. Example: amountWeiFu 12.5 shows the row with 12.5.
        if (amountWeiFu>0){
            layoutPayNeed.setVisibility(View.VISIBLE);
            tvPayNeed.setText(amountWeiFu+"");
            tvSubtitle.setText("未买单");
            btnConfirm.setText("买单");
        }else {
            layoutPayNeed.setVisibility(View.GONE);
            tvSubtitle.setText("已买单");
            btnConfirm.setText("清桌");
        }

        double amountYiFu=(double)map.get("amountYiFu");
        if (amountYiFu>0){
            layoutPayNormal.setVisibility(View.VISIBLE);
            tvPayNormal.setText(amountYiFu+"");
        }else {
            layoutPayNormal.setVisibility(View.GONE);
        }

        if (map.get("reorders") != null) {
            // The ListView sits inside a scroll view, so its height is set to rows × 50dp to show
            // every row. For example, 3 returns give 150dp, converted to pixels by DensityUtils.
            reorderList= (List<Map>) map.get("reorders");
            retreatAdapter.setItems(reorderList);
            ViewGroup.LayoutParams layoutParams = listRetreat.getLayoutParams();
            layoutParams.height = reorderList.size() * DensityUtils.dip2px(this,50);
            listRetreat.setLayoutParams(layoutParams);
            retreatAdapter.notifyDataSetChanged();
            listRetreat.setVisibility(View.VISIBLE);
        } else {
            listRetreat.setVisibility(View.GONE);
        }

        List<Map> billOrderList= (List<Map>) map.get("list");
         // The list is flattened in order. Orders A (items A1, A2) and B (item B1) give A, A1, A2,
         // B, B1, and the adapter tells main rows apart by "ismain".
         billItems=new ArrayList<>();
        // 处理主单详情
        for (Map orderItem:billOrderList){
            // 订单备注
            tvRemark.setText((orderItem.get("remark") == null ? "" : orderItem.get("remark").toString())
                    + (orderItem.get("customremark") == null ? "" : orderItem.get("customremark").toString()));
            List<Map> list= (List<Map>) orderItem.get("items");
            if (list!=null){
                for (Map mapItem:list){
                    // Each item is given its parent's bill number and paid amount. onReturnDish
                    // later reads them to decide whether a payment lookup is needed.
                    mapItem.put("orderno",orderItem.get("billno"));
                    mapItem.put("realpay",orderItem.get("realpay"));
                }
            }
            // 处理完之后，orderItem就作为主单了
            orderItem.put("ismain","1");
            billItems.add(orderItem);
            if (list!=null){
                billItems.addAll(list);
            }
        }

        // A new adapter is built for each load. Its listener reads the billItems field, so
        // positions always refer to the latest flattened list.
        billAdapter = new SwipeOrderAdapter(this, billItems);
        billAdapter.setOnItemActionListener(new SwipeOrderAdapter.OrderActionListener() {
            @Override
            public void onReprint(int position) {
                isRefunding = true;
                // Position and mode are stored before the request so that showLoading and
                // showMessage act on this row.
                selectedIndex = position;
                isServeAction = false;
                // Sync type 0 is used here, with isServeAction false. showMessage then marks a
                // success as "iscomplete" = "0".
                servePresenter.syncUp("" + billItems.get(position).get("cfdetailkey"), "" + billItems.get(position).get("itemkey"), 0);
            }

            @Override
            public void onReturnDish(Map item, int position) {
                selectedItem = item;
                // The second argument is kept as mealCount, which the dialog displays and
                // submitRetreat uses as the quantity limit.
                mealCount = position;
                if (item != null) {
                    String realPay = ""+item.get("realpay");
                    // An empty or zero paid amount opens the dialog in confirm mode with no
                    // payment info. Otherwise the order's payment info is fetched first, and
                    // showOrderInfo opens the dialog in refund mode.
                    if (TextUtils.isEmpty(realPay) || Float.parseFloat(realPay) == 0) {
                        // 没有实付金额，直接弹出退菜框
                        showRetreatDialog(true, null);
                    } else {
                        // 从接口请求支付信息
                        orderPresenter.loadOrderInfo("" + item.get("orderno"));
                    }
                }
            }

            @Override
            public void onCancelItem(int position) {
                // Uses the row's cfmainkey and itemkey with type 0; onUrge sends the same keys
                // with type 1.
                servePresenter.syncDown(billItems.get(position).get("cfmainkey")
                        .toString(), billItems.get(position).get("itemkey").toString(), 0);
            }

            @Override
            public void onCancelOrder(int position) {
                isRefunding = false;
                selectedIndex = position;
                isServeAction = true;
                // Type 1 with isServeAction true, so a success marks the row "iscomplete" = "1".
                servePresenter.syncUp("" + billItems.get(position).get("cfdetailkey"), "" + billItems.get(position).get("itemkey"), 1);
            }

            @Override
            public void onUrge(int position) {
                servePresenter.syncDown(billItems.get(position).get("cfmainkey")
                        .toString(), billItems.get(position).get("itemkey").toString(), 1);
            }

        });
        recyclerViewPay.setAdapter(billAdapter);
    }

    @Override
    public void showOrderInfo(GetOrderInfoResultBean bean) {
        // Opens the dialog in refund mode with the fetched payment info.
        showRetreatDialog(false, bean);
    }

    private void showRetreatDialog(boolean isCount, final GetOrderInfoResultBean bean) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_retreat_food, null);
        TextView tvMealNum = (TextView) contentView.findViewById(R.id.tv_meal_num);
        final Button btnQuality = (Button) contentView.findViewById(R.id.btn_quality);
        final Button btnOrder = (Button) contentView.findViewById(R.id.btn_order);
        final Button btnMaterial = (Button) contentView.findViewById(R.id.btn_material);
        final Button btnCash = (Button) contentView.findViewById(R.id.btn_cash);
        final Button btnCard = (Button) contentView.findViewById(R.id.btn_pay_type);
        final EditText etNum = (EditText) contentView.findViewById(R.id.et_num);
        final EditText etSolution = (EditText) contentView.findViewById(R.id.et_solution);
        final LinearLayout layoutSolution = (LinearLayout) contentView.findViewById(R.id.layout_solution);
        // The solution field stays hidden until "质量问题" is chosen as the reason.
        layoutSolution.setVisibility(View.GONE);
        tvMealNum.setText("已点" + mealCount + "个");
        // Confirm mode (isCount) shows only one button, relabelled "确定", which submits with pay
        // type "0". Refund mode shows a second button only when payment info exists and its
        // paytype is not "0".
        if (isCount) {
            // 确认退单
            btnCard.setVisibility(View.GONE);
            btnCash.setText("确定");
            highlightButton(btnCash);
        } else {
            // 退菜
            if (bean == null || "0".equals(bean.getPaytype())) {
                btnCard.setVisibility(View.GONE);
                highlightButton(btnCash);
            } else {
                btnCard.setVisibility(View.VISIBLE);
                // The button is labelled with the payment way plus "退款", so a payway "X" reads
                // "X退款".
                btnCard.setText(bean.getPayway() + "退款");
                dimButton(btnCash);
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the close icon or a successful submit removes the dialog.
        builder.setCancelable(false).setView(contentView);
        retreatDialog = builder.create();
        // 取消按钮
        contentView.findViewById(R.id.iv_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissRetreatDialog();
                        // Clearing the reason keeps a closed dialog's choice out of the next
                        // request.
                        exceptionType = null;
                    }
                });
        // 质量问题按钮
        btnQuality.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightButton(btnQuality);
                dimButton(btnOrder);
                dimButton(btnMaterial);
                exceptionType = "质量问题";
                // Only this reason reveals the solution field; the other two hide it again, though
                // any text already typed is still sent.
                layoutSolution.setVisibility(View.VISIBLE);
            }
        });
        // 订单错误按钮
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimButton(btnQuality);
                highlightButton(btnOrder);
                dimButton(btnMaterial);
                exceptionType = "订单错误";
                layoutSolution.setVisibility(View.GONE);
            }
        });
        // 原料不足按钮
        btnMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimButton(btnQuality);
                dimButton(btnOrder);
                highlightButton(btnMaterial);
                exceptionType = "原料不足";
                layoutSolution.setVisibility(View.GONE);
            }
        });
        // 现金退款或确定退单按钮
        btnCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path always sends pay type "0", whether the button reads "确定" or stands for
                // a cash refund.
                submitRetreat(etNum.getText().toString(), etSolution.getText().toString(), "0");
            }
        });
        // 按原支付方式退款按钮
        btnCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the original payment's paytype; the button is only visible when bean is
                // not null.
                if (bean != null) {
                    submitRetreat(etNum.getText().toString(), etSolution.getText().toString(), bean.getPaytype());
                }
            }
        });
        retreatDialog.show();
    }

    private void highlightButton(Button btn) {
        btn.setBackgroundResource(R.drawable.btn_corner_normal);
        btn.setTextColor(getResources().getColor(R.color.TextColorWhite));
    }

    private void dimButton(Button btn) {
        btn.setBackgroundResource(R.drawable.btn_corner_gray);
        btn.setTextColor(getResources().getColor(R.color.TextColorGray));
    }

    private void submitRetreat(String num, String excStr, String payType) {
        // The quantity must be a non-empty integer no greater than mealCount. With mealCount 2,
        // "3" is rejected and "2" is sent; text such as "2.5" gives the format error toast.
        if (TextUtils.isEmpty(num)) {
            ToastUtils.show(this, "请输入异常数量");
            return;
        } else {
            try {
                if (Integer.parseInt(num) > mealCount) {
                    ToastUtils.show(this, "异常数量不能多于点餐数量");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ToastUtils.show(this, "异常数量格式错误");
                return;
            }
        }
        // The request combines mealKey from the last load, the chosen reason (null if none was
        // picked) and the captured row's keys. String concatenation turns each row value, null
        // included, into text.
        RetreatFoodRequestBean bean = new RetreatFoodRequestBean();
        bean.setCfmealkey(mealKey);
        bean.setExc(exceptionType);
        bean.setExcstr(excStr);
        bean.setGuigeid("" + selectedItem.get("guigeid"));
        bean.setItemkey("" + selectedItem.get("itemkey"));
        bean.setMainkey("" + selectedItem.get("cfmainkey"));
        bean.setNum(num);
        bean.setPaytype(payType);
        bean.setToken(UserUtils.getCurrentUser().getToken());
        retreatPresenter.retreatFood(bean);
        // The dialog closes and the reason resets as soon as the request is sent, before its
        // result arrives.
        dismissRetreatDialog();
        exceptionType = null;
    }

    private void dismissRetreatDialog() {
        // Safe to call repeatedly; the reference is dropped so a closed dialog is not dismissed
        // twice.
        if (retreatDialog != null && retreatDialog.isShowing()) {
            retreatDialog.dismiss();
            retreatDialog = null;
        }
    }

    @Override
    public void showUpSuccess() {
        // Despite its name, this callback opens a non-cancelable "操作中..." loading dialog in the
        // shared field.
        loadingDialog = LoadingDialog.show(this, "操作中...", true, null);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showDownSuccess(String msg) {
        // Shows a fixed success text instead of msg, then closes any open loading dialog.
        ToastUtils.show(this, "操作成功");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
