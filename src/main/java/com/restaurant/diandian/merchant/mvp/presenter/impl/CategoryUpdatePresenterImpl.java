package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.model.EditItemCategoryModel;
import com.restaurant.diandian.merchant.mvp.model.impl.EditItemCategoryModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.AddPrinterContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

/**
 * Presenter that edits an item category's name, remark and sort order.
 */
public class CategoryUpdatePresenterImpl implements EditItemCategoryModel.EditItemCategoryCallback, AddPrinterContract {

    private AddPrinterContract.AddPrinterView view;
    private EditItemCategoryModel model;

    public CategoryUpdatePresenterImpl(AddPrinterContract.AddPrinterView view) {
        this.view = view;
        this.model = new EditItemCategoryModelImpl(this);
    }


    @Override
    public void editItemCategory(int itemCategoryId, String itemCategoryName, String itemCategoryRemark, int itemCategorySort) {
        view.showLoading();
        // All four fields go to the model as given, along with the current user's token.
        model.editItemCategory2(itemCategoryId, itemCategoryName, itemCategoryRemark, itemCategorySort, UserUtils.getCurrentUser().getToken());
    }


    @Override
    public void onFailed(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void onSucceeded(String result) {
        view.hideLoading();
        view.showMessage(result);
    }
}
