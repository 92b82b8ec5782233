/*
 * Takes the bill key cfmainkey and a token. The callback receives a message either way, with
 * unsubscribe alongside.
 */
package com.restaurant.diandian.merchant.mvp.contract;

/**
 * Model that confirms a bill (main/setPrintState.do).
 */
public interface SetPrintStateModel {
    void setPrintState(String cfmainkey, String token);

    void unsubscribe();

    interface SetPrintStateCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
