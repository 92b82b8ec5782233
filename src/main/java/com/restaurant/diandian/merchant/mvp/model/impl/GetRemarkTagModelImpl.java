/*
 * Requests remark tags for a token from the gateway API and hands the parsed outcome to a
 * callback. Work runs on the IO scheduler and results arrive on the Android main thread, where the
 * reply is parsed with Gson into a GetRemarkTagResultBean. Code 100 goes to onSuccess; any other
 * code sends the reply's msg to onFail, and stream errors send a fixed text. cancel clears the
 * shared CompositeSubscription holding pending requests.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetRemarkTagResultBean;
import com.restaurant.diandian.merchant.mvp.model.GetRemarkTagModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetRemarkTagModelImpl implements GetRemarkTagModel{

    private GetRemarkTagModelCallback callback;
    /**
     * One composite for all requests made by this instance; cancel empties it but the instance can
     * be reused.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GetRemarkTagModelImpl(GetRemarkTagModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // Unsubscribing through clear keeps any late reply from reaching the callback.
        subscriptions.clear();
    }

    @Override
    public void fetchRemarkTag(String token) {
        final Observable observable = Network.getGatewayApi().getRemarkTag(token);
        // subscribeOn moves the network call off the caller's thread, and observeOn puts onNext
        // and onError on the main thread.
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetRemarkTagModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取备注标签失败");
                    }
                    @Override
                    public void onNext(Object jsonObject) {
                        // The raw Observer gives onNext an Object, so it is cast to the JsonObject
                        // the gateway emits; an exception thrown here ends in onError.
                        onResult((JsonObject) jsonObject);
                    }
                    public void onResult(JsonObject result){
                        LogUtils.logDebug("GetRemarkTagModelImpl", "--onNext---->>" + result);
                        GetRemarkTagResultBean bean = new Gson().fromJson(result, GetRemarkTagResultBean.class);
                        // Only 100 is treated as success; for any other code the callback receives
                        // whatever msg the server sent, which may be null.
                        if(bean.getCode() == 100){
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }

}
