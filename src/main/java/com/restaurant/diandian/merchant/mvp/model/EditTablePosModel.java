/*
 * All table fields travel in one EditTablePosRequestBean. The callback receives a message either
 * way, with clear alongside.
 */
package com.restaurant.diandian.merchant.mvp.model;

import com.restaurant.diandian.merchant.bean.EditTablePosRequestBean;

public interface EditTablePosModel {
    void clear();

    void editTablePos(EditTablePosRequestBean bean);

    interface EditTablePosModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
