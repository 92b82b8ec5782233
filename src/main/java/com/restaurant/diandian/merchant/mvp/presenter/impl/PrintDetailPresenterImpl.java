/*
 * Fetches print detail for an order serial: loadPrintDetail shows loading and calls the model,
 * which was built with this presenter as its callback, with the serial and current token;
 * onSuccess and onFail both hide loading first, then hand the bean or message to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetPrintDetailResultBean;
import com.restaurant.diandian.merchant.mvp.model.GetPrintDetailModel;
import com.restaurant.diandian.merchant.mvp.contract2.PrintDetailPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetPrintDetailModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class PrintDetailPresenterImpl implements GetPrintDetailModel.GetPrintDetailModelCallback, PrintDetailPresenter {
    private PrintDetailView view;
    private GetPrintDetailModel model;

    public PrintDetailPresenterImpl(PrintDetailView view) {
        this.view = view;
        model = new GetPrintDetailModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        // unsubscribe is mapped onto the model's cancel; the presenter keeps no request state
        // itself.
        model.cancel();
    }

    @Override
    public void loadPrintDetail(String orderSn) {
        view.showPrintDetailLoading();
        model.fetchPrintDetail(orderSn, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onSuccess(GetPrintDetailResultBean getPrintDetailResultBean) {
        view.hidePrintDetailLoading();
        view.showPrintDetail(getPrintDetailResultBean);
    }

    @Override
    public void onFail(String message) {
        view.hidePrintDetailLoading();
        view.showPrintDetailError(message);
    }
}
