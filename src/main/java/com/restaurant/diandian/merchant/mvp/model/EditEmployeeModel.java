/*
 * All employee fields travel in one SavEmpRequestBean. The callback receives a message either way,
 * with clear declared beside it.
 */
package com.restaurant.diandian.merchant.mvp.model;

import com.restaurant.diandian.merchant.bean.SavEmpRequestBean;

public interface EditEmployeeModel {
    void clear();

    void editEmployee(SavEmpRequestBean bean);

    interface EditEmployeeModelCallback {
        void onSuccess(String msg);

        void onFailure(String msg);
    }
}
