/*
 * Lists a shop's orders filtered by the type and date range passed in the launching intent.
 * Pull-to-refresh clears the adapter and asks BillListNewPresenter for fresh bills, and scrolling
 * near the end asks for more. showBillList appends each result and switches the empty view on or
 * off.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.ShopBillListAdapter;
import com.restaurant.diandian.merchant.bean.GetBillListNewResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.BillListNewContract;
import com.restaurant.diandian.merchant.mvp.presenter.impl.BillListNewPresenter;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.AutoSwipeRefreshLayout;

import java.util.List;

public class OrderListShopActivity extends BaseActivity implements BillListNewContract.BillListNewView,
        SwipeRefreshLayout.OnRefreshListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listView;
    private AutoSwipeRefreshLayout swipeContainer;
    private BillListNewContract shopOrderPresenter;
    private ShopBillListAdapter shopOrderAdapter;
    /**
     * Defaults to 0 without a "type" extra; startDate and endDate stay null when their extras are
     * missing and are passed on as they are.
     */
    private int orderType;
    private String startDate;
    private String endDate;
    private TextView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list_shop;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        listView = (ListView) findViewById(R.id.list_view);
        swipeContainer = (AutoSwipeRefreshLayout) findViewById(R.id.swipe_container);
        emptyView = (TextView) findViewById(R.id.tv_empty_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbarTitle.setText("订单列表");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        orderType = getIntent().getIntExtra("type", 0);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        shopOrderPresenter = new BillListNewPresenter(this);
        shopOrderAdapter = new ShopBillListAdapter(this);
        listView.setAdapter(shopOrderAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same rule as the table list: it loads more when scrolling stops with fewer than
                // five rows beyond the last visible one.
                if (scrollState == SCROLL_STATE_IDLE && shopOrderAdapter.getCount() - view.getLastVisiblePosition() < 5) {
                    LogUtils.logDebug("OrderListShopActivity", "--LOAD-MORE------");
                    shopOrderPresenter.loadBills(orderType, startDate, endDate);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        swipeContainer.setColorSchemeResources(R.color.colorNormal);
        swipeContainer.setOnRefreshListener(this);
        // The first load is started through the swipe layout's autoRefresh, not by calling the
        // presenter directly.
        swipeContainer.autoRefresh();
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void showBillList(List<GetBillListNewResultBean.ResultsEntity> billInfos) {
        swipeContainer.setRefreshing(false);
        LogUtils.logDebug("OrderListShopActivity", "size-->>" + billInfos.size());
        shopOrderAdapter.addItems(billInfos);
        // The empty view is attached only when the list holds no rows after the append; otherwise
        // it is hidden.
        if (shopOrderAdapter.getItems().size() == 0) {
            listView.setEmptyView(emptyView);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty because the swipe layout's spinner is the only loading indicator here.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending loads and drops the presenter when the screen is destroyed.
        shopOrderPresenter.cancel();
        shopOrderPresenter = null;
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the refreshed results replace the old rows, because showBillList
        // appends.
        shopOrderAdapter.clear();
        shopOrderPresenter.refreshBills(orderType, startDate, endDate);
    }
}
