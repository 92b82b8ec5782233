/*
 * Sits between the shop-info edit screen and its model, acting as the model's own callback. Each
 * submit shows the view's submit loading. Whichever callback the model then calls dismisses that
 * loading before reporting success or error to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.EditShopInfoRequestBean;
import com.restaurant.diandian.merchant.mvp.model.EditShopInfoModel;
import com.restaurant.diandian.merchant.mvp.model.impl.EditShopInfoModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.EditShopInfoContract;

/**
 * Presenter that edits shop info; the caller supplies the token directly.
 */
public class EditShopInfoPresenterImpl implements EditShopInfoModel.EditShopInfoModelCallback, EditShopInfoContract {

    private EditShopInfoContract.EditShopInfoView view;
    private EditShopInfoModel model;

    public EditShopInfoPresenterImpl(EditShopInfoContract.EditShopInfoView view) {
        this.view = view;
        // The model reports back to this presenter, which is why the class implements
        // EditShopInfoModelCallback.
        this.model = new EditShopInfoModelImpl(this);
    }

    @Override
    public void detach() {
        // detach only clears the model; the view reference is kept.
        model.clear();
    }

    @Override
    public void editShopInfo(String token, EditShopInfoRequestBean requestBean) {
        view.showSubmitLoading();
        // The token comes from the caller rather than from the current user.
        model.editShopInfo(token, requestBean);
    }

    @Override
    public void onFailure(String message) {
        // Loading is dismissed before the error is shown, so a failure does not leave the
        // indicator up.
        view.dismissSubmitLoading();
        view.onEditError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.dismissSubmitLoading();
        view.onEditSuccess(result);
    }
}
