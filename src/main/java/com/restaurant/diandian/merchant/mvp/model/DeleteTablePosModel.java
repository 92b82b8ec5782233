/*
 * Keys go as one string, tableposkeys, together with a token. The callback receives a message
 * either way.
 */
package com.restaurant.diandian.merchant.mvp.model;

public interface DeleteTablePosModel {
    void clear();

    void deleteTablePos(String tableposkeys, String token);

    interface DeleteTablePosModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
