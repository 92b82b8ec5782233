/*
 * Presenter contract that submits one employee request bean, plus unsubscribe; the view shows save
 * progress, hides it, and reports an error or success message.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.SavEmpRequestBean;

public interface SaveEmployeeContract {
    void saveEmployee(SavEmpRequestBean requestBean);
    void unsubscribe();

    interface SaveEmployeeView {
        void showSaveEmployeeLoading();

        void hideSaveEmployeeLoading();

        void showSaveEmployeeError(String message);

        void onSaveSuccess(String message);
    }
}
