package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.BeginToUseModel;
import com.restaurant.diandian.merchant.mvp.model.impl.BeginToUseModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.CommonPresenter;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter for the view's load request; it calls the model's beginToUse and shows the server's
 * text result as a message.
 */
public class CommonPresenterImpl implements BeginToUseModel.BeginToUseView, CommonPresenter {

    private CommonPresenter.CommonView view;
    private BeginToUseModel model;


    public CommonPresenterImpl(CommonPresenter.CommonView view) {
        this.view = view;
        this.model = new BeginToUseModelImpl(this);
    }

    @Override
    public void loadCommon(int shopId, String tel) {
        // Loading stays visible until the model calls onSuccess or onFailure; each of them hides
        // it.
        view.showCommonLoading();
        // The token comes from the user logged in when the request is made, not when the presenter
        // was built.
        model.beginToUse(shopId, tel, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.hideCommonLoading();
        view.showCommonError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideCommonLoading();
        view.showCommonMessage(result);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }
}
