/*
 * Deletes an item category by id through a DelItemCategoryModelImpl that calls back into this
 * presenter. deleteCategory shows a deleting dialog, then passes the id and the current token to
 * the model. onSuccess and onFailure each hide that dialog first, then hand the server text to
 * onDeleteSuccess or to an error toast. unsubscribe forwards to the model.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract.DelItemCategoryModel;
import com.restaurant.diandian.merchant.mvp.model.impl.DelItemCategoryModelImpl;
import com.restaurant.diandian.merchant.mvp.contract2.TableListContract;
import com.restaurant.diandian.merchant.utils.UserUtils;

public class CategoryDeletePresenterImpl implements DelItemCategoryModel.DelItemCategoryView, TableListContract {

    private TableListContract.TableListView view;
    private DelItemCategoryModel model;

    public CategoryDeletePresenterImpl(TableListContract.TableListView view) {
        this.view = view;
        this.model = new DelItemCategoryModelImpl(this);
    }

    @Override
    public void unsubscribe() {
        model.unsubscribe();
    }

    @Override
    public void deleteCategory(int itemCategoryId) {
        // The dialog stays up until one of the two callbacks hides it.
        view.showDeletingDialog();
        model.delItemCategory(itemCategoryId, UserUtils.getCurrentUser().getToken());
    }


    @Override
    public void onFailure(String message) {
        view.hideDeleting();
        view.showErrorToast(message);
    }

    @Override
    public void onSuccess(String result) {
        view.hideDeleting();
        view.onDeleteSuccess(result);
    }
}
