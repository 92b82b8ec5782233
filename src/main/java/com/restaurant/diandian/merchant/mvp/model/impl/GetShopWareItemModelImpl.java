/*
 * Requests ware item data for a ware id and ware type from the gateway API, with no token passed.
 * The reply is parsed on the main thread into a GetShopWareItemResultBean. It goes to onSuccess
 * when its code is 100, or its msg goes to onFail otherwise. A stream error reports a fixed
 * failure text. cancel clears the CompositeSubscription that holds pending requests.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetShopWareItemResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopWareItemModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetShopWareItemModelImpl implements ShopWareItemModel {

    private ShopWareItemModelCallback callback;
    /**
     * One composite per instance; each fetchShopWareItem call adds its subscription here.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GetShopWareItemModelImpl(ShopWareItemModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // clear unsubscribes pending requests but keeps the composite open, so later fetches are
        // not silently dropped.
        subscriptions.clear();
    }

    @Override
    public void fetchShopWareItem(String wareId, String wareType) {
        // wareId and wareType are passed through untouched; this class neither checks nor converts
        // them.
        final Observable observable = Network.getGatewayApi().getShopWareItem(wareId, wareType);
        // Running on the IO scheduler keeps the network call off the main thread, and observeOn
        // returns results to it for the callback.
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetShopWareItemModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取餐具信息失败，请重试。");
                    }
                    @Override
                    public void onNext(Object jsonObject) {
                        // Items must be JsonObjects; a failed cast or parse is sent to onError by
                        // the safe subscriber.
                        onResult((JsonObject) jsonObject);
                    }
                    public void onResult(JsonObject result){
                        LogUtils.logDebug("GetShopWareItemModelImpl", "--onNext---->>" + result);
                        GetShopWareItemResultBean bean = new Gson().fromJson(result, GetShopWareItemResultBean.class);
                        // Only 100 counts as success; any other code forwards the server's msg.
                        if(bean.getCode() == 100){
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }

}
