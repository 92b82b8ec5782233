/*
 * Fetches the employee list for a given type through the gateway API and passes the parsed
 * GetEmployeeListResultBean, or an error, to the view supplied at construction. The request is
 * subscribed on the io scheduler and observed on the Android main thread, so the view is only
 * touched from the UI thread. Each request's subscription joins a shared composite that
 * unsubscribe clears, cancelling whatever is still pending.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetEmployeeListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetEmployeeListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetEmployeeListModel implements GetEmployeeListContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetEmployeeListView view;

    public GetEmployeeListModel(GetEmployeeListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getEmployeeList(int type, String token) {
        // The type and token are forwarded unchanged. Concurrent calls are not merged, and each
        // delivers its own result to the view.
        subscriptions.add(Network.getGatewayApi().getEmployeeList(type, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetEmployeeListModelImpl", "---onError--->>" + e.getMessage());
                        // Any failure, whether network, HTTP or a parse error raised in
                        // handleResult, shows the same fixed retry message.
                        view.showError("获取员工列表失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetEmployeeListModelImpl", "--onNext---->>" + o);
                        GetEmployeeListResultBean resultBean = new Gson().fromJson(o, GetEmployeeListResultBean.class);
                        // A response code of 100 means success. Any other code, for example an
                        // authorization rejection, shows the server's msg rather than the list.
                        if (resultBean.getCode() == 100) {
                            view.showEmployeeList(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
