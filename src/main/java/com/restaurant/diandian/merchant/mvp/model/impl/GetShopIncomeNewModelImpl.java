/*
 * Loads shop income for a type and a date range through a second gateway call, getShopIncomeNew,
 * logging the arguments but not the token. The reply is parsed on the main thread into a
 * GetShopIncomeNewResultBean. It goes to onSuccess when its code is the text "100", or its msg
 * goes to onFail otherwise. Stream errors produce a fixed failure message, and cancel clears the
 * shared CompositeSubscription of pending requests.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetShopIncomeNewResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopIncomeNewModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetShopIncomeNewModelImpl implements ShopIncomeNewModel {

    private ShopIncomeNewModelCallback callback;
    /**
     * Keeps each pending income request so cancel can stop all of them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GetShopIncomeNewModelImpl(ShopIncomeNewModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // clear cancels pending calls without closing the composite, so fetchShopIncomeNew still
        // works afterwards.
        subscriptions.clear();
    }

    @Override
    public void fetchShopIncomeNew(int type, String startDate, String endDate, String token) {
        // The three log lines trace the arguments; the token is never logged.
        LogUtils.logDebug("GetShopIncomeNewModelImpl", "type-------->>" + type);
        LogUtils.logDebug("GetShopIncomeNewModelImpl", "startDate--->>" + startDate);
        LogUtils.logDebug("GetShopIncomeNewModelImpl", "endDate----->>" + endDate);
        // The request starts only on subscription below, on the IO scheduler, with results
        // delivered on the main thread.
        final Observable observable = Network.getGatewayApi().getShopIncomeNew(type, startDate, endDate, token);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetShopIncomeNewModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取商家收入失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        // A non-JsonObject item, or a parse failure, makes this throw; the safe
                        // subscriber turns that into onError.
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject result) {
                        LogUtils.logDebug("GetShopIncomeNewModelImpl", "--onNext---->>" + result);
                        GetShopIncomeNewResultBean bean = new Gson().fromJson(result, GetShopIncomeNewResultBean.class);
                        // Here the code is a string, and calling equals on the literal avoids a
                        // null check: a missing code gives false, so the reply goes to onFail,
                        // while "100" succeeds and " 100" does not.
                        if ("100".equals(bean.getCode())) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }

}
