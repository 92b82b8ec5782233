/*
 * Sends three integer switches (isPosition, isLockTable, isPayOnline) in one call with a token.
 * The callback gets a message either way.
 */
package com.restaurant.diandian.merchant.mvp.model;

/**
 * Model for the shop's function switches (appapi/shop/api.do?m=editShopSwitch).
 */
public interface EditShopSwitchModel {
    void clear();

    void editShopSwitch(int isPosition, int isLockTable, int isPayOnline, String token);

    interface EditShopSwitchModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
