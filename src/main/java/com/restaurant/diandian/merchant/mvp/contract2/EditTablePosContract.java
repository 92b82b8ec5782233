/*
 * Presenter contract that sends one table-position edit request bean, plus unsubscribe; the view
 * shows loading, a message or an error.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.EditTablePosRequestBean;

public interface EditTablePosContract {
    void editTablePos(EditTablePosRequestBean requestBean);
    void unsubscribe();

    interface EditTablePosView {
        void showMessage(String message);

        void showLoading();

        void hideLoading();

        void showError(String message);
    }
}
