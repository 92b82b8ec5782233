/*
 * The whole request travels in one RetreatFoodRequestBean. The callback gets a message on success
 * or failure, with unsubscribe alongside.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.RetreatFoodRequestBean;

/**
 * Model that returns a dish (tuicai).
 */
public interface RetreatFoodModel {
    void retreatFood(RetreatFoodRequestBean bean);

    void unsubscribe();

    interface RetreatFoodCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
