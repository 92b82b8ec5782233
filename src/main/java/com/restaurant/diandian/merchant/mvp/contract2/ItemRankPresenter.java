/*
 * Contract that loads an item ranking from two ints, counttimes and days; the view gets the rank
 * list bean, an error, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetItemRankListResultBean;

public interface ItemRankPresenter {

    interface ItemRankView {
        void showLoading();
        void showItemRank(GetItemRankListResultBean getItemRankListResultBean);
        void showError(String message);
        void hideLoading();
    }

    void loadItemRank(int counttimes, int days);
    void unsubscribe();
}
