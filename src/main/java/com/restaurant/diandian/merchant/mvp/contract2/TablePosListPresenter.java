/*
 * Contract that loads the table position list with no arguments; the view gets the list bean, an
 * error message, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetTablePosListResultBean;

public interface TablePosListPresenter {

    interface TablePosListView {
        void showLoading();
        void showTablePos(GetTablePosListResultBean getTablePosListResultBean);
        void showError(String message);
        void hideLoading();
    }

    void loadTablePosList();
}
