/*
 * Sends a request to clear a table, identified by an integer id, to the gateway API and reports
 * the outcome to the view given at construction. The network call runs on the IO scheduler and its
 * callbacks on the Android main thread. Code 100 in the reply goes to onSuccess, and other codes
 * and errors go to onFailure; unsubscribe cancels any clearTable request still in flight.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ClearTableModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ClearTableModelImpl implements ClearTableModel {

    /**
     * Holds one subscription per clearTable call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ClearTableView view;


    /**
     * Keeps the view used by every callback; no null check is made.
     */
    public ClearTableModelImpl(ClearTableView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // Because clear() keeps the composite reusable, calls made after this one are still
        // cancellable.
        subscriptions.clear();
    }

    @Override
    public void clearTable(int tableId , String token) {
        subscriptions.add(Network.getGatewayApi()
                .clearTable(tableId,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and parsing errors end here and produce a fixed Chinese
                        // message rather than the server text.
                        LogUtils.logDebug("ClearTableModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("清桌失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("ClearTableModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Code 100 sends the server's msg to onSuccess; every other code sends it
                        // to onFailure.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
