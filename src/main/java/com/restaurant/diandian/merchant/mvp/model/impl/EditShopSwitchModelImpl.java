/*
 * Changes a shop switch setting on the server, passing empid, floorid, the weixin value and the
 * token straight to the gateway. The response is observed on the Android main thread and handed to
 * the callback from the constructor, with code 100 treated as success. clear() cancels any request
 * still in flight.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.EditShopSwitchModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditShopSwitchModelImpl implements EditShopSwitchModel {

    private EditShopSwitchModelCallback view;
    /**
     * Keeps every editShopSwitch subscription, so clear() can cancel them together and the model
     * can still accept new calls afterwards.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public EditShopSwitchModelImpl(EditShopSwitchModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void editShopSwitch(int empid, int floorid, int weixin, String token) {
        Subscription subscription = Network.getGatewayApi().editShopSwitch(empid, floorid, weixin, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("EditShopSwitchModelImpl","---onError--->>"+e.getMessage());

                        // When the request itself fails, for example with a network error, the
                        // user sees this fixed message; the exception text is only logged.
                        view.onFailure("修改权限失败，请重试。");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("EditShopSwitchModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // Example: code 100 calls onSuccess with msg, while a code of 102 calls
                        // onFailure with that msg instead.
                        if(resultBean.getCode() == 100){
                            view.onSuccess(resultBean.getMsg());
                        }else{
                            view.onFailure(resultBean.getMsg());
                        }
                    }
                });
        subscriptions.add(subscription);
    }
}
