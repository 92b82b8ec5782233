/*
 * Contract that loads shop income for an int type and a start and end date; the view gets the
 * income bean, an error, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetShopIncomeNewResultBean;

public interface ShopIncomeNewPresenter {
    void loadShopIncome(int type, String startDate, String endDate);

    void unsubscribe();

    interface ShopIncomeNewView {
        void showShopIncomeLoading();

        void showShopIncome(GetShopIncomeNewResultBean getShopIncomeNewResultBean);

        void showShopIncomeError(String msg);

        void hideShopIncomeLoading();
    }
}
