/*
 * Runs one operation request: runOperation shows the loading view and forwards the operation name,
 * id, password and current token to an AddPostModel. Its callback ends the loading state through
 * dismissAddLoading and then reports either the success message or a load error.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.AddPostModel;
import com.restaurant.diandian.merchant.mvp.contract2.OperationPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.AddPostModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class LoadDataPresenterImpl implements AddPostModel.AddPostCallback, OperationPresenter {

    private OperationView view;
    private AddPostModel model;

    public LoadDataPresenterImpl(OperationView view) {
        this.view = view;
        model = new AddPostModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void onSuccess(String message) {
        view.dismissAddLoading();
        view.onAddSuccess(message);
    }

    @Override
    public void runOperation(String op, int id, String pwd) {
        view.showLoading();
        // The token is read at call time, so a current user must already be set.
        model.addPost(op, id, pwd, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.dismissAddLoading();
        view.showLoadError(message);
    }

}
