/*
 * Loads every meal for a shop id and hands the parsed result to the callback given in the
 * constructor. It parses the reply into GetAllMealResultBean and passes the whole bean to
 * onSuccess, so the caller receives the data and not just a message. The request runs on IO,
 * results arrive on the main thread, and clear() cancels pending loads.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetAllMealResultBean;
import com.restaurant.diandian.merchant.mvp.contract.MealModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetAllMealModelImpl implements MealModel {

    /**
     * Holds the subscription of each getAllMeal call, so clear() can cancel any that are still
     * loading.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private MealModelCallback view;
    public GetAllMealModelImpl(MealModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void getAllMeal(int shopId) {
        Subscription subscription = Network.getGatewayApi().getAllMeal(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetAllMealModelImpl","---onError--->>"+e.getMessage());
                        // The stack trace is printed alongside the log line, giving the full
                        // failure path that getMessage alone leaves out.
                        e.printStackTrace();
                        view.onFailure("获取全部菜品失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {

                        LogUtils.logDebug("GetAllMealModelImpl","--onNext---->>"+jsonObject);
                        LogUtils.logDebug("GetAllMealModelImpl","--onNext---->>"+2);
                        Gson gson = new Gson();
                        GetAllMealResultBean result = gson.fromJson(jsonObject,GetAllMealResultBean.class);
                        // Example: code 100 sends the whole result bean to onSuccess, while code
                        // 101 sends only its msg to onFailure.
                        if(result.getCode()==100){
                            view.onSuccess(result);
                        }else{
                            view.onFailure(result.getMsg());
                        }


                    }
                });
        subscriptions.add(subscription);
    }

}
