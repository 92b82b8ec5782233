/*
 * Saves one shop switch setting through an EditShopSwitchModelImpl that calls back into this
 * presenter. savePermissions shows save loading and sends the shop id, switch type, switch value
 * and current token. onSuccess and onFailure both call dismissLoading first, then show the server
 * text as a message or as a warning. unsubscribe clears the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.EditShopSwitchModel;
import com.restaurant.diandian.merchant.mvp.model.impl.EditShopSwitchModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.ItemRankContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class PermissionSavePresenterImpl implements EditShopSwitchModel.EditShopSwitchModelCallback, ItemRankContract {

    private ItemRankContract.ItemRankView view;
    private EditShopSwitchModel model;

    public PermissionSavePresenterImpl(ItemRankContract.ItemRankView view) {
        this.view = view;
        this.model = new EditShopSwitchModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.clear();
    }

    @Override
    public void savePermissions(int shopId, int switchType, int switchValue) {
        view.showSaveLoading();
        // Each call sends a single type/value pair, so saving several switches takes one call per
        // switch.
        model.editShopSwitch(shopId, switchType, switchValue, UserUtils.getCurrentUser().getToken());
    }


    @Override
    public void onFailure(String message) {
        view.dismissLoading();
        view.showWarning(message);
    }

    @Override
    public void onSuccess(String result) {
        view.dismissLoading();
        view.showMessage(result);
    }

}
