/*
 * Deletes a table position identified by its key string, and reports success or failure to the
 * callback given in the constructor. The network call is subscribed on the IO scheduler and
 * observed on the main thread, so both callback paths run on the UI thread. Subscriptions build up
 * in a composite until clear() cancels every outstanding request. The composite stays usable
 * afterwards, so the model can be reused.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.DeleteTablePosModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DeleteTablePosModelImpl implements DeleteTablePosModel {
    /**
     * Holds one entry per deleteTablePos call. Entries are not removed when a request finishes,
     * only by clear().
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DeleteTablePosModelCallback view;

    public DeleteTablePosModelImpl(DeleteTablePosModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void deleteTablePos(final String tableposkey, String token) {
        Subscription subscription = Network.getGatewayApi().delTablePos(tableposkey, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("DelTablePosModelImpl","---onError--->>"+e.getMessage());

                        view.onFailure("删除餐桌失败，请重试。");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("DelTablePosModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // Only code 100 reaches onSuccess. Every other code is reported through
                        // onFailure with the server's msg text.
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
