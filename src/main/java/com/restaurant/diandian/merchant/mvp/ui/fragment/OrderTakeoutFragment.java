/*
 * Shows a paged list of takeout orders in a swipe-to-refresh list and lets the merchant accept,
 * charge back or reprint an order from its row. Three presenters do the network work: the list
 * presenter fills the adapter with pages, and the accept and charge-back presenters call back into
 * showMessage and onDataLoaded. Those callbacks rewrite the stored row's status and print a
 * receipt. Each row action first saves its order, status and position in shared fields, because
 * the callbacks get only a message and read those fields. When printing is needed and AppSession
 * is not connected, the action is not run; the host activity is asked to refresh instead.
 */
package com.restaurant.diandian.merchant.mvp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.adapter.TakeoutOrderAdapter;
import com.restaurant.diandian.merchant.app.AppSession;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListRequestBean;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.DataPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.ResultPresenter;
import com.restaurant.diandian.merchant.mvp.contract2.TakeoutOrderListPresenter;
import com.restaurant.diandian.merchant.mvp.presenter.impl.DataPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.ConfirmTakeoutOrderPresenterImpl;
import com.restaurant.diandian.merchant.mvp.presenter.impl.TakeoutOrderListPresenterImpl;
import com.restaurant.diandian.merchant.mvp.ui.activity.MainActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.OrderSearchActivity;
import com.restaurant.diandian.merchant.mvp.ui.activity.TakeoutBillDetailActivity;
import com.restaurant.diandian.merchant.mvp.ui.base.BaseFragment;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.PreferenceUtils;
import com.restaurant.diandian.merchant.utils.ToastUtils;
import com.restaurant.diandian.merchant.utils.TakeoutPrinter;
import com.restaurant.diandian.merchant.utils.UserUtils;
import com.restaurant.diandian.merchant.view.LoadingDialog;

import java.util.List;

public class OrderTakeoutFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TakeoutOrderListPresenter.TakeoutOrderListView, DataPresenter.DataView, ResultPresenter.ResultView {
    private TakeoutOrderAdapter orderAdapter;
    private ListView listView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TakeoutOrderListPresenter listPresenter;
    private GetTakeoutOrderListRequestBean request;
    private LoadingDialog progressDialog;
    private ResultPresenter acceptPresenter;
    private DataPresenter rejectPresenter;
    /**
     * Row index that later callbacks (accept, charge back, detail result) write a new status into;
     * it is set by every row action and by item clicks.
     */
    private int selectedPosition;
    /**
     * Guards refreshOrders against starting a second reload; it is cleared only by
     * showTakeoutOrders or showLoadError.
     */
    private boolean loading;
    /**
     * Cached "isAcceptAndPrint" preference, which defaults to true; the accept and charge-back
     * handlers re-read it on each tap so a changed setting takes effect at once.
     */
    private boolean acceptAndPrint;
    // 0 = accept, 1 = charge back, 2 = reprint
    private int pendingAction = -1;
    /**
     * Order and status saved by the last row action; the print calls in showMessage, onDataLoaded
     * and the reprint handler pass these on.
     */
    private GetTakeoutOrderListResultBean.RowsEntity selectedOrder;
    private String selectedStatus;

