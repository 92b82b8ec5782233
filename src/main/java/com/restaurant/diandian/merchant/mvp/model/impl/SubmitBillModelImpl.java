/*
 * Submits a table order with the table key, guest count, time, remarks, custom remarks, str and
 * token. submitBill logs every argument except the token, sends them through the gateway API, and
 * passes the parsed result bean or an error message to the callback. The call subscribes on the IO
 * scheduler and delivers on the Android main thread. Its subscription is kept in a composite that
 * unsubscribe clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.SubmitBillResultBean;
import com.restaurant.diandian.merchant.mvp.contract.SubmitBillModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SubmitBillModelImpl implements SubmitBillModel {

    /**
     * Collects the subscription of each submitBill call so they can be cancelled as a group.
     */
    private final CompositeSubscription subscriptions;
    private SubmitBillCallback callback;

    public SubmitBillModelImpl(SubmitBillCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // Cancels pending submissions while leaving the composite open for later calls. A reply to
        // a cancelled submission is not delivered.
        subscriptions.clear();
    }

    @Override
    public void submitBill(int tablePosKey, int peopleNum, String serverTime, String remarks, String customRemarks,
                            String str, String token) {
        // These debug lines show each argument before the request is sent. The token is passed to
        // the API but is not among them.
        LogUtils.logDebug("SubmitBillModelImpl", "tableposkey---->>" + tablePosKey);
        LogUtils.logDebug("SubmitBillModelImpl", "peopleNum------>>" + peopleNum);
        LogUtils.logDebug("SubmitBillModelImpl", "scTime--------->>" + serverTime);
        LogUtils.logDebug("SubmitBillModelImpl", "remark--------->>" + remarks);
        LogUtils.logDebug("SubmitBillModelImpl", "customRemark--->>" + customRemarks);
        LogUtils.logDebug("SubmitBillModelImpl", "str------------>>" + str);
        subscriptions.add(Network.getGatewayApi().submitBill(tablePosKey, peopleNum, serverTime, remarks,
                customRemarks, str, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("SubmitBillModelImpl", "---onError--->>" + e.getMessage());
                        // Unlike the other models, this failure message carries no retry hint. It
                        // is used for every stream error.
                        callback.onFailure("提交订单失败");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("SubmitBillModelImpl", "--onNext---->>" + jsonObject);
                        SubmitBillResultBean bean = new Gson().fromJson(jsonObject, SubmitBillResultBean.class);
                        // Only code 100 counts as a submitted order.
                        if (bean.getCode() == 100) {
                            // The whole SubmitBillResultBean goes to onSuccess, so the caller can
                            // read whatever data the server returned beyond msg.
                            callback.onSuccess(bean);
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
