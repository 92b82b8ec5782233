/*
 * Builds a form map from the request bean, logs it without the token, and posts it to the
 * gateway's getShopAccountByAgent call. The reply is parsed on the main thread into a
 * GetShopAccountByShopResultBean and passed to onSuccess when its code is 100, or its msg to
 * onFail otherwise. Each pending request lives in a shared CompositeSubscription.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopRequestBean;
import com.restaurant.diandian.merchant.bean.GetShopAccountByShopResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopAccountModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Model that loads a page of account entries for a shop; unsubscribe cancels a pending request.
 */
public class GetShopAccountByShopModelImpl implements ShopAccountModel {

    private ShopAccountModelCallback callback;
    /**
     * Holds every pending request made through fetchShopAccount so unsubscribe can stop them
     * together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GetShopAccountByShopModelImpl(ShopAccountModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // clear rather than unsubscribe, so after stopping the pending requests this model can
        // still start new ones.
        subscriptions.clear();
    }

    @Override
    public void fetchShopAccount(GetShopAccountByShopRequestBean bean) {
        // A raw HashMap; each value, including a null from the bean, is sent exactly as put here.
        Map map = new HashMap();
        map.put("tbType", bean.getTbType());
        map.put("tbStartDate", bean.getTbStartDate());
        map.put("tbEndDate", bean.getTbEndDate());
        // The page number is turned into text by string concatenation, so getP() of 2 is sent as
        // "2".
        map.put("p", bean.getP() + "");
        map.put("token", bean.getToken());
        // log the request without the token
        Map logMap = new HashMap(map);
        // The copy is taken before removal so the map sent on still carries the token while the
        // logged copy, e.g. {tbType, tbStartDate, tbEndDate, p}, does not.
        logMap.remove("token");
        LogUtils.logDebug("GetShopAccountByShopModelImpl", "request-->>" + new Gson().toJson(logMap));
        // The request travels as this map of five keys, so a new server parameter needs its own
        // put above.
        final Observable observable = Network.getGatewayApi().getShopAccountByAgent(map);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetShopAccountByShopModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取流水列表失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        // The emitted item must be a JsonObject; a cast or parse failure is handed
                        // to onError, which reports the fixed failure text.
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject result) {
                        LogUtils.logDebug("GetShopAccountByShopModelImpl", "--onNext---->>" + result);
                        GetShopAccountByShopResultBean bean = new Gson().fromJson(result, GetShopAccountByShopResultBean.class);
                        // Code 100 is the only success value; for any other the server's msg goes
                        // to the callback.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }
}
