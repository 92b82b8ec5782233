/*
 * Contract for loading one book's detail by id and unsubscribing; the nested view receives loading
 * calls, the detail result bean, or an error message.
 */
package com.restaurant.diandian.merchant.mvp.contract2;

import com.restaurant.diandian.merchant.bean.GetBookDetailResultBean;

public interface BookDetailPresenter {
    void loadBookDetail(String bookId);
    void unsubscribe();

    interface BookDetailView {
        void showBookDetailLoading();
        void showBookDetail(GetBookDetailResultBean getBookDetailResultBean);
        void showBookDetailError(String msg);
        void hideBookDetailLoading();
    }
}
