/*
 * Accepts a takeout order by sending its order id and a token to the gateway API, then reports the
 * outcome to the view given at construction. The call is made on the IO scheduler and its
 * callbacks run on the Android main thread. A reply whose ResultBean code is 100 goes to
 * onSuccess, while any other code or a transport error goes to onFailure; unsubscribe cancels
 * pending requests.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ConfirmTakeoutOrderModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ConfirmTakeoutOrderModelImpl implements ConfirmTakeoutOrderModel {

    /**
     * Collects each confirmTakeoutOrder subscription so that all of them can be cancelled
     * together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ConfirmTakeoutOrderView view;


    /**
     * The view is stored as given and called from each callback without a null check.
     */
    public ConfirmTakeoutOrderModelImpl(ConfirmTakeoutOrderView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() is used so the composite can keep accepting subscriptions after a cancel.
        subscriptions.clear();
    }

    @Override
    public void confirmTakeoutOrder(String orderId, String token) {
        subscriptions.add(Network.getGatewayApi()
                .confirmTakeoutOrder(orderId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No server message exists on this path, so the view is given a fixed
                        // Chinese message.
                        LogUtils.logDebug("ConfirmTakeoutOrderModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("接单失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("ConfirmTakeoutOrderModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Only an exact code of 100 means accepted; the server's msg text goes to
                        // the view in either branch.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
