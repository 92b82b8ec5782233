/*
 * Looks up order information for a value p and a shop key through the gateway API, and hands the
 * parsed GetOrderInfoResultBean, or an error message, to the view given at construction. The
 * request is subscribed on the io scheduler and observed on the Android main thread. The
 * subscription of each request joins a composite that unsubscribe clears to cancel pending
 * lookups.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetOrderInfoResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetOrderInfoContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetOrderInfoModel implements GetOrderInfoContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetOrderInfoView view;

    public GetOrderInfoModel(GetOrderInfoView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getOrderInfo(String p, String shopKey) {
        // This call sends no separate token, only p and shopKey, both as strings.
        subscriptions.add(Network.getGatewayApi().getOrderInfo(p, shopKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetOrderInfoModelImpl", "---onError--->>" + e.getMessage());
                        // Every failure ends with this fixed message asking the user to retry the
                        // order query.
                        view.showError("查询订单信息失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetOrderInfoModelImpl", "--onNext---->>" + o);
                        GetOrderInfoResultBean resultBean = new Gson().fromJson(o, GetOrderInfoResultBean.class);
                        // A code of 100 delivers the whole bean to showOrderInfo. Any other code
                        // shows the server's msg.
                        if (resultBean.getCode() == 100) {
                            view.showOrderInfo(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
