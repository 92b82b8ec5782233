/*
 * Presenter contract that submits a shop-info request bean with a caller-supplied token, plus
 * detach; the view shows submit progress and success or error messages.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.EditShopInfoRequestBean;

public interface EditShopInfoContract {
    void editShopInfo(String token, EditShopInfoRequestBean editShopInfoRequestBean);
    void detach();

    interface EditShopInfoView {
        void showSubmitLoading();

        void dismissSubmitLoading();

        void onEditSuccess(String message);

        void onEditError(String message);
    }
}
