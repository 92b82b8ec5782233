/*
 * Takes an integer state, a floor id and a token. The view gets the parsed
 * GetEnableTablePosListResultBean or an error message, and unsubscribe is declared beside the
 * load.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;

/**
 * Model for the tables a staff member may serve (getTablePosListByEmp).
 */
public interface GetEnableTablePosListContract {
    void getEnableTablePosList(int state, String floorid, String token);

    void unsubscribe();

    interface GetEnableTablePosListView {
        void showEnableTablePosList(GetEnableTablePosListResultBean bean);

        void showError(String msg);
    }
}
