/*
 * Contract with load and reload calls that take the same takeout order request bean; the view
 * receives a list of row entities rather than the whole result bean, an error message, or progress
 * show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListRequestBean;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;

import java.util.List;

public interface TakeoutOrderListPresenter {
    void unsubscribe();
    void loadTakeoutOrders(GetTakeoutOrderListRequestBean getTakeoutOrderListRequestBean);
    void reloadTakeoutOrders(GetTakeoutOrderListRequestBean getTakeoutOrderListRequestBean);

    interface TakeoutOrderListView {

        void showProgress();

        void showTakeoutOrders(List<GetTakeoutOrderListResultBean.RowsEntity> rowsEntities);

        void showLoadError(String msg);

        void hideProgress();
    }
}
