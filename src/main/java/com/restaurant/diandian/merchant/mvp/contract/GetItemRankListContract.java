/*
 * Takes integer dateType and orderType codes plus a token. The view gets the parsed ranking or an
 * error message, and unsubscribe is declared too.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetItemRankListResultBean;

/**
 * Model for the best-seller ranking (main/getItemRankList.do).
 */
public interface GetItemRankListContract {
    void unsubscribe();

    void getItemRankList(int dateType, int orderType, String token);

    interface GetItemRankListView {
        void showItemRankList(GetItemRankListResultBean bean);

        void showError(String msg);
    }
}
