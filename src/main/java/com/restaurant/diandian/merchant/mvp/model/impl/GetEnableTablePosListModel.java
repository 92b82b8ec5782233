/*
 * Loads a page of available tables for a key through the gateway API and reports the parsed
 * GetEnableTablePosListResultBean, or a failure message, to the view from the constructor. The
 * call runs on the io scheduler and its observer on the Android main thread, so view methods run
 * on the UI thread. A composite subscription collects each in-flight request so unsubscribe can
 * cancel them together.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetEnableTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetEnableTablePosListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetEnableTablePosListModel implements GetEnableTablePosListContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetEnableTablePosListView view;

    public GetEnableTablePosListModel(GetEnableTablePosListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getEnableTablePosList(int p, String key, String token) {
        // p, key and token go to the API unchanged. Loading several pages means calling this once
        // per page; each response is delivered separately and in arrival order, not request order.
        subscriptions.add(Network.getGatewayApi()
                .getEnableTablePosList(p,key,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetEnableTablePosListModelImpl", "---onError--->>" + e.getMessage());
                        // This fixed message asks the user to retry loading the table list. The
                        // underlying exception text goes only to the debug log.
                        view.showError("获取餐桌列表失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetEnableTablePosListModelImpl", "--onNext---->>" + o);
                        GetEnableTablePosListResultBean resultBean = new Gson().fromJson(o, GetEnableTablePosListResultBean.class);
                        // Only code 100 passes the bean on to the view. Otherwise the
                        // server-supplied msg is shown, which may be empty or null if the response
                        // omits it.
                        if (resultBean.getCode() == 100) {
                            view.showEnableTablePosList(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
