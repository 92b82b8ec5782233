/*
 * Deletes a post on the server by its id and token, and reports the outcome to the callback
 * supplied at construction. deletePost starts the request on the IO scheduler and delivers its
 * results on the Android main thread, so the callback can update views directly. Each request's
 * subscription is kept in a shared composite, so clear() can cancel every pending request, after
 * which its callbacks no longer fire.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.DeletePostModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DeletePostModelImpl implements DeletePostModel {
    private DeletePostModelCallback view;
    /**
     * Collects one subscription per deletePost call. clear() empties it but, unlike unsubscribe(),
     * leaves it able to accept later requests.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    public DeletePostModelImpl(DeletePostModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void deletePost(final int postid, final String token) {
        Subscription subscription = Network.getGatewayApi().delPost(postid, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("DelPostModelImpl","---onError--->>"+e.getMessage());

                        // Transport and parsing failures get this fixed message instead of the
                        // exception text, which goes only to the debug log.
                        view.onFailure("删除职位失败，请重试。");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("DelPostModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // A code of 100 counts as success. Any other code, for example 200, passes
                        // the server's own msg to onFailure.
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
