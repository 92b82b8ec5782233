/*
 * Sends a food-return request: retreatFood shows its loading indicator and passes the request bean
 * unchanged to a RetreatFoodModel. The model answers through onSuccess or onFailure, and both hide
 * the indicator first, then show the success message or the error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.RetreatFoodRequestBean;
import com.restaurant.diandian.merchant.mvp.contract.RetreatFoodModel;
import com.restaurant.diandian.merchant.mvp.contract2.RetreatFoodPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.RetreatFoodModelImpl;

public class RetreatFoodPresenterImpl
        implements RetreatFoodModel.RetreatFoodCallback, RetreatFoodPresenter {

    private RetreatFoodView view;
    private RetreatFoodModel model;

    public RetreatFoodPresenterImpl(RetreatFoodView view) {
        this.view = view;
        model = new RetreatFoodModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void retreatFood(RetreatFoodRequestBean requestBean) {
        view.showRetreatFoodLoading();
        // Unlike the presenters that read UserUtils, no token is added here; the bean is sent
        // exactly as the caller built it.
        model.retreatFood(requestBean);
    }

    @Override
    public void onFailure(String message) {
        view.hideRetreatFoodLoading();
        view.showRetreatFoodError(message);
    }

    @Override
    public void onSuccess(String message) {
        view.hideRetreatFoodLoading();
        view.showSuccess(message);
    }
}
