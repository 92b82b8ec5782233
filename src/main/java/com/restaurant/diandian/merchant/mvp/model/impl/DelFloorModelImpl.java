/*
 * Deletes a floor area, identified by its name string rather than an id, through the gateway API
 * and reports the outcome to the view given at construction. The request runs on the IO scheduler
 * and its callbacks on the Android main thread. A reply code of 100 goes to onSuccess, and any
 * other code or error goes to onFailure; unsubscribe cancels pending deletes.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.DelFloorModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DelFloorModelImpl implements DelFloorModel {

    /**
     * Tracks every delFloor request started here.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DelFloorView view;


    /**
     * Keeps the view that all callbacks report to; it is used without a null check.
     */
    public DelFloorModelImpl(DelFloorView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() cancels pending requests without closing the composite, so later calls are still
        // tracked.
        subscriptions.clear();
    }

    @Override
    public void delFloor(String floorName, String token) {
        subscriptions.add(Network.getGatewayApi()
                .delFloor(floorName,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures without a server reply produce a fixed Chinese message for the
                        // view.
                        LogUtils.logDebug("DelFloorModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("删除区域失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("DelFloorModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Code 100 passes the server's msg to onSuccess; other codes pass it to
                        // onFailure.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
