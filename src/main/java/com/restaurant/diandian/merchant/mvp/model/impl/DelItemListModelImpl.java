/*
 * Deletes a single dish, identified by an integer key, through the gateway API and reports the
 * outcome to the view given at construction. The key is logged before the request is made on the
 * IO scheduler, and the reply is handled on the Android main thread. Code 100 in the parsed
 * ResultBean leads to onSuccess, and other codes and transport errors lead to onFailure;
 * unsubscribe cancels pending deletes.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.DelItemListModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DelItemListModelImpl implements DelItemListModel {

    /**
     * Collects one subscription per delItem call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DelItemListView view;


    /**
     * Keeps the view used by every callback, with no null check.
     */
    public DelItemListModelImpl(DelItemListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() keeps the composite open, so deletes started afterwards are still tracked.
        subscriptions.clear();
    }

    @Override
    public void delItem(int itemKey, String token) {
        // Logging the key before the request lets a later reply or error in the debug log be
        // matched to it.
        LogUtils.logDebug("DelItemListModelImpl", "itemkey-->>" + itemKey);
        subscriptions.add(Network.getGatewayApi()
                .delItem(itemKey, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors carry no server message, so the view receives a fixed Chinese
                        // message.
                        LogUtils.logDebug("DelItemListModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("删除菜品失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("DelItemListModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Code 100 reports success with the server's msg; any other code reports
                        // that msg as a failure.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
