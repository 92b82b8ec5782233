package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetBillListResultBean;

import java.util.List;

/**
 * Contract for the bill list; loadMore must be given the same filters as loadBillList so the pages
 * stay consistent.
 */
public interface BillListContract {
    void loadBillList(int id, String orderNum, String openTimeBegin, String openTimeEnd, int posId, String orderStatus);
    void loadMoreBillList(int id, String orderNum, String openTimeBegin, String openTimeEnd, int posId, String orderStatus);
    void unsubscribe();

    interface BillListView {
        void showLoading();

        void showBillList(List<GetBillListResultBean.ResultsEntity> list);

        void showError(String message);

        void hideLoading();
    }
}
