/*
 * Sends a begin-to-use request for a user and a company name to the gateway API and reports the
 * outcome to the view given at construction. The request runs on the IO scheduler and its
 * callbacks run on the Android main thread. A reply with code 100 goes to onSuccess, while any
 * other code or a transport error goes to onFailure.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.BeginToUseModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BeginToUseModelImpl implements BeginToUseModel {

    /**
     * Holds the subscription of each beginToUse call so that unsubscribe can cancel every one
     * still pending.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private BeginToUseView view;


    /**
     * The view must be non-null, since every callback below calls it without a check.
     */
    public BeginToUseModelImpl(BeginToUseView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() is used instead of unsubscribe() on the composite, so a later beginToUse call is
        // still tracked rather than cancelled as soon as it is added.
        subscriptions.clear();
    }

    @Override
    public void beginToUse(int userId ,String companyName, String token) {
       // Each call starts its own request, so overlapping calls each report to the view on their
       // own.
       subscriptions.add(Network.getGatewayApi()
                .beginToUse(userId,companyName,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The server message is not available on this path, so the view gets a
                        // fixed Chinese message instead.
                        LogUtils.logDebug("BeginToUseModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("开桌失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("BeginToUseModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);

                        // Only code 100 counts as success; a reply with any other code, for
                        // example 101, goes to onFailure carrying the server's msg text.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
