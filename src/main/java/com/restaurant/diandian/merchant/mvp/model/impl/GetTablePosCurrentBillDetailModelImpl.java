/*
 * Fetches the current bill detail for one cfMainKey and token through the gateway API, logging the
 * key. The request runs on the IO scheduler. On the main thread the reply becomes a
 * GetTablePosCurrentBillDetailResultBean, sent to onSuccess when its code is 100, or its msg is
 * sent to onFail otherwise. A stream error gives a fixed failure message. All pending requests are
 * held in one CompositeSubscription that cancel clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetTablePosCurrentBillDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract.TablePosCurrentBillDetailModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetTablePosCurrentBillDetailModelImpl implements TablePosCurrentBillDetailModel {

    private TablePosCurrentBillDetailModelCallback callback;
    /**
     * Shared by every bill-detail request so cancel can drop them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();


    public GetTablePosCurrentBillDetailModelImpl(TablePosCurrentBillDetailModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // clear unsubscribes pending requests so no late reply reaches the callback, while keeping
        // the composite usable for the next fetch.
        subscriptions.clear();
    }

    @Override
    public void fetchTablePosCurrentBillDetail(String cfMainKey, String token) {
        // Only cfMainKey is logged; the token is left out.
        LogUtils.logDebug("GetTablePosCurrentBillDetailModelImpl", "cfmainkey--->>" + cfMainKey);
        final Observable observable = Network.getGatewayApi().getTablePosCurrentBillDetail(cfMainKey, token);
        // Each call adds its own subscription, so two quick calls for different keys can both
        // report, in either order.
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetTablePosCurrentBillDetailModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取订单详情失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        // The gateway must emit a JsonObject; if the cast or the parse throws, the
                        // safe subscriber reports it via onError with the fixed message.
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject result) {
                        LogUtils.logDebug("GetTablePosCurrentBillDetailModelImpl", "--onNext---->>" + result);
                        GetTablePosCurrentBillDetailResultBean bean = new Gson().fromJson(result, GetTablePosCurrentBillDetailResultBean.class);
                        // Code 100 is success; any other code, such as 500, gives the callback the
                        // server's msg.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }

}
