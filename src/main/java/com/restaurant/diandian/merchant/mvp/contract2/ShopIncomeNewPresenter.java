package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetShopIncomeNewResultBean;

/**
 * Loads shop income by type and a start and end date string.
 */
public interface ShopIncomeNewPresenter {
    void loadShopIncome(int type, String startDate, String endDate);

    void unsubscribe();

    interface ShopIncomeNewView {
        void showLoading19();

        void showShopIncome(GetShopIncomeNewResultBean getShopIncomeNewResultBean);

        void showError19(String msg);

        void hideLoading19();
    }
}
