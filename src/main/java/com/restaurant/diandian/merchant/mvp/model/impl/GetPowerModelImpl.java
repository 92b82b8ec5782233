/*
 * Loads power data for a token from the gateway API and reports the parsed result to a callback.
 * The call runs on the IO scheduler, and the JSON reply is parsed into a GetPowerResultBean on the
 * Android main thread. The bean goes to onSuccess only when its code is 100; otherwise the
 * server's msg, or a fixed text on any stream error, goes to onFail. Every pending request is kept
 * in one CompositeSubscription that cancel empties.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetPowerResultBean;
import com.restaurant.diandian.merchant.mvp.model.GetPowerModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetPowerModelImpl implements GetPowerModel{

    private GetPowerModelCallback callback;
    /**
     * Holds each in-flight request so cancel can stop them together; the field is final and is
     * shared by every fetchPower call.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GetPowerModelImpl(GetPowerModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // clear unsubscribes every pending request, so no callback fires after this, but unlike
        // unsubscribe it keeps the composite usable, so fetchPower can still be called afterwards.
        subscriptions.clear();
    }

    @Override
    public void fetchPower(String token) {
        final Observable observable = Network.getGatewayApi().getPower(token);
        // Calling fetchPower twice starts two independent requests; the first is not cancelled, so
        // the callback may hear from both.
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetPowerModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取职位权限码列表失败，请重试。");
                    }
                    @Override
                    public void onNext(Object jsonObject) {
                        // The gateway stream must emit a JsonObject; if the cast or the parse
                        // throws, RxJava 1's safe subscriber routes it to onError, so the caller
                        // gets the fixed message.
                        onResult((JsonObject) jsonObject);
                    }
                    public void onResult(JsonObject result){
                        LogUtils.logDebug("GetPowerModelImpl", "--onNext---->>" + result);
                        GetPowerResultBean bean = new Gson().fromJson(result, GetPowerResultBean.class);
                        // Only a code of exactly 100 counts as success; any other value, say 0,
                        // passes the reply's own msg to onFail.
                        if(bean.getCode() == 100){
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }

}
