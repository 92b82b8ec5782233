/*
 * Presenter contract with refresh and load calls filtered by id, order number and meal time, plus
 * cancel; its view receives result entities as a list, errors and loading state.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetBillListNewResultBean;

import java.util.List;

public interface BillListNewContract {
    void refreshBills(int id, String orderNum, String mealTime);
    void loadBills(int id, String orderNum, String mealTime);
    void cancel();

    interface BillListNewView {
        void showError(String message);

        void showBillList(List<GetBillListNewResultBean.ResultsEntity> list);

        void hideLoading();

        void showLoading();
    }
}
