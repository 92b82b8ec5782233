/*
 * Loads the remark tags using the current user's token: loadRemarkTags shows loading and calls the
 * model, created with this presenter as callback, whose onSuccess or onFail hides loading and then
 * passes the tags bean or error message to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetRemarkTagResultBean;
import com.restaurant.diandian.merchant.mvp.model.GetRemarkTagModel;
import com.restaurant.diandian.merchant.mvp.contract2.RemarkTagPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetRemarkTagModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class RemarkTagPresenterImpl implements GetRemarkTagModel.GetRemarkTagModelCallback, RemarkTagPresenter {
    private RemarkTagView view;
    private GetRemarkTagModel model;

    public RemarkTagPresenterImpl(RemarkTagView view) {
        this.view = view;
        model = new GetRemarkTagModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        // Maps unsubscribe onto the model's cancel.
        model.cancel();
    }

    @Override
    public void loadRemarkTags() {
        view.showLoading();
        // The token is read from the current user on each call.
        model.fetchRemarkTag(UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void onSuccess(GetRemarkTagResultBean getRemarkTagResultBean) {
        view.hideLoading();
        view.showRemarkTags(getRemarkTagResultBean);
    }

    @Override
    public void onFail(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
