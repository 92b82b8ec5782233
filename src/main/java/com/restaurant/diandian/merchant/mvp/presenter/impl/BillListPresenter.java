/*
 * Loads bills page by page with filters for type, keyword, date range, table and employee. A
 * loading flag, a last-page flag and the current page number are shared by loadBills, the model
 * callback and refreshBills. Each request asks for 10 rows. The size of the returned page alone
 * decides whether another page exists, and refreshBills cancels and restarts from page 1.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetBillListRequestBean;
import com.restaurant.diandian.merchant.bean.GetBillListResultBean;
import com.restaurant.diandian.merchant.mvp.model.impl.BillListModel;
import com.restaurant.diandian.merchant.mvp.contract2.BillListContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.ArrayList;

public class BillListPresenter implements BillListModel.BillListModelCallback, BillListContract {


    private BillListView view;
    private BillListModel model;
    private boolean loading = false;
    private boolean lastPageReached = false;
    private int currentPage = 1;

    public BillListPresenter(BillListView view) {
        this.view = view;
        model = new BillListModel(this);
    }

    @Override
    public void cancel() {
        model.unsubscribe();
    }

    @Override
    public void loadBills(int type, String billNo, String timeStart, String timeEnd, int tablePosKey, String empKey) {
        if (loading||lastPageReached){
            return;
        }
        loading = true;
        if (currentPage == 1){
            view.showLoading();
        }
        GetBillListRequestBean requestBean = new GetBillListRequestBean();
        requestBean.setKeyword(billNo);
        requestBean.setStartDate(timeStart);
        requestBean.setEndDate(timeEnd);
        // The page size is fixed at 10, and showBillList uses this same number to detect the last
        // page.
        requestBean.setPageSize(10);
        requestBean.setPageNum(currentPage);
        requestBean.setType(type);
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        requestBean.setTablePosKey(tablePosKey);
        requestBean.setEmpkey(empKey);
        model.loadBillList(requestBean);
    }

    @Override
    public void showBillList(GetBillListResultBean result) {
        if (currentPage == 1){
            view.hideLoading();
        }
        loading = false;

        // No page info is read here: 10 or more rows advance currentPage, while fewer rows (for
        // example 7) or a null result mark the last page. When the total is a multiple of 10, the
        // end is found through one more request that returns fewer rows.
        if (result !=null&&result.getResults().size()>=10){
            currentPage ++;
        }else {
            lastPageReached = true;
        }
        // lastPageReached is already set for a null result above, so this empty list ends paging.
        if (result == null) {
            view.showBillList(new ArrayList<GetBillListResultBean.ResultsEntity>());
            return;
        }
        view.showBillList(result.getResults());
    }

    @Override
    public void showError(String msg) {
        view.hideLoading();
        view.showError(msg);
        loading = false;
    }

    @Override
    public void refreshBills(int type, String billNo, String timeStart, String timeEnd, int tablePosKey, String empKey) {
        // A new filter or pull-to-refresh starts again from page 1; a page still in flight is cancelled.
        model.unsubscribe();
        // loadBills returns early while loading is set, so it is cleared before the new first-page
        // request.
        loading = false;
        lastPageReached = false;
        currentPage = 1;
        loadBills(type, billNo, timeStart, timeEnd, tablePosKey, empKey);
    }

}
