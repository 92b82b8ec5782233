/*
 * Drives two item actions on one CompleteItemModelImpl that calls back into this presenter. syncUp
 * completes an item and syncDown prints one; each sends the id, the employee name, the position
 * and the current token. Completion ends in onSuccess or onFailure, which hide the ordinary
 * loading indicator. A print success ends in onPrintSuccess, which shows a fixed success text.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.CompleteItemModel;
import com.restaurant.diandian.merchant.mvp.model.impl.CompleteItemModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.SyncPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class PrintPresenterImpl implements CompleteItemModel.CompleteItemView, SyncPresenter {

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
        // Printing uses its own indicator, showUpSuccess; the success callback does not hide any
        // indicator.
        view.showUpSuccess();
        // The position is passed to the model unchanged, along with the id and the employee name.
        model.printItem(id, employeeName, position, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void syncUp(String id, String employeeName, int position) {
        view.showLoading();
        // Completion shows the ordinary loading indicator, which onSuccess or onFailure hides.
        model.completeItem(id, employeeName, position, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.hideLoading();
        // Loading is hidden before the error text is shown.
        view.showError(message);
    }

    @Override
    public void onPrintSuccess(String result) {
        // The model's result text is dropped, and the view gets a fixed print-success text
        // instead.
        view.showDownSuccess("打印成功");
    }

    @Override
    public void onSuccess(String message) {
        // This is the completion path, so it hides the loading indicator that syncUp showed.
        view.hideLoading();
        view.showMessage(message);
    }
}
