/*
 * Marks a bill on the server with a type, a desc text and imgnums, and reports the outcome to the
 * callback supplied at construction. The call is subscribed on IO and observed on the main thread,
 * so the callbacks run on the UI thread. Subscriptions go into a composite that clear() empties to
 * cancel pending requests.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.FlagBillModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FlagBillModelImpl implements FlagBillModel {
    /**
     * Collects one subscription per flagBill call. clear() cancels them all while keeping the
     * composite open for new ones.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private FlagBillModelCallback view;
    public FlagBillModelImpl(FlagBillModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void flagBill(String billkey, int type, String desc, String token, String imgnums) {
        Subscription subscription = Network.getGatewayApi().flagBill(billkey, type, desc, token, imgnums)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("FlagBillModelImpl","---onError--->>"+e.getMessage());

                        // The failure text shown to the user is fixed; the exception message is
                        // only logged.
                        view.onFailure("标记异常失败，请重试。");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("FlagBillModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // Success requires a code of exactly 100. Other codes report the server's
                        // msg through onFailure.
                        if(resultBean.getCode() == 100){
                            view.onSuccess(resultBean.getMsg());
                        }else{
                            view.onFailure(resultBean.getMsg());
                        }
                    }
                });
        subscriptions.add(subscription);
    }



}
