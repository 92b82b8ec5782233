/*
 * Fetches one bill's detail from the gateway API with an id and a token, on an IO thread, and
 * delivers the result to a callback on the Android main thread. Gson parses the JSON reply into a
 * result bean; code 100 goes to showBillDetail, any other code sends the bean's message to
 * showError, and a transport failure sends a fixed error string. Each request subscription joins
 * one CompositeSubscription, so unsubscribe cancels every in-flight load at once.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetBillDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract.BillDetailContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BillDetailModel implements BillDetailContract {
    private BillDetailModelCallback view;
    /**
     * clear() cancels the member subscriptions but leaves the composite usable, so later
     * loadBillDetail calls still work after unsubscribe.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BillDetailModel(BillDetailModelCallback view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void loadBillDetail(String id, String token) {
        subscriptions.add(
                Network.getGatewayApi().getBillDetail(id, token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<JsonObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.logDebug("GetBillDetailModelImpl", "---onError--->>" + e.getMessage());
                                view.showError("获取订单详情失败，请重试。");
                            }

                            @Override
                            public void onNext(JsonObject result) {
                                LogUtils.logDebug("GetBillDetailModelImpl", "--onNext---->>" + result);
                                GetBillDetailResultBean mGetBillDetailResultBean = new Gson().fromJson(result, GetBillDetailResultBean.class);
                                // Only 100 counts as success, compared as an int.
                                if (mGetBillDetailResultBean.getCode() == 100) {
                                    view.showBillDetail(mGetBillDetailResultBean);
                                } else {
                                    view.showError(mGetBillDetailResultBean.getMsg());
                                }
                            }
                        })
        );
    }
}
