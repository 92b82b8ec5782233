/*
 * Declares the add-post call and the callback that reports its success or failure message.
 */
package com.restaurant.diandian.merchant.mvp.contract;

public interface AddPostModel {
    void unsubscribe();

    void addPost(String postName, int enable, String powerCodeStr, String token);

    interface AddPostCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
