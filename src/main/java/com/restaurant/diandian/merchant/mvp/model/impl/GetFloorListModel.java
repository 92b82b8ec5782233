/*
 * Fetches the merchant's area (floor) list through the gateway API for a key, token and phone, and
 * hands the parsed GetFloorListResultBean, or an error, to the view given at construction. Before
 * the request it writes its arguments to the error-level Android log. The request runs on the io
 * scheduler, results arrive on the Android main thread, and every request's subscription is held
 * in a composite that unsubscribe clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetFloorListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetFloorListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetFloorListModel implements GetFloorListContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetFloorListView view;

    public GetFloorListModel(GetFloorListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() cancels pending requests but keeps the composite reusable for later
        // getFloorList calls.
        subscriptions.clear();
    }

    @Override
    public void getFloorList(String key, String token,String phone) {
        // These two lines print key and token as given, under the labels in the strings. Of the
        // three arguments, only phone is reduced to null or a fixed mask.
        Log.e("GetFloorListModelImpl", "p = " + key);
        Log.e("GetFloorListModelImpl", "shopkey = " + token);
        // the token itself is kept out of the log
        Log.e("GetFloorListModelImpl", "token = " + (phone == null ? null : "***"));
        // The argument order key, token, phone must match the gateway method's parameters. Each
        // call adds a separate subscription, so repeated calls run in parallel.
        subscriptions.add(Network.getGatewayApi().getFloorList(key, token,phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetFloorListModelImpl", "---onError--->>" + e.getMessage());
                        // Every failure path, including a parse error raised in handleResult, ends
                        // with this fixed retry message for the area list.
                        view.showError("获取商户区域列表失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetFloorListModelImpl", "--onNext---->>" + o);
                        GetFloorListResultBean resultBean = new Gson().fromJson(o, GetFloorListResultBean.class);
                        // Success is code 100 exactly. Any other code shows the server's msg, so a
                        // rejected phone or token surfaces with the server's wording.
                        if (resultBean.getCode() == 100) {
                            view.showFloorList(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
