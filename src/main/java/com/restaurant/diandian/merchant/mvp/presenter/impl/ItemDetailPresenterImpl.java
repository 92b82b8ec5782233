package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.ItemDetailModel;
import com.restaurant.diandian.merchant.mvp.contract2.StatusPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.ResetPwdModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter that sends an isActive status through the model and reports success or failure to the
 * view.
 */
public class ItemDetailPresenterImpl
        implements ItemDetailModel.ItemDetailModelCallback, StatusPresenter {

    private StatusView view;
    private ItemDetailModel model;

    public ItemDetailPresenterImpl(StatusView view) {
        this.view = view;
        model = new ResetPwdModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        // Unsubscribes the pending request so callbacks stop after the view is gone.
        model.unsubscribe();
    }

    @Override
    public void loadStatus(int isActive) {
        view.showLoading();
        // The current user must be set, since its token is read here.
        model.resetPwd(isActive, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onItemDetailFailed(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void onItemDetailSucceeded(String message) {
        view.hideLoading();
        view.showSuccess(message);
    }
}
