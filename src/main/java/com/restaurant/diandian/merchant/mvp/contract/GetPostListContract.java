/*
 * Loads posts by an integer enable value and a token. The view gets the parsed result or an error
 * message, with unsubscribe alongside.
 */
package com.restaurant.diandian.merchant.mvp.contract;

import com.restaurant.diandian.merchant.bean.GetPostListResultBean;

public interface GetPostListContract {
    void unsubscribe();

    void getPostList(int enable, String token);

    interface GetPostListView {
        void showPostList(GetPostListResultBean result);

        void showError(String msg);
    }
}
