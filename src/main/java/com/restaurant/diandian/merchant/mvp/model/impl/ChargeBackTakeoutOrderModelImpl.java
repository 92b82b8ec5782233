/*
 * Sends a charge-back for a takeout order, identified by its order id string, to the gateway API
 * and reports the result to the view given at construction. The request is made on the IO
 * scheduler and the reply is delivered on the Android main thread. Code 100 in the parsed
 * ResultBean calls onSuccess, and any other code or error calls onFailure. unsubscribe cancels
 * requests that are still pending.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ChargeBackTakeoutOrderModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChargeBackTakeoutOrderModelImpl implements ChargeBackTakeoutOrderModel {

    /**
     * Every chargeBackTakeoutOrder call adds its subscription here, so unsubscribe reaches all of
     * them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ChargeBackTakeoutOrderView view;


    /**
     * The view must be non-null, because the callbacks use it directly.
     */
    public ChargeBackTakeoutOrderModelImpl(ChargeBackTakeoutOrderView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() cancels pending requests but leaves the composite open, so later calls on the
        // same instance are still tracked.
        subscriptions.clear();
    }

    @Override
    public void chargeBackTakeoutOrder(String orderId,String token) {
        subscriptions.add(Network.getGatewayApi()
                .chargeBackTakeoutOrder(orderId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures on this path carry no server message, so a fixed Chinese
                        // message is shown.
                        LogUtils.logDebug("ChargeBackTakeoutOrderModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("退单失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("ChargeBackTakeoutOrderModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Any code other than 100 is treated as failure, and the server's msg text
                        // is passed through to the view.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
