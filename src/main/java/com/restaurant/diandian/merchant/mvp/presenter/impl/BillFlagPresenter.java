/*
 * Flags a bill through a FlagBillModelImpl that reports back to this presenter. submitFlagBill
 * shows loading and sends the id, the checked value, the cancel time, the employee id and the
 * current user's token. onSuccess and onFailure each hide loading first, then pass the server text
 * on as a message or an error. detachView clears the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.FlagBillModel;
import com.restaurant.diandian.merchant.mvp.model.impl.FlagBillModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.UploadContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class BillFlagPresenter implements FlagBillModel.FlagBillModelCallback, UploadContract {

    private UploadContract.UploadView view;
    private FlagBillModel model;

    public BillFlagPresenter(UploadContract.UploadView view) {
        this.view = view;
        // The model is given this presenter as its callback, so its results reach the view held in
        // this object.
        this.model = new FlagBillModelImpl(this);
    }

    @Override
    public void detachView() {
        model.clear();
    }

    @Override
    public void submitFlagBill(String id, int checked, String cancelTime, String empId) {
        view.showLoading();
        // getCurrentUser() is dereferenced directly, so a current user must be set before this
        // call.
        model.flagBill(id, checked, cancelTime, empId, UserUtils.getCurrentUser().getToken());
    }


    @Override
    public void onFailure(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideLoading();
        view.showMessage(result);
    }
}
