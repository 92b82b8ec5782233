package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetPrintDetailResultBean;
import com.restaurant.diandian.merchant.mvp.model.GetPrintDetailContract;
import com.restaurant.diandian.merchant.mvp.presenter.PrintDetailPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetPrintDetailModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Loads print detail for one order serial number; the model uses cancel() to stop.
 */
public class PrintDetailPresenterImpl implements GetPrintDetailContract.Callback, PrintDetailPresenter {
    private PrintDetailView view;
    private GetPrintDetailContract model;

    public PrintDetailPresenterImpl(PrintDetailView view) {
        this.view = view;
        model = new GetPrintDetailModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        // Maps the presenter's unsubscribe onto the model's cancel.
        model.cancel();
    }

    @Override
    public void loadPrintDetail(String orderSn) {
        view.showLoading();
        // Requires a logged-in user; the token is read at call time.
        model.fetchPrintDetail(orderSn, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showPrintDetail(GetPrintDetailResultBean getPrintDetailResultBean) {
        view.hideLoading();
        view.showPrintDetail(getPrintDetailResultBean);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
