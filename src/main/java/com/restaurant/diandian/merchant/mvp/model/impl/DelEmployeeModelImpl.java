/*
 * Deletes an employee, identified by an integer id, through the gateway API and reports the result
 * to the view given at construction. The request is issued on the IO scheduler and the reply is
 * handled on the Android main thread. Code 100 in the parsed ResultBean calls onSuccess, and other
 * codes and transport errors call onFailure. unsubscribe cancels any delete still in flight.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.DelEmployeeModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DelEmployeeModelImpl implements DelEmployeeModel {

    /**
     * Holds one subscription per delEmployee call made on this instance.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DelEmployeeView view;


    /**
     * The view must be non-null, since results are pushed to it without a check.
     */
    public DelEmployeeModelImpl(DelEmployeeView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // Cancels pending deletes; the composite stays reusable because clear() is used.
        subscriptions.clear();
    }

    @Override
    public void delEmployee(int employeeId , String token) {
        subscriptions.add(Network.getGatewayApi()
                .delEmployee(employeeId,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error text is only logged, and the view receives a fixed Chinese
                        // retry message.
                        LogUtils.logDebug("DelEmployeeModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("删除员工失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("DelEmployeeModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // The outcome depends on the code alone, so code 100 with any msg is a
                        // success and every other code is a failure.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
