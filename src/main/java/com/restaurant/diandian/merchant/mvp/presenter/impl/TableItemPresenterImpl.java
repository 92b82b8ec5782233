/*
 * Performs one table action: performAction shows the action loading indicator and passes the
 * action string and current token to a SetPrintStateModel's setPrintState. Its callback hides the
 * indicator and shows the success message or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.SetPrintStateModel;
import com.restaurant.diandian.merchant.mvp.contract2.ActionPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.SetPrintStateModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * 描述：桌位操作
 */
public class TableItemPresenterImpl implements SetPrintStateModel.SetPrintStateCallback, ActionPresenter {

    private ActionView view;
    private SetPrintStateModel model;

    public TableItemPresenterImpl(ActionView view) {
        this.view = view;
        model = new SetPrintStateModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onFailure(String message) {
        view.hideActionLoading();
        view.showActionError(message);
    }

    @Override
    public void onSuccess(String message) {
        view.hideActionLoading();
        view.showSuccess(message);
    }

    @Override
    public void performAction(String action) {
        view.showActionLoading();
        // The action string is forwarded unchecked; the token is read from the current user when
        // the call is made.
        model.setPrintState(action, UserUtils.getCurrentUser().getToken());
    }
}
