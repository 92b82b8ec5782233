/*
 * Presenter contract with load and refresh calls sharing one filter set (id, order number,
 * open-time range, post id, order status), plus cancel; the view gets the entity list, errors and
 * loading state.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetBillListResultBean;

import java.util.List;

public interface BillListContract {
    void loadBills(int id, String orderNum, String openTimeBegin, String openTimeEnd, int posId, String orderStatus);
    void refreshBills(int id, String orderNum, String openTimeBegin, String openTimeEnd, int posId, String orderStatus);
    void cancel();

    interface BillListView {
        void showLoading();

        void showBillList(List<GetBillListResultBean.ResultsEntity> list);

        void showError(String message);

        void hideLoading();
    }
}
