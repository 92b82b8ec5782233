/*
 * Keyed only by the integer shop key, with no token. The callback gets the parsed
 * GetAllMealResultBean or a message, and clear is declared beside the load.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;

/**
 * Model loading the whole menu (categories with their dishes) of a shop.
 */
public interface MealModel {
    void clear();

    void getAllMeal(int shopkey);

    interface MealModelCallback {
        void onSuccess(GetAllMealResultBean result);

        void onFailure(String msg);
    }
}
