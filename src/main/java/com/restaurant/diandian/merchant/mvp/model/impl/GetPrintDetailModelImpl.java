/*
 * Fetches print detail for one backUpMainKey and token through the gateway API, off the main
 * thread. The JSON reply is parsed on the main thread into a GetPrintDetailResultBean, and the
 * callback gets onSuccess for code 100 or onFail with the reply's msg. A stream error gives a
 * fixed failure text instead. Pending requests share one CompositeSubscription, which cancel
 * clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetPrintDetailResultBean;
import com.restaurant.diandian.merchant.mvp.model.GetPrintDetailModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetPrintDetailModelImpl implements GetPrintDetailModel {

    private GetPrintDetailModelCallback callback;
    /**
     * Collects the subscription of every fetchPrintDetail call so cancel can drop them all at
     * once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GetPrintDetailModelImpl(GetPrintDetailModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // After clear no pending request reaches the callback, yet later fetches can still be
        // added, because clear, unlike unsubscribe, leaves the composite open.
        subscriptions.clear();
    }

    @Override
    public void fetchPrintDetail(String backUpMainKey, String token) {
        // Both arguments go straight to the gateway call unchanged; this class checks neither for
        // null or empty.
        final Observable observable = Network.getGatewayApi().getPrintDetail(backUpMainKey, token);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    // Reached for network and HTTP failures, and also when handling a result
                    // throws, since the subscription wraps the observer in RxJava 1's safe
                    // subscriber.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetPrintDetailModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取打印信息失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject result) {
                        LogUtils.logDebug("GetPrintDetailModelImpl", "--onNext---->>" + result);
                        GetPrintDetailResultBean bean = new Gson().fromJson(result, GetPrintDetailResultBean.class);
                        // A code of 100 reports the whole bean; any other code, such as 101,
                        // forwards the server's msg text unchanged.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }

}
