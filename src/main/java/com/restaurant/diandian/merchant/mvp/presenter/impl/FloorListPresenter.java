/*
 * Loads the floor list for the current user's shop: loadFloors shows loading and calls the model,
 * which was given this presenter as callback, and the list or error callback hides loading before
 * forwarding to the view.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetFloorListContract;
import com.restaurant.diandian.merchant.mvp.contract2.FloorPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetFloorListModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class FloorListPresenter implements GetFloorListContract.GetFloorListView, FloorPresenter {

    private FloorPresenter.FloorView view;
    private GetFloorListContract model;

    public FloorListPresenter(FloorView view) {
        this.view = view;
        model = new GetFloorListModel(this);
    }

    @Override
    public void loadFloors() {
        view.showLoading();
        // The first argument is the constant "1"; the shop key becomes a string by concatenation
        // with "", and both it and the token come from the current user at call time.
        model.getFloorList("1", UserUtils.getCurrentUser().getMember().getShopKey() + "", UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void showFloorList(GetFloorListResultBean data) {
        view.hideLoading();
        view.showFloors(data);
    }

    @Override
    public void showError(String message) {
        view.hideLoading();
        view.showError(message);
    }
}
