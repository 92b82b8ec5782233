/*
 * Deletes a post by integer key with a token. The callback receives a message either way, and
 * clear is declared alongside.
 */
package com.restaurant.diandian.merchant.mvp.model;

public interface DeletePostModel {
    void clear();

    void deletePost(int postkey, String token);

    interface DeletePostModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
