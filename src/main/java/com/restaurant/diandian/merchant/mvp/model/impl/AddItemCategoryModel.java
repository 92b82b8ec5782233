/*
 * Sends one request through the gateway API to add a dish category and reports the outcome to the
 * view passed to the constructor. The request runs on RxJava's io scheduler and the observer runs
 * on the Android main thread, so every view callback happens on the UI thread. Each request's
 * subscription is kept in one shared composite, so unsubscribe can cancel all requests still in
 * flight.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.AddItemCategoryContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AddItemCategoryModel implements AddItemCategoryContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private AddItemCategoryView view;

    public AddItemCategoryModel(AddItemCategoryView view) {
        this.view = view;
    }

    /**
     * clear() cancels pending requests but leaves the composite usable, so addItemCategory can
     * still be called afterwards.
     */
    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void addItemCategory(String key, String itemCategoryName, int type, String token) {
        // Each call starts its own request. Calling twice before a reply arrives sends two
        // requests, and the view may receive two results.
        subscriptions.add(Network.getGatewayApi().addItemCategory(key, itemCategoryName, type, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("AddItemCategoryModelImpl", "---onError--->>" + e.getMessage());
                        view.showError("添加菜品分类失败");
                    }

                    @Override
                    public void onNext(Object o) {
                        // The stream's items are cast unchecked to Gson's JsonObject. An exception
                        // thrown here or in handleResult is routed by RxJava's safe subscriber to
                        // onError, which shows the generic failure text.
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("AddItemCategoryModelImpl", "--onNext---->>" + o);
                        ResultBean resultBean = new Gson().fromJson(o, ResultBean.class);
                        // Code 100 is the only success value. Any other code passes the server's
                        // own msg to showError instead of the fixed local text.
                        if (resultBean.getCode() == 100) {
                            view.showSuccess(resultBean.getMsg());
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
