/*
 * Loads a page of job positions for a key through the gateway API and reports the parsed
 * GetPostListResultBean, or a failure message, to the view given in the constructor. The request
 * runs on the io scheduler and the observer on the Android main thread. Each request's
 * subscription is collected in a composite that unsubscribe clears, cancelling requests still in
 * flight.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetPostListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetPostListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetPostListModel implements GetPostListContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetPostListView view;

    public GetPostListModel(GetPostListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getPostList(int p, String key) {
        // Only p and key are sent; no token argument is passed. Several calls in a row run as
        // independent parallel requests.
        subscriptions.add(Network.getGatewayApi().getPostList(p, key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetPostListModelImpl", "---onError--->>" + e.getMessage());
                        // A fixed message asks the user to retry loading positions, regardless of
                        // whether the network or parsing failed.
                        view.showError("获取职位列表失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetPostListModelImpl", "--onNext---->>" + o);
                        GetPostListResultBean resultBean = new Gson().fromJson(o, GetPostListResultBean.class);
                        // Success requires code 100. Any other code shows the server's msg in
                        // place of the list.
                        if (resultBean.getCode() == 100) {
                            view.showPostList(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
