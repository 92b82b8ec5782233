/*
 * Lists a shop's account records filtered by a status choice and a start/end date range, with
 * pull-to-refresh and paging on scroll. Every filter change (the search button, a picked date, a
 * chosen status or a swipe refresh) clears the adapter and calls search(), which passes the
 * filters to the presenter's loadShopAccountDetail. Scrolling to near the end calls loadMore(),
 * which sends the same filters to loadShopAccount. The presenter answers through the
 * ShopAccountView callbacks: showShopAccount appends rows, showError shows a toast, and
 * showLoading/hideLoading swap the progress bar and the list. The filter state lives in
 * statusIndex and in the two date labels, whose yyyy-MM-dd text is read again on every request.
 */
package com.restaurant.diandian.merchant.mvp.ui.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.SerialListAdapter;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ShopAccountPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ShopAccountPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseActivity;
import com.restaurant.diandian.merchant.utils.DateUtils;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;

import java.util.List;

public class SerialSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener, ShopAccountPresenter.ShopAccountView {

    private Toolbar toolbar;
    private ListView listView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private TextView startDateView;
    private TextView endDateView;
    private TextView searchView;
    private TextView statusView;
    private SerialListAdapter adapter;
    private ShopAccountPresenter presenter;

    /**
     * Position of the chosen entry in statusTypes. It starts at 0, is preselected in the status
     * dialog and is turned into the request value by getStatusParam.
     */
    private int statusIndex;

    /**
     * An entry's index is the status value handed to the presenter, so reordering or inserting
     * entries changes what each choice filters on.
     */
    private String[] statusTypes = new String[]{"全部", "点餐付款", "会员充值", "会员付款", "扫码付款",
        "预定付款", "退款"};

    @Override protected int getLayoutId() {
        return R.layout.activity_serial_search;
    }

    /**
     * This activity is the click listener for the search button, both date labels and the type
     * row; onClick dispatches on the view id.
     */
    @Override protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        listView = (ListView) findViewById(R.id.list_view);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        startDateView = (TextView) findViewById(R.id.tv_start_date);
        startDateView.setOnClickListener(this);
        endDateView = (TextView) findViewById(R.id.tv_end_date);
        endDateView.setOnClickListener(this);
        findViewById(R.id.layout_type).setOnClickListener(this);
        statusView = (TextView) findViewById(R.id.tv_type);
    }

    @Override protected void initData(Bundle savedInstanceState) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // The presenter must exist before the search() call at the end of this method.
        presenter = new ShopAccountPresenterImpl(this);
        adapter = new SerialListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops near the end of the list
                if (scrollState == SCROLL_STATE_IDLE) {
                    // With 40 rows and a last visible position of 37 the gap is 3, which is below
                    // 5, so more rows are requested; at position 30 the gap is 10 and nothing
                    // loads.
                    if ((adapter.getCount() - view.getLastVisiblePosition()) < 5) {
                        LogUtils.logDebug("SerialSearchActivity", "--LOAD-MORE------");
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are cast to RowsEntity. A row with an empty url does nothing when
                // tapped.
                GetShopAccountByShopResultBean.RowsEntity entity =
                    (GetShopAccountByShopResultBean.RowsEntity) adapter.getItem(position);
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    Intent intent = new Intent();
                    intent.setClass(SerialSearchActivity.this, WebViewActivity.class);
                    intent.putExtra("url", entity.getUrl());
                    startActivity(intent);
                }
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.colorNormal);
        swipeRefresh.setOnRefreshListener(this);

        // Both ends default to today, so the first search covers only the current day.
        String currentDate = DateUtils.getCurrentDate();
        startDateView.setText(currentDate);
        endDateView.setText(currentDate);

        search();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
                showDatePicker(startDateView);
                break;
            case R.id.tv_end_date:
                showDatePicker(endDateView);
                break;
            case R.id.tv_search:
                // showShopAccount only appends, so clearing first makes the new results replace
                // the old rows.
                adapter.clear();
                search();
                break;
            case R.id.layout_type:
                showStatusDialog();
                break;
        }
    }

    /**
     * Presets the picker from the label's yyyy-MM-dd text. An empty label, or text that does not
     * split into three dash-separated parts, opens no dialog; a non-numeric part makes
     * Integer.parseInt throw.
     */
    private void showDatePicker(final TextView v) {
        if (v == null) return;
        String data = v.getText().toString();
        if (TextUtils.isEmpty(data)) return;
        String[] strings = v.getText().toString().split("-");
        if (strings.length != 3) return;
        int year = Integer.parseInt(strings[0]);
        int month = Integer.parseInt(strings[1]);
        int day = Integer.parseInt(strings[2]);
        // DatePickerDialog months are zero-based, so a parsed month of 3 is passed as 2 and
        // onDateSet adds the 1 back.
        DatePickerDialog dialog = new DatePickerDialog(this,
            new DatePickerDialog.OnDateSetListener() {
                @Override public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
                    // Rewrites the label as zero-padded yyyy-MM-dd so this method can parse it
                    // again and it can be sent as a filter. Picking a date reruns the search at
                    // once.
                    v.setText(twoDigits(year) + "-" + twoDigits((monthOfYear + 1)) + "-" +
                        twoDigits((dayOfMonth)));
                    adapter.clear();
                    search();
                }
            }, year, month - 1, day);
        dialog.show();
    }

    /**
     * Pads one-digit values with a leading zero: 7 becomes "07", while 12 stays "12".
     */
    private String  twoDigits(int value) {
        if(value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }

    private void showStatusDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择交易状态");
        // Opens with the current statusIndex checked. A tap stores the new index, updates the
        // label, closes the dialog and reruns the search on a cleared list.
        builder.setSingleChoiceItems(statusTypes, statusIndex, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                statusIndex = which;
                statusView.setText(statusTypes[statusIndex]);
                dialog.cancel();
                adapter.clear();
                search();
            }
        });
        // Cancel leaves statusIndex and the results unchanged.
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    // index 0 ("all") is sent as an empty filter
    private String getStatusParam() {
        if (statusIndex == 0) return "";
        // Any other index is sent as its decimal text; for example the last entry, at index 6, is
        // sent as "6".
        return "" + statusIndex;
    }

    /**
     * Callers clear the adapter before calling this. loadMore uses the same three filters but a
     * different presenter method.
     */
    private void search() {
        presenter.loadShopAccountDetail(getStatusParam(), startDateView.getText().toString(),
            endDateView.getText().toString());
    }

    private void loadMore() {
        presenter.loadShopAccount(getStatusParam(), startDateView.getText().toString(),
            endDateView.getText().toString());
    }

    /**
     * The refresh spinner is stopped later, in showShopAccount or showError.
     */
    @Override public void onRefresh() {
        adapter.clear();
        search();
    }

    @Override public void showError(String message) {
        swipeRefresh.setRefreshing(false);
        ToastUtils.showToast(this, message);
    }

    /**
     * Rows are appended, not replaced, which is why every new search clears the adapter first.
     */
    @Override public void showShopAccount(List<GetShopAccountByShopResultBean.RowsEntity> list) {
        swipeRefresh.setRefreshing(false);
        adapter.addItems(list);
    }

    /**
     * The list is hidden while loading, and hideLoading shows it again.
     */
    @Override public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
}
