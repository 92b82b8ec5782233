/*
 * Loads one book detail for the view: loadBookDetail shows progress and asks the model, built with
 * this object as its callback, to fetch by id using the current user's token; the model then calls
 * showBookDetail or showError, each of which hides progress before passing the bean or message on.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetBookDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetBookDetailContract;
import com.restaurant.diandian.merchant.mvp.contract2.BookDetailPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetBookDetailModel;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class BookDetailPresenterImpl implements GetBookDetailContract.Callback, BookDetailPresenter {
    private BookDetailView view;
    private GetBookDetailContract model;

    public BookDetailPresenterImpl(BookDetailView view) {
        this.view = view;
        // The model reports back through this presenter, which is why the class implements the
        // model's callback interface.
        model = new GetBookDetailModel(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void loadBookDetail(String bookId) {
        view.showBookDetailLoading();
        model.getBookDetail(bookId, UserUtils.getCurrentUser().getToken());
    }

    @Override
    public void showBookDetail(GetBookDetailResultBean getBookDetailResultBean) {
        view.hideBookDetailLoading();
        view.showBookDetail(getBookDetailResultBean);
    }

    @Override
    public void showError(String message) {
        view.hideBookDetailLoading();
        view.showBookDetailError(message);
    }
}
