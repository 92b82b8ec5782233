/*
 * Loads shop account rows page by page. loadShopAccount builds a request for the current page and
 * fetches it. onSuccess then either advances page or sets lastPage, so each later call asks for
 * the next page until the page info shows the end. loading and lastPage block overlapping or
 * past-the-end requests. loadShopAccountDetail cancels any fetch, resets all three fields and
 * starts again from page 1.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetShopAccountByShopRequestBean;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopAccountModel;
import com.restaurant.diandian.merchant.mvp.contract2.ShopAccountPresenter;
import com.restaurant.diandian.merchant.mvp.model.impl.GetShopAccountByShopModelImpl;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.ArrayList;

public class ShopAccountPresenterImpl implements ShopAccountModel.ShopAccountModelCallback,
        ShopAccountPresenter {

    private boolean loading = false;
    private boolean lastPage = false;
    /**
     * The number of the next page to request; only while it is 1 is the loading view shown and
     * hidden.
     */
    private int page = 1;

    private ShopAccountView view;
    private ShopAccountModel model;

    public ShopAccountPresenterImpl(ShopAccountView view) {
        this.view = view;
        model = new GetShopAccountByShopModelImpl(this);
    }

    @Override
    public void onSuccess(GetShopAccountByShopResultBean result) {
        if (page == 1) view.hideLoading();
        loading = false;
        // A null result also ends paging. Example: page info 3 of 3 sets lastPage, while 2 of 3
        // moves page to 3 for the next call.
        if (result == null || result.getPageinfo().getCurrentPage() >= result.getPageinfo().getTotalPages()) {
            lastPage = true;
        } else {
            page ++;
        }
        if (result == null) {
            view.showShopAccount(new ArrayList<>());
            return;
        }
        view.showShopAccount(result.getRows());
    }

    @Override
    public void onFail(String message) {
        view.hideLoading();
        view.showError(message);
        // page is left as it was, so clearing loading lets the next load call retry the same page.
        loading = false;
    }

    @Override
    public void loadShopAccount(String tbType, String tbStartDate, String tbEndDate) {
        // 正在加载或已到最后一页时不再请求
        if (loading || lastPage) return;
        loading = true;
        if (page == 1) view.showLoading();

        GetShopAccountByShopRequestBean requestBean = new GetShopAccountByShopRequestBean();
        requestBean.setTbType(tbType);
        requestBean.setTbStartDate(tbStartDate);
        requestBean.setP(page);
        requestBean.setTbEndDate(tbEndDate);
        requestBean.setToken(UserUtils.getCurrentUser().getToken());
        model.fetchShopAccount(requestBean);
    }

    @Override
    public void loadShopAccountDetail(String tbType, String tbStartDate, String tbEndDate) {
        // All three fields must be reset before calling load, otherwise the loading or lastPage
        // guard would swallow the reload. A page still in flight is cancelled.
        model.unsubscribe();
        loading = false;
        lastPage = false;
        page = 1;
        loadShopAccount(tbType, tbStartDate, tbEndDate);
    }
}
