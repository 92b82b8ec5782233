/*
 * Edits a post through an EditPostModelImpl that calls back into this presenter. editPost shows
 * edit loading and sends the id, name, type, remark and current token. onSuccess and onFailure
 * each hide loading first. Success hands the server text to onEditSuccess, and failure routes it
 * to showPowerError. unsubscribe clears the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.EditPostModel;
import com.restaurant.diandian.merchant.mvp.model.impl.EditPostModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.PrintContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class EditPostPresenterImpl implements EditPostModel.EditPostModelCallback, PrintContract {

    private PrintContract.PrintView view;
    private EditPostModel model;

    public EditPostPresenterImpl(PrintContract.PrintView view) {
        this.view = view;
        this.model = new EditPostModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.clear();
    }

    @Override
    public void editPost(int itPosId, String itPosName, int itPosType, String itPosRemark) {
        view.showEditLoading();
        // The fields go to the model unchanged; any checks on them are left to the model or the
        // server.
        model.editPost(itPosId, itPosName, itPosType, itPosRemark, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onFailure(String message) {
        view.hideLoading();
        view.showPowerError(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideLoading();
        view.onEditSuccess(result);
    }
}
