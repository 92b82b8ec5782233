/*
 * Contract that loads enabled table positions for a floor id and a shop id and can unsubscribe;
 * the view gets the list bean, an error string, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;

public interface EnableTablePosPresenter {
    void loadEnableTablePos(int floor_id, String shopId);
    void unsubscribe();

    interface EnableTablePosView {
        void showEnableTablePosLoading();
        void showEnableTablePos(GetEnableTablePosListResultBean getEnableTablePosListResultBean);
        void showEnableTablePosError(String msg);
        void hideEnableTablePosLoading();
    }
}
