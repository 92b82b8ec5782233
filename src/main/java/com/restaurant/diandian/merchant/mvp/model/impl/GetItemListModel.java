/*
 * Loads a page of dishes for a key through the gateway API and gives the view passed to the
 * constructor either the parsed GetItemListResultBean or an error. The request runs on the io
 * scheduler and the observer on the Android main thread. Every in-flight request is tracked in one
 * composite subscription, which unsubscribe clears so later pages can still be requested.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetItemListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetItemListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetItemListModel implements GetItemListContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetItemListView view;

    public GetItemListModel(GetItemListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getItemList(int p, String key, String token) {
        // p, key and token are passed through unchanged. If two pages are requested quickly, their
        // responses may arrive in either order.
        subscriptions.add(Network.getGatewayApi().getItemList(p, key, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetItemListModelImpl", "---onError--->>" + e.getMessage());
                        // A single fixed message asks the user to retry loading dishes, whatever
                        // the exception was.
                        view.showError("获取菜品列表失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetItemListModelImpl", "--onNext---->>" + o);
                        GetItemListResultBean resultBean = new Gson().fromJson(o, GetItemListResultBean.class);
                        // Code 100 hands the whole bean to showItemList. Any other code shows the
                        // server's msg instead.
                        if (resultBean.getCode() == 100) {
                            view.showItemList(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
