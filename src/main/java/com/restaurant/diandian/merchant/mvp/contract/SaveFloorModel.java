/*
 * Saves a floor from one SaveFloorRequestBean. SaveFloorCallback receives a message either way,
 * and unsubscribe is declared beside it.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.SaveFloorRequestBean;

public interface SaveFloorModel {
    void unsubscribe();

    void saveFloor(SaveFloorRequestBean bean);

    interface SaveFloorCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
