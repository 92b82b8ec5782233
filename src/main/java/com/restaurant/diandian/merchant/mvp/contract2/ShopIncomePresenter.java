/*
 * Contract that loads a shop income report for an int type and start and end strings; the view
 * gets the report bean, an error, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetShopIncomeResultBean;

public interface ShopIncomePresenter {
    void loadShopIncomeReport(int type, String start, String end);

    void unsubscribe();

    interface ShopIncomeView {
        void showLoading();

        void showShopIncomeReport(GetShopIncomeResultBean getShopIncomeResultBean);

        void showError(String msg);

        void hideLoading();
    }
}
