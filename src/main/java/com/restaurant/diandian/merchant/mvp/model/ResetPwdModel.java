/*
 * Resets by integer member key with a token. The callback gets a message either way.
 */
package com.restaurant.diandian.merchant.mvp.model;

public interface ResetPwdModel {
    void unsubscribe();

    void resetPwd(int memberkey, String token);

    interface ResetPwdCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
