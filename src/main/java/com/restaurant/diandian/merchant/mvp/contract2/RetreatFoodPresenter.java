/*
 * Contract that sends a retreat-food request bean and can unsubscribe; the view gets a success
 * message, an error, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.RetreatFoodRequestBean;

public interface RetreatFoodPresenter {
    void unsubscribe();

    void retreatFood(RetreatFoodRequestBean retreatFoodRequestBean);

    interface RetreatFoodView {
        void showRetreatFoodLoading();
        void showRetreatFoodError(String msg);
        void hideRetreatFoodLoading();
        void showSuccess(String statusMsg);
    }
}
