/*
 * Contract with two loads, a summary and a detail, each taking a token, a start time and an end
 * time; the single view shows a list of row entities, an error, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;

import java.util.List;

public interface ShopAccountPresenter {
    void loadShopAccount(String token, String startTime, String endTime);

    void loadShopAccountDetail(String token, String startTime, String endTime);

    interface ShopAccountView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        void showShopAccount(List<GetShopAccountByShopResultBean.RowsEntity> rowsEntities);
    }
}
