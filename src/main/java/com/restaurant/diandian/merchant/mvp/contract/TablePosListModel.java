/*
 * Fetches the table list with only a token and declares no cancel. The callback gets the parsed
 * result or a message through onFail.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetTablePosListResultBean;

public interface TablePosListModel {
    void fetchTablePosList(String token);

    interface TablePosListModelCallback {
        void onSuccess(GetTablePosListResultBean result);

        void onFail(String msg);
    }
}
