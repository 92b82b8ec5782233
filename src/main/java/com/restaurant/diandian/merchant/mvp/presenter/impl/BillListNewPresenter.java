/*
 * Loads a bill list page by page and feeds each page to a view. loading, lastPageReached and
 * currentPage are shared by loadBills, the model callbacks and refreshBills. loadBills sends the
 * date range, type, page number and token. showBillList uses the server's page info to move to the
 * next page or to stop. refreshBills cancels any request and restarts from page 1.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetBillListNewRequestBean;
import com.restaurant.diandian.merchant.bean.GetBillListNewResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetBillListNewContract;
import com.restaurant.diandian.merchant.mvp.model.impl.BillListNewModel;
import com.restaurant.diandian.merchant.mvp.contract2.BillListNewContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.ArrayList;

public class BillListNewPresenter implements GetBillListNewContract.GetBillListNewView, BillListNewContract {

    private BillListNewContract.BillListNewView view;
    private GetBillListNewContract model;
    /**
     * True while a request is pending, and loadBills ignores calls until a callback clears it, so
     * the same page is never requested twice at once.
     */
    private boolean loading = false;
    private boolean lastPageReached = false;
    /**
     * Next page to request, starting at 1; only page 1 shows and hides the full loading indicator.
     */
    private int currentPage = 1;
    public BillListNewPresenter(BillListNewContract.BillListNewView view) {
        this.view = view;
        model = new BillListNewModel(this);
    }

    @Override
    public void cancel() {
        model.unsubscribe();
    }

    @Override
    public void loadBills(int type, String timeStart, String timeEnd) {
        if (loading||lastPageReached){
            return;
        }
        loading = true;
        if (currentPage == 1){
            view.showLoading();
        }
        GetBillListNewRequestBean requestBean = new GetBillListNewRequestBean();
        requestBean.setSdate(timeStart);
        requestBean.setEdate(timeEnd);
        requestBean.setP(currentPage);
        requestBean.setType(type);
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        model.getBillList(requestBean);
    }

    @Override
    public void showBillList(GetBillListNewResultBean resultBean) {
        if (currentPage == 1){
            view.hideLoading();
        }
        loading = false;

        // A null result shows an empty list and leaves currentPage and lastPageReached unchanged,
        // so the next loadBills asks for the same page again.
        if (resultBean == null) {
            view.showBillList(new ArrayList<GetBillListNewResultBean.ResultsEntity>());
            return;
        }
        // Paging follows the server's page info. On page 2 of 3, currentPage becomes 3. On page 3
        // of 3, lastPageReached is set and later loadBills calls return at once.
        if (resultBean.getPageinfo().getCurrentPage()>=resultBean.getPageinfo().getTotalPages()){
            lastPageReached = true;
        }else {
            currentPage ++;
        }
        view.showBillList(resultBean.getResults());
    }



    @Override
    public void showError(String msg) {
        // The indicator is hidden whatever page failed, and loading is cleared so the same page
        // can be retried.
        view.hideLoading();
        view.showError(msg);
        loading = false;
    }

    @Override
    public void refreshBills(int type, String timeStart, String timeEnd) {
        // Resets paging so the first page is fetched again; an earlier request still pending is
        // cancelled.
        model.unsubscribe();
        // loading is cleared here rather than left to a callback, because loadBills returns early
        // while it is set.
        loading = false;
        lastPageReached = false;
        currentPage = 1;
        loadBills(type, timeStart, timeEnd);
    }
}
