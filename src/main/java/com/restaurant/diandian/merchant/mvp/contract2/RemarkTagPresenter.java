/*
 * Contract that loads remark tags with no arguments; the view gets the remark tag bean, an error
 * message, or loading show and hide calls.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetRemarkTagResultBean;

public interface RemarkTagPresenter {
    void loadRemarkTags();
    void unsubscribe();

    interface RemarkTagView {
        void showLoading();
        void showRemarkTags(GetRemarkTagResultBean getRemarkTagResultBean);
        void showError(String msg);
        void hideLoading();
    }
}
