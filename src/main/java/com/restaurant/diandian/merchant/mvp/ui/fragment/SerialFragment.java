/*
 * Shows the shop's account entries in a pull-to-refresh list, appending more rows as the user
 * nears the bottom and opening an entry's url in WebViewActivity. The fragment is the view for
 * ShopAccountPresenterImpl. A refresh goes through loadData, which clears the adapter and calls
 * loadShopAccountDetail, while scrolling near the end calls loadShopAccount. showShopAccount and
 * showError both clear isLoading and stop the refresh spinner.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.SerialListAdapter;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ShopAccountPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ShopAccountPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.activity.SerialSearchActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.WebViewActivity;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseFragment;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.view.AutoSwipeRefreshLayout;

import java.util.List;

public class SerialFragment extends BaseFragment implements ShopAccountPresenter.ShopAccountView, SwipeRefreshLayout.OnRefreshListener {

    private ListView listView;
    private AutoSwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout searchLayout;
    private ShopAccountPresenter serialPresenter;
    private SerialListAdapter serialAdapter;
    /**
     * Guards only loadData, since the scroll listener's loads ignore this flag.
     */
    private boolean isLoading;//数据加载

    @Override
    protected void initData(Bundle savedInstanceState) {
        serialPresenter = new ShopAccountPresenterImpl(this);
        serialAdapter = new SerialListAdapter(activity);
        listView.setAdapter(serialAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断滚动到底部
                if (scrollState == SCROLL_STATE_IDLE && serialAdapter.getCount() - view.getLastVisiblePosition() < 5) {
                    LogUtils.logDebug("SerialFragment", "--LOAD-MORE------");
                    // All three filter arguments are empty strings.
                    serialPresenter.loadShopAccount("", "", "");
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetShopAccountByShopResultBean.RowsEntity item = (GetShopAccountByShopResultBean.RowsEntity) serialAdapter.getItem(position);
                // Entries without a url do nothing when tapped.
                if (!TextUtils.isEmpty(item.getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewActivity.class);
                    LogUtils.logDebug(getTag(), item.getUrl());
                    intent.putExtra("url", item.getUrl());
                    startActivity(intent);
                }
            }
        });

        //刷新
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNormal);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Starts the first load through the swipe layout's auto refresh once the listeners are in
        // place.
        swipeRefreshLayout.autoRefresh();
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        swipeRefreshLayout = (AutoSwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        searchLayout = (RelativeLayout) view.findViewById(R.id.layout_search);
        // The search bar opens SerialSearchActivity from the hosting activity.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, SerialSearchActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_serial;
    }


    /**
     * Left empty because loading is shown by the swipe spinner, which showShopAccount and
     * showError stop.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String error) {
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        ToastUtils.showToast(activity, error);
    }


    @Override
    public void showShopAccount(List<GetShopAccountByShopResultBean.RowsEntity> rows) {
        isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        // Appends, so both scroll pages and refreshes add to the current rows, and loadData clears
        // the adapter first.
        serialAdapter.addItems(rows);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * The adapter is cleared before the request so a refresh replaces the list. A call made while
     * a refresh is pending is dropped.
     */
    public void loadData() {
        if (!isLoading) {
            isLoading = true;
            //刷新前先清空
            serialAdapter.clear();
            serialPresenter.loadShopAccountDetail("", "", "");
        }
    }

}
