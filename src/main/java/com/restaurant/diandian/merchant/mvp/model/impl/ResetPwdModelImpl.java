/*
 * Asks the server to reset an employee's password, given the employee id and token. The result is
 * reported to the callback passed in at construction. The request subscribes on the IO scheduler,
 * and results are observed on the Android main thread. Its subscription joins a composite that
 * unsubscribe clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.ResetPwdModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ResetPwdModelImpl implements ResetPwdModel {
    /**
     * Collects the subscription of each resetPwd call so they can all be cancelled at once.
     */
    private final CompositeSubscription subscriptions;
    private ResetPwdCallback callback;

    public ResetPwdModelImpl(ResetPwdCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // clear() cancels pending resets and keeps the composite reusable. A reply arriving
        // afterwards is not passed to the callback.
        subscriptions.clear();
    }

    @Override
    public void resetPwd(int empId, String token) {
        subscriptions.add(Network.getGatewayApi().resetPwd(empId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("ResetPwdModelImpl", "---onError--->>" + e.getMessage());
                        // A failed request or an unparsable reply reports this fixed message. Only
                        // the log sees the cause.
                        callback.onFailure("重置密码失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("ResetPwdModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean bean = new Gson().fromJson(jsonObject, ResultBean.class);
                        // Only code 100 counts as a completed reset. In either branch the callback
                        // receives the server's msg text.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean.getMsg());
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
