/*
 * Loads one page of posts: loadPosts shows loading and passes the page index and current token to
 * a model that calls back into this presenter, and the list and error callbacks hide loading
 * before forwarding the bean or message to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetPostListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetPostListContract;
import com.restaurant.diandian.merchant.mvp.contract2.PostListPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetPostListModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class PostListPresenterImpl implements GetPostListContract.GetPostListView, PostListPresenter {
    private PostListView view;
    private GetPostListContract model;

    public PostListPresenterImpl(PostListView view) {
        this.view = view;
        model = new GetPostListModel(this);
    }

    @Override
    public void unsubscribe() {
        // Only the model holds the pending request, so stopping is delegated to it.
        model.unsubscribe();
    }

    @Override
    public void loadPosts(int pageIndex) {
        view.showLoading();
        model.getPostList(pageIndex, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showPostList(GetPostListResultBean data) {
        view.hideLoading();
        view.showPosts(data);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
