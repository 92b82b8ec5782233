/*
 * Requests the dish-category list for a token through the gateway API and gives the view, supplied
 * in the constructor, either the parsed GetItemCategoryListResultBean or an error message. The
 * network call is subscribed on the io scheduler and observed on the Android main thread, so UI
 * updates happen on the UI thread. Each request's subscription is added to a shared composite that
 * unsubscribe clears to stop pending deliveries.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetItemCategoryListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetItemCategoryListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetItemCategoryListModel implements GetItemCategoryListContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetItemCategoryListView view;

    public GetItemCategoryListModel(GetItemCategoryListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getItemCategoryList(String token) {
        // The token is the only argument. Repeated calls each fetch the full list again, and every
        // reply reaches the view separately.
        subscriptions.add(Network.getGatewayApi().getItemCategoryList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetItemCategoryListModelImpl", "---onError--->>" + e.getMessage());
                        // A network error, HTTP error or parse error thrown in handleResult all
                        // show this fixed message asking to retry loading the dish categories.
                        view.showError("获取菜品分类列表失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetItemCategoryListModelImpl", "--onNext---->>" + o);
                        GetItemCategoryListResultBean resultBean = new Gson().fromJson(o, GetItemCategoryListResultBean.class);
                        // The list reaches the view only when code equals 100. Any other code
                        // routes the server's msg to showError.
                        if (resultBean.getCode() == 100) {
                            view.showItemCategoryList(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
