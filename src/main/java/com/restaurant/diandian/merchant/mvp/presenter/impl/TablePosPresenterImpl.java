/*
 * Edits a table position through an EditTablePosModelImpl that calls back into this presenter.
 * editTablePos shows loading and hands the request bean to the model unchanged. onSuccess and
 * onFailure each hide loading first, then show the server text as a message or an error.
 * unsubscribe clears the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.EditTablePosRequestBean;
import com.restaurant.diandian.merchant.mvp.model.EditTablePosModel;
import com.restaurant.diandian.merchant.mvp.model.impl.EditTablePosModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.EditTablePosContract;

public class TablePosPresenterImpl implements EditTablePosModel.EditTablePosModelCallback, EditTablePosContract {

    private EditTablePosContract.EditTablePosView view;
    private EditTablePosModel model;

    public TablePosPresenterImpl(EditTablePosContract.EditTablePosView view) {
        this.view = view;
        this.model = new EditTablePosModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.clear();
    }

    @Override
    public void editTablePos(EditTablePosRequestBean requestBean) {
        view.showLoading();
        // No token is added here; the bean is passed on as given.
        model.editTablePos(requestBean);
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
