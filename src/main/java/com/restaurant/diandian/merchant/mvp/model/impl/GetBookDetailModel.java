/*
 * Requests the detail record for one key through the gateway API and hands the parsed
 * GetBookDetailResultBean, or an error message, to the Callback given at construction. Network
 * work runs on the io scheduler and results are delivered on the Android main thread. Every
 * pending request sits in a composite subscription that unsubscribe clears, so no callback fires
 * after that for requests already cancelled.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetBookDetailResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetBookDetailContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetBookDetailModel implements GetBookDetailContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private Callback view;

    public GetBookDetailModel(Callback view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getBookDetail(String key, String token) {
        // Every call adds its subscription to the same composite, so unsubscribe also cancels
        // requests from earlier calls that are still pending.
        subscriptions.add(Network.getGatewayApi().getoBookDetail(key, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetBookDetailModelImpl", "---onError--->>" + e.getMessage());
                        // Network and parse failures all end here with one fixed message asking
                        // the user to retry loading the takeout detail. The exception text reaches
                        // only the debug log.
                        view.showError("获取外卖详情失败，请重试。");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetBookDetailModelImpl", "--onNext---->>" + o);
                        GetBookDetailResultBean resultBean = new Gson().fromJson(o, GetBookDetailResultBean.class);
                        // Only code 100 counts as success. In that case the whole bean goes to
                        // showBookDetail; otherwise the server's msg is shown.
                        if (resultBean.getCode() == 100) {
                            view.showBookDetail(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
