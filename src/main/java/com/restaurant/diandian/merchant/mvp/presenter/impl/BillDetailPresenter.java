package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;
import com.restaurant.diandian.merchant.mvp.model.impl.BillDetailModel;
import com.restaurant.diandian.merchant.mvp.model.impl.BillDetailModelImpl;
import com.restaurant.diandian.merchant.mvp.presenter.BillDetailContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter for one bill's detail; each load shows loading and each callback hides it.
 */
public class BillDetailPresenter implements BillDetailModel.BillDetailModelCallback, BillDetailContract {

    private BillDetailView view;
    private BillDetailModel model;

    public BillDetailPresenter(BillDetailView view) {
        this.view = view;
        model = new BillDetailModelImpl(this);
    }

    @Override
    public void cancel() {
        model.unsubscribe();
    }

    @Override
    public void onDetailLoaded(GetBillDetailResultBean resultBean) {
        view.hideLoading();
        view.showBillDetail(resultBean);
    }

    @Override
    public void onLoadFailed(String msg) {
        view.hideLoading();
        view.showError(msg);
    }

    @Override
    public void loadBillDetail(String billNo) {
        view.showLoading();
        // The current user's token goes with the bill number, so a user must be logged in.
        model.loadBillDetail(billNo, UserUtils.getCurrentUser().getToken());
    }

}
