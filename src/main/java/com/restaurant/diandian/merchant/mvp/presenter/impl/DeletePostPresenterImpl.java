/*
 * Deletes a post by its int id through a DeletePostModelImpl that calls back into this presenter.
 * deletePost shows the delete loading and sends the id with the current token. onSuccess and
 * onFailure each dismiss progress first, then hand the server text to onDeleteSuccess or to
 * showMessage. unsubscribe clears the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.DeletePostModel;
import com.restaurant.diandian.merchant.mvp.model.impl.DeletePostModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.TableDetailContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class DeletePostPresenterImpl implements DeletePostModel.DeletePostModelCallback, TableDetailContract {

    private TableDetailContract.TableDetailView view;
    private DeletePostModel model;

    public DeletePostPresenterImpl(TableDetailContract.TableDetailView view) {
        this.view = view;
        this.model = new DeletePostModelImpl(this);
    }


    @Override
    public void unsubscribe() {
        model.clear();
    }

    @Override
    public void deletePost(int id) {
        view.showDeleteLoading();
        // The token comes from the current user at call time.
        model.deletePost(id, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.dismissProgress();
        view.showMessage(message);
    }

    @Override
    public void onSuccess(String result) {
        view.dismissProgress();
        view.onDeleteSuccess(result);
    }
}
