/*
 * Loads floors for a shop key, with a string p and a token. The view gets the parsed result or an
 * error message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;

public interface GetFloorListContract {
    void unsubscribe();

    void getFloorList(String p, String shopkey, String token);

    interface GetFloorListView {
        void showFloorList(GetFloorListResultBean result);

        void showError(String msg);
    }
}
