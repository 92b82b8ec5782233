/*
 * Contract for loading the floor list with no arguments; the view receives the floor list bean, an
 * error message, or loading calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;

public interface FloorPresenter {

    interface FloorView {
        void showLoading();
        void showFloors(GetFloorListResultBean getFloorResultBean);
        void showError(String message);
        void hideLoading();
    }

    void loadFloors();
    void unsubscribe();
}
