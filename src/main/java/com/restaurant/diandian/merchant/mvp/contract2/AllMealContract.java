/*
 * Presenter contract to load all meals or cancel, with view callbacks for loading state, the
 * result bean and errors.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;

public interface AllMealContract {
    void loadMeals();
    void cancel();

    interface AllMealView {
        void showMeals(GetAllMealResultBean getAllMealResultBean);

        void showError(String message);

        void hideLoading();

        void showLoading();
    }
}
