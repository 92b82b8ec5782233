/*
 * Updates an item category through an EditItemCategoryModelImpl that calls back into this
 * presenter. updateCategory shows an updating dialog, then sends the id, name, remark, sort value
 * and current token. onSuccess and onFailure each hide progress first; success hands the server
 * text to onUpdateSuccess, and failure shows it as an info toast.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.EditItemCategoryModel;
import com.restaurant.diandian.merchant.mvp.model.impl.EditItemCategoryModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.AddPrinterContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class CategoryUpdatePresenterImpl implements EditItemCategoryModel.EditItemCategoryModelCallback, AddPrinterContract {

    private AddPrinterContract.AddPrinterView view;
    private EditItemCategoryModel model;

    public CategoryUpdatePresenterImpl(AddPrinterContract.AddPrinterView view) {
        this.view = view;
        this.model = new EditItemCategoryModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void updateCategory(int itemCategoryId, String itemCategoryName, String itemCategoryRemark, int itemCategorySort) {
        view.showUpdatingDialog();
        // Name, remark and sort are passed through as given, with no checks here; the token is
        // read from the current user on each call.
        model.editItemCategory(itemCategoryId, itemCategoryName, itemCategoryRemark, itemCategorySort, UserUtils.getCurrentUser().getToken());
    }


    @Override
    public void onFailure(String message) {
        view.hideProgress();
        view.showInfoToast(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideProgress();
        view.onUpdateSuccess(result);
    }
}
