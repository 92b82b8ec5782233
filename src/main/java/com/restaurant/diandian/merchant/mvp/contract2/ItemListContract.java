/*
 * Presenter contract whose one call updates the state of a single list entity; the view gets a raw
 * Map result, errors and loading state with a message.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetItemListResultBean;

import java.util.Map;

public interface ItemListContract {

    void updateItemState(GetItemListResultBean.ResultsEntity item);

    interface ItemListView {
        void showLoading(String message);

        void showResult(Map data);

        void showError(String message);

        void hideLoading();
    }
}
