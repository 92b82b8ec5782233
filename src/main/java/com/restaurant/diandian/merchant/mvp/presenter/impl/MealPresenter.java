/*
 * Loads all meals of the logged-in member's shop for a view. loadMeals shows loading and asks the
 * model by shop key. onSuccess and onFailure hide loading, then show the meals or the error.
 * cancel clears the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;
import com.restaurant.diandian.merchant.mvp.contract.MealModel;
import com.restaurant.diandian.merchant.mvp.model.impl.GetAllMealModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.AllMealContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class MealPresenter implements MealModel.MealModelCallback,AllMealContract {

    private AllMealContract.AllMealView view;
    private MealModel model;

    public MealPresenter(AllMealContract.AllMealView view) {
        this.view = view;
        model = new GetAllMealModelImpl(this);
    }

    @Override
    public void cancel() {
        model.clear();
    }

    @Override
    public void loadMeals() {
        view.showLoading();
        // The shop key comes from the current user's member record, so a logged-in user with
        // member data is required.
        model.getAllMeal(UserUtils.getCurrentUser().getMember().getShopKey());
    }

    @Override
    public void onSuccess(GetAllMealResultBean result) {
        view.hideLoading();
        view.showMeals(result);
    }

    @Override
    public void onFailure(String msg) {
        view.hideLoading();
        view.showError(msg);
    }
}
