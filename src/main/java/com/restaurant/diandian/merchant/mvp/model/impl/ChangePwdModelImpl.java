/*
 * Sends a password change, made of the old password, the new password and a token, to the gateway
 * API and reports the outcome to the view given at construction. The call runs on the IO scheduler
 * and its callbacks on the Android main thread. A ResultBean code of 100 leads to onSuccess with
 * the server message, while other codes and transport errors lead to onFailure.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ChangePwdModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChangePwdModelImpl implements ChangePwdModel {

    /**
     * Collects the subscription of each changePwd call made through this instance.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ChangePwdView view;


    /**
     * Keeps the view that every callback reports to; it must be non-null by the time a reply
     * arrives.
     */
    public ChangePwdModelImpl(ChangePwdView view) {
        this.view = view;
    }

    @Override
    public void changePwd(String oldPwd, String newPwd, String token) {
        // The passwords and the token are passed to the API call unchanged.
        subscriptions.add(Network.getGatewayApi()
                .changePwd(oldPwd,newPwd,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors raised by the call are logged with their message; the view then
                        // receives a fixed Chinese retry message.
                        LogUtils.logDebug("ChangePwdModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("修改密码失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("ChangePwdModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Success depends only on the code, so a reply with code 100 still reaches
                        // onSuccess even when its msg is empty.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
