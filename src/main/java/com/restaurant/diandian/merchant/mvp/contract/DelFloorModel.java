/*
 * Deletes a floor by its string id and a token. DelFloorView gets a message either way.
 */
package com.restaurant.diandian.merchant.mvp.contract;

public interface DelFloorModel {
    void unsubscribe();

    void delFloor(String floorid, String token);

    interface DelFloorView {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
