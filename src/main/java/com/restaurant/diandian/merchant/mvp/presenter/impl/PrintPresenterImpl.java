package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.CompleteItemModel;
import com.restaurant.diandian.merchant.mvp.model.impl.CompleteItemModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.SyncPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter for printing an item (syncDown) and completing it (syncUp); both share one model and
 * one set of callbacks.
 */
public class PrintPresenterImpl implements CompleteItemModel.CompleteItemCallback, SyncPresenter {

    private SyncPresenter.SyncView view;
    private CompleteItemModel model;

    public PrintPresenterImpl(SyncPresenter.SyncView view) {
        this.view = view;
        this.model = new CompleteItemModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }


    @Override
    public void syncDown(String id, String employeeName, int position) {
        // Printing uses its own indicator, showPrinting; the success callback does not hide any
        // indicator.
        view.showPrinting();
        model.printItem2(id, employeeName, position, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void syncUp(String id, String employeeName, int position) {
        view.showLoading();
        // Completion shows the ordinary loading indicator, which onMessage or onFailed hides.
        model.completeItem2(id, employeeName, position, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailed(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void onSucceeded(String result) {
        // Success always reports the fixed text "打印成功" and ignores the result string.
        view.showPrintResult("打印成功");
    }

    /**
     * Callback that hides loading and shows the model's message.
     */
    @Override
    public void onMessage(String message) {
        view.hideLoading();
        view.showMessage(message);
    }
}
