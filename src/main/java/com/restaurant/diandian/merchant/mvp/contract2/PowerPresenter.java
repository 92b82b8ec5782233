/*
 * Contract that loads power data with no arguments; the view gets the power result bean, an error
 * message, or loading show and dismiss calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetPowerResultBean;

public interface PowerPresenter {
    void loadPower();
    void unsubscribe();

    interface PowerView {
        void showPowerLoading();
        void showPower(GetPowerResultBean getPowerResultBean);
        void showGetPowerError(String msg);
        void dismissPowerLoading();

    }
}
