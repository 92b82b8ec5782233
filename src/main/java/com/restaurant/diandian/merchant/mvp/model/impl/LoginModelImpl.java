/*
 * Logs a user in by sending the user name, password and shop id through the gateway API. The
 * parsed user bean or an error message goes to the callback given at construction. The request
 * subscribes on the IO scheduler and reports on the Android main thread. Its subscription is held
 * in a composite so unsubscribe can cancel it.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.mvp.model.LoginModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 登录Model实现类
 */
public class LoginModelImpl implements LoginModel {

    /**
     * Holds the subscription of each login call that has not yet been cancelled.
     */
    private final CompositeSubscription subscriptions;
    private LoginCallback callback;

    public LoginModelImpl(LoginCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // Cancels outstanding logins so a late reply does not reach the callback. The composite
        // can still accept new calls afterwards.
        subscriptions.clear();
    }

    @Override
    public void login(String userName, String pwd, String shopId) {
        subscriptions.add(Network.getGatewayApi().login(userName, pwd, shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("LoginModelImpl", "---onError--->>" + e.getMessage());
                        // Any error in the stream, such as a failed connection or a response Gson
                        // cannot parse, produces this fixed message.
                        callback.onFailure("登录失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("LoginModelImpl", "--onNext---->>" + jsonObject);
                        UserBean bean = new Gson().fromJson(jsonObject, UserBean.class);
                        // The code is read as a number here, and only 100 is treated as a
                        // successful login.
                        if (bean.getCode() == 100) {
                            // The full UserBean goes to the callback rather than just a message,
                            // so the caller receives the fields the server returned.
                            callback.onSuccess(bean);
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