    /**
     * Casts the adapter item at position and sets its status in place, then notifyDataSetChanged
     * redraws the list; position must be a valid index into getItems().
     */
    private void updateItemStatus(int position, String status) {
        ((GetTakeoutOrderListResultBean.RowsEntity) orderAdapter.getItems().get(position)).setStatus(status);
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when AppSession.connected is set. Otherwise it flags the host
     * (MainActivity or OrderSearchActivity) to refresh, storing the given value as its refresh
     * mode or position, and returns false so the caller skips the action. Callers pass the row
     * position. A host of any other type gets no request, but the method still returns false.
     */
    private boolean checkCanAccept(int mode) {
        if (AppSession.connected) {
            return true;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).refreshPending = true;
            ((MainActivity) activity).refreshFlag = false;
            ((MainActivity) activity).refreshMode = mode;
            ((MainActivity) activity).requestRefresh();
        } else if (activity instanceof OrderSearchActivity) {
            ((OrderSearchActivity) activity).needsRefresh = true;
            ((OrderSearchActivity) activity).refreshVisible = false;
            ((OrderSearchActivity) activity).refreshPosition = mode;
            ((OrderSearchActivity) activity).requestRefresh();
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Clearing first makes the reload replace the list rather than append to it, since
        // showTakeoutOrders only adds items.
        orderAdapter.clear();
        listPresenter.reloadTakeoutOrders(request);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_takeout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Each presenter takes this fragment as its view, so results come back through the view
        // methods below.
        listPresenter = new TakeoutOrderListPresenterImpl(this);
        acceptPresenter = new ConfirmTakeoutOrderPresenterImpl(this);
        rejectPresenter = new DataPresenterImpl(this);
        request = new GetTakeoutOrderListRequestBean();
        request.setToken(UserUtils.getCurrentUser().getToken());
        acceptAndPrint = (boolean) PreferenceUtils.getPreference(activity, "isAcceptAndPrint", true);
        // listView must already be set by initView before this runs, or setAdapter below would
        // fail.
        orderAdapter = new TakeoutOrderAdapter(activity, new TakeoutOrderAdapter.TakeoutActionListener() {
            @Override
            public void onConfirmOrder(int position, GetTakeoutOrderListResultBean.RowsEntity order, String status) {
                acceptAndPrint = (boolean) PreferenceUtils.getPreference(activity, "isAcceptAndPrint", true);
                // The fields are stored even when order is null; the early return then just skips
                // the request.
                pendingAction = 0;
                selectedOrder = order;
                selectedStatus = status;
                selectedPosition = position;
                if (order == null) {
                    return;
                }
                // With printing turned off, the accept goes ahead even without a connection; with
                // it on, checkCanAccept must pass.
                if (!acceptAndPrint || checkCanAccept(position)) {
                    acceptPresenter.loadResult(order.getBid());
                }
            }

            @Override
            public void onReprintOrder(int position, GetTakeoutOrderListResultBean.RowsEntity order, String status) {
                pendingAction = 2;
                selectedOrder = order;
                selectedStatus = status;
                selectedPosition = position;
                if (order == null) {
                    return;
                }
                // Unlike accept and charge back, reprint always needs checkCanAccept to pass,
                // whatever the preference says. Print mode 2 matches the reprint code in
                // pendingAction.
                if (checkCanAccept(position)) {
                    TakeoutPrinter.printTakeoutOrder(selectedOrder, 2, selectedStatus, activity);
                }
            }

            @Override
            public void onChargeBack(int position, GetTakeoutOrderListResultBean.RowsEntity order, String status) {
                acceptAndPrint = (boolean) PreferenceUtils.getPreference(activity, "isAcceptAndPrint", true);
                pendingAction = 1;
                selectedOrder = order;
                selectedStatus = status;
                selectedPosition = position;
                if (order == null) {
                    return;
                }
                // Same gate as accept; on success onDataLoaded marks the row and prints.
                if (!acceptAndPrint || checkCanAccept(position)) {
                    rejectPresenter.loadData(order.getBid());
                }
            }
        });
        listView.setAdapter(orderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saved so that onActivityResult updates this row when the detail screen returns
                // RESULT_OK.
                selectedPosition = position;
                GetTakeoutOrderListResultBean.RowsEntity rowsEntity = (GetTakeoutOrderListResultBean.RowsEntity) orderAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(activity, TakeoutBillDetailActivity.class);
                intent.putExtra("data", rowsEntity);
                startActivityForResult(intent, 100);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Loads more when the list settles near its end. For example, with 20 items
                    // and last visible position 16, 20 - 16 = 4 is below 5, so the next page is
                    // requested.
                    if (orderAdapter.getCount() - view.getLastVisiblePosition() < 5) {
                        LogUtils.logDebug("OrderTakeoutFoodFragment", "--LOAD-MORE------");
                        listPresenter.loadTakeoutOrders(request);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorNormal);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Only a MainActivity host loads at once; in other hosts the first load comes from
        // search().
        if (activity instanceof MainActivity) {
            listPresenter.loadTakeoutOrders(request);
        }
    }

    @Override
    protected void initView(View view) {
        listView = (ListView) view.findViewById(R.id.list_view);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
    }

    /**
     * Stores the date range and key on the shared request, so later load-more and refresh calls
     * keep these filters.
     */
    public void search(String sdate, String edate, String key) {
        request.setSdate(sdate);
        request.setEdate(edate);
        request.setKey(key);
        onRefresh();
    }

    @Override
    public void showTakeoutOrders(List<GetTakeoutOrderListResultBean.RowsEntity> orders) {
        // Serves both the first load and later pages: the orders are appended, and the swipe
        // spinner and loading flag are reset.
        swipeRefreshLayout.setRefreshing(false);
        LogUtils.logDebug("OrderTakeoutFoodFragment", "size-->>" + orders.size());
        orderAdapter.addItems(orders);
        loading = false;
    }

    @Override
    public void hideDataLoading() {
        // Nulling the dialog after dismiss makes a second hide call do nothing; hideLoading and
        // both show methods share the same progressDialog field.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showLoading() {
        progressDialog = LoadingDialog.show(activity, "接单中", true, null);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void showDataMessage(String message) {
        // Null or empty messages are ignored rather than shown as a blank toast.
        if (message == null || "".equals(message)) {
            return;
        }
        ToastUtils.showToast(activity, message);
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Order accepted: update its status and print the receipt
    @Override
    public void showMessage(String message) {
        // The message is ignored; status "2" is written into the row at selectedPosition, and
        // print mode 0 is used for the accept receipt.
        updateItemStatus(selectedPosition, "2");
        TakeoutPrinter.printTakeoutOrder(selectedOrder, 0, selectedStatus, activity);
    }

    @Override
    public void showError(String message) {
        ToastUtils.showToast(activity, message);
    }

    @Override
    public void onDataLoaded(String message) {
        // Charge back succeeded: the row gets status "4" and a print in mode 1.
        updateItemStatus(selectedPosition, "4");
        TakeoutPrinter.printTakeoutOrder(selectedOrder, 1, selectedStatus, activity);
    }

    @Override
    public void showLoadError(String msg) {
        ToastUtils.showToast(activity, msg);
        swipeRefreshLayout.setRefreshing(false);
        // Resetting loading here lets a later refreshOrders run after a failed load.
        loading = false;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDataLoading() {
        progressDialog = LoadingDialog.show(activity, "退单中", true, null);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void refreshOrders() {
        // Skips the call while a reload is still pending; otherwise it clears and reloads just as
        // onRefresh does.
        if (!loading) {
            loading = true;
            orderAdapter.clear();
            listPresenter.reloadTakeoutOrders(request);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is handled, whatever the request code; data is expected to carry a
        // "status" extra, which is written into the row clicked last.
        if (resultCode == Activity.RESULT_OK) {
            String status = data.getStringExtra("status");
            updateItemStatus(selectedPosition, status);
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).refreshOrderFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending presenter work from calling back into this fragment after it
        // is destroyed.
        listPresenter.unsubscribe();
        listPresenter = null;
        acceptPresenter.unsubscribe();
        acceptPresenter = null;
        rejectPresenter.unsubscribe();
        rejectPresenter = null;
    }
}
