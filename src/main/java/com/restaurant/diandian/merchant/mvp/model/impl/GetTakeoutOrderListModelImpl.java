/*
 * Fetches a page of takeout orders and reports the result to the callback. getTakeoutOrderList
 * builds a query map from the request bean, logs it without the token, and sends it through the
 * gateway API. The parsed result bean goes to onSuccess, and an error message goes to onFailure.
 * The call subscribes on the IO scheduler and delivers on the Android main thread. Each
 * subscription joins a composite that unsubscribe clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListRequestBean;
import com.restaurant.diandian.merchant.bean.GetTakeoutOrderListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetTakeoutOrderListModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 获取外卖订单列表Model实现类
 */
public class GetTakeoutOrderListModelImpl implements GetTakeoutOrderListModel {
    private final CompositeSubscription subscriptions;
    private GetTakeoutOrderListCallback callback;

    public GetTakeoutOrderListModelImpl(GetTakeoutOrderListCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // Cancels every pending list request. The composite stays open for later calls, and
        // responses that were in flight are not delivered to the callback.
        subscriptions.clear();
    }

    @Override
    public void getTakeoutOrderList(GetTakeoutOrderListRequestBean bean) {
        Map params = new HashMap<>();
        // TextUtils.isEmpty is true for both null and "", so an unset or blank filter is left out
        // of the map rather than sent empty. For example, a bean with only sdate and edate filled
        // yields a map of sdate, edate, p and token.
        if (!TextUtils.isEmpty(bean.getPaytype())) {
            params.put("paytype", bean.getPaytype());
        }
        if (!TextUtils.isEmpty(bean.getSdate())) {
            params.put("sdate", bean.getSdate());
        }
        if (!TextUtils.isEmpty(bean.getEdate())) {
            params.put("edate", bean.getEdate());
        }
        if (!TextUtils.isEmpty(bean.getOrderno())) {
            params.put("orderno", bean.getOrderno());
        }
        if (!TextUtils.isEmpty(bean.getStatus())) {
            params.put("status", bean.getStatus());
        }
        if (!TextUtils.isEmpty(bean.getKey())) {
            params.put("key", bean.getKey());
        }
        // The page number and token are put without any check, so their keys are present even when
        // the bean holds null for them.
        params.put("p", bean.getP());
        params.put("token", bean.getToken());
        // the token is kept out of the log
        Map logParams = new HashMap(params);
        logParams.remove("token");
        LogUtils.logDebug("GetTakeoutOrderListModelImpl", "request-->>" + new Gson().toJson(logParams));
        subscriptions.add(Network.getGatewayApi().getTakeoutOrderList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetTakeoutOrderListModelImpl", "---onError--->>" + e.getMessage());
                        // Network or parse failures give a fixed retry message. Only the log sees
                        // the exception text.
                        callback.onFailure("获取外卖订单列表失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("GetTakeoutOrderListModelImpl", "--onNext---->>" + jsonObject);
                        GetTakeoutOrderListResultBean bean = new Gson().fromJson(jsonObject,
                                GetTakeoutOrderListResultBean.class);
                        // Unlike the other models, this one compares the code as a string. Calling
                        // equals on the literal also sends a null or missing code to onFailure
                        // without throwing.
                        if ("100".equals(bean.getCode())) {
                            // On success the whole parsed bean is passed on, not only its msg, so
                            // the caller gets the order list itself.
                            callback.onSuccess(bean);
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
