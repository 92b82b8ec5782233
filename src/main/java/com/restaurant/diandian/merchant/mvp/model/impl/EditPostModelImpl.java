/*
 * Updates a post's id, name, mode and key on the server for the given token, and tells the
 * callback from the constructor whether it worked. The request is subscribed on the IO scheduler
 * and observed on the Android main thread. Each call's subscription is added to a shared
 * composite, which clear() empties to cancel requests whose results are no longer wanted.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.EditPostModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditPostModelImpl implements EditPostModel {
    private EditPostModelCallback view;
    /**
     * Tracks the subscriptions from every editPost call, so a single clear() stops all of them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    public EditPostModelImpl(EditPostModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void editPost(int postid, String postname, int postmode, String postkey, String token) {
        Subscription subscription = Network.getGatewayApi().editPost(postid, postname, postmode, postkey, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("EditPostModelImpl","---onError--->>"+e.getMessage());

                        // Network and parse errors never show the exception text; this fixed
                        // message is passed instead.
                        view.onFailure("编辑职位失败，请重试。");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("EditPostModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // Example: a reply whose code is 100 calls onSuccess with its msg, while
                        // code 0 calls onFailure with its msg.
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
