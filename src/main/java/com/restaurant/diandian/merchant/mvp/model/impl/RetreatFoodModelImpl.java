/*
 * Cancels dishes on an order, which the failure text calls a refund. retreatFood copies the
 * request bean's fields into a string map and sends it through the gateway API. The outcome
 * message goes to the callback held since construction. The call runs on the IO scheduler and
 * reports on the Android main thread. Its subscription is added to a composite that unsubscribe
 * clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.bean.RetreatFoodRequestBean;
import com.restaurant.diandian.merchant.mvp.contract.RetreatFoodModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RetreatFoodModelImpl implements RetreatFoodModel {

    /**
     * Holds the subscription of each retreatFood call until unsubscribe clears the set.
     */
    private final CompositeSubscription subscriptions;
    private RetreatFoodCallback callback;

    public RetreatFoodModelImpl(RetreatFoodCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // Cancels pending requests while keeping the composite open for new ones. Responses to
        // cancelled requests are not delivered.
        subscriptions.clear();
    }

    @Override
    public void retreatFood(RetreatFoodRequestBean bean) {
        Map<String, String> params = new HashMap<>();
        // These fields, from paytype through exc, are put without a check, so their keys are sent
        // even when a getter returns null or "".
        params.put("paytype", bean.getPaytype());
        params.put("itemkey", bean.getItemkey());
        params.put("cfmealkey", bean.getCfmealkey());
        params.put("mainkey", bean.getMainkey());
        params.put("num", bean.getNum());
        params.put("guigeid", bean.getGuigeid());
        params.put("exc", bean.getExc());
        // excstr is the only optional field here. It is left out when null or empty, so a bean
        // with excstr "" produces a map without that key.
        if (!TextUtils.isEmpty(bean.getExcstr())) {
            params.put("excstr", bean.getExcstr());
        }
        // The token is added last and is never logged in this method.
        params.put("token", bean.getToken());
        subscriptions.add(Network.getGatewayApi().retreatFood(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("RetreatFoodModelImpl", "---onError--->>" + e.getMessage());
                        // Any error in the stream produces this fixed message for the callback.
                        callback.onFailure("退单失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("RetreatFoodModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean bean = new Gson().fromJson(jsonObject, ResultBean.class);
                        // Only a code of 100 counts as success. Both outcomes forward the server's
                        // msg.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean.getMsg());
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
