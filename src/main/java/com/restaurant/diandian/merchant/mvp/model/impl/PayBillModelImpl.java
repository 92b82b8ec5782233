/*
 * Settles a bill by sending the pay type, order id, amount, discount, scPayKey and token through
 * the gateway API. Success or failure is reported to the callback supplied at construction. The
 * call runs on the IO scheduler, and the callback runs on the Android main thread. Each request's
 * subscription is added to a composite so unsubscribe can cancel all of them.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.PayBillModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PayBillModelImpl implements PayBillModel {

    /**
     * Keeps the subscription of every payBill call until unsubscribe clears it.
     */
    private final CompositeSubscription subscriptions;
    private PayBillCallback callback;

    public PayBillModelImpl(PayBillCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // Drops all pending payment requests without closing the composite, so payBill can still
        // be called afterwards.
        subscriptions.clear();
    }

    @Override
    public void payBill(int payType, int orderId, double money, double discount, String scPayKey, String token) {
        // money and discount are handed to the gateway as the given doubles. Nothing is rounded or
        // validated here.
        subscriptions.add(Network.getGatewayApi().payBill(payType, orderId, money, discount, scPayKey, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("PayBillModelImpl", "---onError--->>" + e.getMessage());
                        // Errors in the stream give a fixed retry message. The exception text goes
                        // only to the debug log.
                        callback.onFailure("买单失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("PayBillModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean bean = new Gson().fromJson(jsonObject, ResultBean.class);
                        // A code of 100 means the bill was paid, and the server's msg is passed to
                        // onSuccess. Any other code passes msg to onFailure.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean.getMsg());
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
