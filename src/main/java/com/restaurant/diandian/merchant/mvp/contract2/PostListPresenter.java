/*
 * Contract that loads posts for an int shop id; the view gets the post list bean, an error
 * message, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetPostListResultBean;

public interface PostListPresenter {

    void loadPosts(int shopId);
    void unsubscribe();

    interface PostListView {
        void showLoading();
        void showPosts(GetPostListResultBean getItemRankListResultBean);
        void showError(String message);
        void hideLoading();
    }
}
