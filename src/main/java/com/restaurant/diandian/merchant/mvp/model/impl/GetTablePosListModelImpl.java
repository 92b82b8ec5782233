/*
 * Requests a table list for a token from the gateway API and reports the parsed result to a
 * callback. The call runs on the IO scheduler and the reply is handled on the Android main thread.
 * There it is parsed with Gson into a GetTablePosListResultBean and sent to onSuccess for code
 * 100, or its msg to onFail otherwise. Stream errors send a fixed failure message. Every
 * subscription is added to one CompositeSubscription.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetTablePosListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.TablePosListModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetTablePosListModelImpl implements TablePosListModel {

    private TablePosListModel.TablePosListModelCallback callback;
    /**
     * Each fetchTablePosList call adds its subscription here, and this class has no method that
     * clears it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();


    public GetTablePosListModelImpl(TablePosListModel.TablePosListModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void fetchTablePosList(String token) {
        final Observable observable = Network.getGatewayApi().getTablePosList(token);
        // Every call starts an independent request; earlier ones keep running and still report to
        // the callback.
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetTablePosListModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取餐桌列表失败");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        // A non-JsonObject item or a parse failure throws here and is handed to
                        // onError by RxJava 1's safe subscriber.
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject result) {
                        LogUtils.logDebug("GetTablePosListModelImpl", "--onNext---->>" + result);
                        GetTablePosListResultBean bean = new Gson().fromJson(result, GetTablePosListResultBean.class);
                        // Success needs a code of exactly 100; otherwise the server's msg goes to
                        // onFail.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }
}
