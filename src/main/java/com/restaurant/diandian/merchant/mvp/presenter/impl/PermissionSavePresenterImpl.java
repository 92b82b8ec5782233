package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.EditShopSwitchModel;
import com.restaurant.diandian.merchant.mvp.model.impl.EditShopSwitchModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.ItemRankContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter that sets one shop switch, identified by type, to the given value.
 */
public class PermissionSavePresenterImpl implements EditShopSwitchModel.EditShopSwitchCallback, ItemRankContract {

    private ItemRankContract.ItemRankView view;
    private EditShopSwitchModel model;

    public PermissionSavePresenterImpl(ItemRankContract.ItemRankView view) {
        this.view = view;
        this.model = new EditShopSwitchModelImpl(this);
    }

    @Override
    public void clear() {
        model.clear();
    }

    @Override
    public void editShopSwitch(int shopId, int switchType, int switchValue) {
        view.showLoading();
        // The shop id, switch type and value go to the model together with the current token.
        model.editShopSwitch2(shopId, switchType, switchValue, UserUtils.getCurrentUser().getToken());
    }


    @Override
    public void onFailed(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void onSucceeded(String result) {
        view.hideLoading();
        view.showMessage(result);
    }

}
