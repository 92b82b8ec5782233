/*
 * Checks and submits a new bill for a table. submitBill first checks that a start time and a diner
 * count are given; otherwise it shows an error and makes no request. When both are present it
 * shows loading and sends the table position, the parsed diner count, the start time, the employee
 * number, the password, the remark and the token to a SubmitBillModelImpl. The callbacks hide
 * loading, then show the result bean or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import android.text.TextUtils;

import com.restaurant.diandian.merchant.bean.SubmitBillResultBean;
import com.restaurant.diandian.merchant.mvp.contract.SubmitBillModel;
import com.restaurant.diandian.merchant.mvp.model.impl.SubmitBillModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.SubmitBillPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class SubmitBillPresenterImpl implements SubmitBillModel.SubmitBillCallback, SubmitBillPresenter {

    private SubmitBillPresenter.SubmitBillView view;
    private SubmitBillModel model;

    public SubmitBillPresenterImpl(SubmitBillPresenter.SubmitBillView view) {
        this.view = view;
        model = new SubmitBillModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void submitBill(int tablePos, String diners, String startTime, String employeeNo, String password, String remark) {
        // The start time is checked first: if both values are empty, only the start-time error is
        // shown.
        if (TextUtils.isEmpty(startTime)) {
            view.showError("请选择上餐时间");
        } else if (TextUtils.isEmpty(diners)) {
            view.showError("请选择用餐人数");
        } else {
            view.showLoading();
            // diners must parse as an int; otherwise Integer.parseInt throws NumberFormatException
            // to the caller before the model is reached.
            model.submitBill(tablePos, Integer.parseInt(diners), startTime, employeeNo, password, remark, UserUtils.getCurrentUser().getToken());
        }
    }

    @Override
    public void onSuccess(SubmitBillResultBean resultBean) {
        view.hideLoading();
        // Success returns a typed result bean rather than a plain string.
        view.showSubmitResult(resultBean);
    }

    @Override
    public void onFailure(String error) {
        view.hideLoading();
        view.showError(error);
    }
}
