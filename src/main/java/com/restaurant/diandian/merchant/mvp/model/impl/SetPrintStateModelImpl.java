package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.SetPrintStateModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SetPrintStateModelImpl implements SetPrintStateModel {

    /**
     * Holds the printer-state request so unsubscribe can cancel it.
     */
    private final CompositeSubscription subscriptions;
    private SetPrintStateCallback callback;

    public SetPrintStateModelImpl(SetPrintStateCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // clear() cancels pending requests and keeps the composite reusable.
        subscriptions.clear();
    }

    @Override
    public void setPrintState(String printerTypeKey, String state) {
        // No token is passed here, unlike the other requests, and the state is sent as a raw
        // string.
        subscriptions.add(Network.getGatewayApi().setPrintState(printerTypeKey, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("SetPrintStateModelImpl", "---onError--->>" + e.getMessage());
                        // Transport and parse errors map to one fixed message.
                        callback.onFailure("更新打印机状态失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("SetPrintStateModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean bean = new Gson().fromJson(jsonObject, ResultBean.class);
                        // Only code 100 is success, and any other code sends the server message to
                        // onFailure.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean.getMsg());
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
