/*
 * Sends two kinds of per-item requests for an order to the gateway API, completing an item and
 * printing it, and reports both outcomes to one shared view. Both methods add to the same
 * subscription set, so unsubscribe cancels pending complete and print requests together. Each
 * request runs on the IO scheduler and delivers its reply on the Android main thread, where a
 * ResultBean code of 100 means success. A completed item is reported through onSuccess with the
 * server message and a printed item through onPrintSuccess, while every failure goes to onFailure.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.CompleteItemModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CompleteItemModelImpl implements CompleteItemModel {

    /**
     * Shared by completeItem and printItem, so it tracks requests of both kinds at once.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private CompleteItemView view;


    /**
     * The single view receives results from both methods; it must be non-null when any reply
     * arrives.
     */
    public CompleteItemModelImpl(CompleteItemView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // Cancels outstanding complete and print requests alike; clear() leaves the composite
        // usable for later calls.
        subscriptions.clear();
    }

    @Override
    public void completeItem(String orderId, String itemId, int itemType,String token) {
        // The order id, item id, item type and token are passed to the API call as given.
        subscriptions.add(Network.getGatewayApi()
                .completeItem(orderId,itemId,itemType,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("CompleteItemModelImpl", "---onError--->>" + e.getMessage());
                        // The same fixed message is used for both completing and printing, so
                        // after a transport error the view cannot tell which request failed.
                        view.onFailure("操作失败");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("CompleteItemModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Code 100 reports the server's msg as a completion success; for example,
                        // a code of 200 would route that msg to onFailure.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }

    /**
     * Can run alongside completeItem on the same item, because each call gets its own subscription
     * and callback.
     */
    @Override
    public void printItem(String orderId, String itemId, int itemType, String token) {
        // Printing uses the same arguments and response codes as completing.
        subscriptions.add(Network.getGatewayApi()
                .printItem(orderId,itemId,itemType,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("CompleteItemModelImpl", "---onError--->>" + e.getMessage());
                        // Transport errors report a generic print failure; server codes are
                        // handled in onResult.
                        view.onFailure("操作失败");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("CompleteItemModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Code 100 marks a successful print; other codes forward the server
                        // message to onFailure.
                        if (r.getCode() == 100) {
                            // A separate callback from completeItem lets the view tell a print
                            // success apart from a completion, even though failures from both
                            // share onFailure.
                            view.onPrintSuccess("");
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
