/*
 * Sends the post key, a name, an integer enable and a powerCodeStr string with a token. The
 * callback gets a message either way.
 */
package com.restaurant.diandian.merchant.mvp.model;

public interface EditPostModel {
    void clear();

    void editPost(int postkey, String postName, int enable, String powerCodeStr, String token);

    interface EditPostModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
