package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.RetreatFoodRequestBean;

/**
 * Submits a food return built from a request bean and reports the outcome.
 */
public interface RetreatFoodPresenter {
    void unsubscribe();

    void retreatFood(RetreatFoodRequestBean retreatFoodRequestBean);

    interface RetreatFoodView {
        void showLoading8();
        void showError9(String msg);
        void hideLoading9();
        void showSuccess(String statusMsg);
    }
}
