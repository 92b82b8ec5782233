/*
 * Creates or edits a floor area. saveFloor reads six fields from the request bean and passes them
 * positionally to the gateway API. The server's message goes to the callback given at
 * construction. The request is subscribed on the IO scheduler and observed on the Android main
 * thread. Its subscription joins a composite that unsubscribe clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.bean.SaveFloorRequestBean;
import com.restaurant.diandian.merchant.mvp.contract.SaveFloorModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SaveFloorModelImpl implements SaveFloorModel {

    /**
     * Keeps the subscriptions of outstanding saveFloor calls so they can be cancelled together.
     */
    private final CompositeSubscription subscriptions;
    private SaveFloorCallback callback;

    public SaveFloorModelImpl(SaveFloorCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // Cancels pending saves without closing the composite, so saveFloor still works
        // afterwards.
        subscriptions.clear();
    }

    @Override
    public void saveFloor(SaveFloorRequestBean bean) {
        // The arguments are positional, so their order here must match the gateway method's
        // parameter order. Swapping two string fields would send each value under the other's
        // name. Every field is passed as-is, with no empty check.
        subscriptions.add(Network.getGatewayApi().saveFloor(bean.getFloorname(), bean.getOrderno(), bean.getFfuwu(),
                bean.getState(), bean.getFloorid(), bean.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("SaveFloorModelImpl", "---onError--->>" + e.getMessage());
                        // Network or parse errors report a fixed retry message. The exception
                        // message is only logged.
                        callback.onFailure("编辑区域失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("SaveFloorModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean bean = new Gson().fromJson(jsonObject, ResultBean.class);
                        // A code of 100 is treated as saved. Any other code hands the server's msg
                        // to onFailure.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean.getMsg());
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
