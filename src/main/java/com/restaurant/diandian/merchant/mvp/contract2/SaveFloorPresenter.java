/*
 * Contract that saves a floor from a request bean; the view gets loading, a save error, a
 * hide-saving call, or a saved message.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.SaveFloorRequestBean;

public interface SaveFloorPresenter {
    void saveFloor(SaveFloorRequestBean saveFloorRequestBean);

    interface SaveFloorView {
        void showLoading();
        void showSaveError(String msg);
        void hideSaving();
        void onSaved(String msg);
    }

    void unsubscribe();
}
