/*
 * Loads takeout orders page by page. loadTakeoutOrders puts the current page and token into the
 * caller's request bean and fetches it. onSuccess then advances page or sets lastPage from the
 * result's page info. loading and lastPage block overlapping and past-the-end requests.
 * reloadTakeoutOrders cancels the pending fetch and resets all three to start over at page 1.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListRequestBean;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetTakeoutOrderListModel;
import com.restaurant.diandian.merchant.mvp.contract2.TakeoutOrderListPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetTakeoutOrderListModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.ArrayList;

public class TakeoutOrderListPresenterImpl
        implements GetTakeoutOrderListModel.GetTakeoutOrderListCallback, TakeoutOrderListPresenter {

    private boolean loading = false;
    private boolean lastPage = false;
    /**
     * The next page to request; only while it is 1 is the progress view shown and hidden.
     */
    private int page = 1;

    private TakeoutOrderListView view;
    private GetTakeoutOrderListModel model;

    public TakeoutOrderListPresenterImpl(TakeoutOrderListView view) {
        this.view = view;
        model = new GetTakeoutOrderListModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onSuccess(GetTakeoutOrderListResultBean result) {
        if (page == 1) view.hideProgress();
        loading = false;
        // A null result also counts as the end. Example: with page info 1 of 4, page becomes 2 and
        // lastPage stays false; with 4 of 4, lastPage is set and later loads return at once.
        if (result == null || result.getPageinfo().getCurrentPage() >= result.getPageinfo().getTotalPages()) {
            lastPage = true;
        } else {
            page ++;
        }
        if (result == null) {
            view.showTakeoutOrders(new ArrayList<>());
            return;
        }
        view.showTakeoutOrders(result.getRows());
    }

    @Override
    public void onFailure(String message) {
        view.hideProgress();
        view.showLoadError(message);
        loading = false;
    }

    /**
     * @param requestBean 外卖列表请求参数对象
     */
    @Override
    public void loadTakeoutOrders(GetTakeoutOrderListRequestBean requestBean) {
        // 正在加载或已到最后一页时不再请求
        if (loading || lastPage) return;
        loading = true;
        if (page == 1) view.showProgress();
        // The caller's bean is changed in place: the page number goes in as a string, and the
        // token is set from the current user.
        requestBean.setP(page + "");
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        model.getTakeoutOrderList(requestBean);
    }

    @Override
    public void reloadTakeoutOrders(GetTakeoutOrderListRequestBean requestBean) {
        // Resetting all state first lets the guard in loadTakeoutOrders pass, restarting from page
        // 1; a page request still in flight is cancelled so its answer cannot join the new list.
        model.unsubscribe();
        loading = false;
        lastPage = false;
        page = 1;
        loadTakeoutOrders(requestBean);
    }
}
