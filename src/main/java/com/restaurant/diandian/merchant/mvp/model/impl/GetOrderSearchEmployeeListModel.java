/*
 * Fetches the employee list used for order search through the gateway API and gives the view,
 * passed in at construction, either the parsed EmployeeListResultBean or an error. The network
 * call is subscribed on the io scheduler and its results are observed on the Android main thread.
 * Every request's subscription is held in a composite subscription, and unsubscribe clears it so
 * no further results reach the view.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.EmployeeListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetOrderSearchEmployeeListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetOrderSearchEmployeeListModel implements GetOrderSearchEmployeeListContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetOrderSearchEmployeeListView view;

    public GetOrderSearchEmployeeListModel(GetOrderSearchEmployeeListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getOrderSearchEmployeeList(String token) {
        // Only the token is sent. There is no type or page parameter, so each call asks for the
        // full list.
        subscriptions.add(Network.getGatewayApi().getOrderSearchEmployeeList(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetOrderSearchEmployeeListModelImpl", "---onError--->>" + e.getMessage());
                        // This fixed message asks the user to retry loading employees, whatever
                        // the failure was.
                        view.showError("获取员工列表失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetOrderSearchEmployeeListModelImpl", "--onNext---->>" + o);
                        // The response is parsed into EmployeeListResultBean, not
                        // GetEmployeeListResultBean, so the two employee-list models deliver
                        // different bean types.
                        EmployeeListResultBean resultBean = new Gson().fromJson(o, EmployeeListResultBean.class);
                        // Code 100 is the only success value. Any other code shows the server's
                        // msg.
                        if (resultBean.getCode() == 100) {
                            view.showEmployeeList(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
