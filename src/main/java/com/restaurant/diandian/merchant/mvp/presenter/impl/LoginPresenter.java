/*
 * Implements the transfer presenter by calling the add-item-category model: transfer shows loading
 * and passes group code, entity name and the isUsed flag with the current token, and the model's
 * success or error callback hides loading and forwards the message to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.AddItemCategoryContract;
import com.restaurant.diandian.merchant.mvp.contract2.TransferPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.AddItemCategoryModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class LoginPresenter implements AddItemCategoryContract.AddItemCategoryView, TransferPresenter {
    private TransferView view;
    private AddItemCategoryContract model;

    public LoginPresenter(TransferView view) {
        this.view = view;
        model = new AddItemCategoryModel(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void transfer(String groupCode, String entityName, int isUsed) {
        view.showLoading();
        // The three arguments go to the model unchanged and in the same order.
        model.addItemCategory(groupCode, entityName, isUsed, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showSuccess(String message) {
        view.hideLoading();
        view.showMessage(message);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
