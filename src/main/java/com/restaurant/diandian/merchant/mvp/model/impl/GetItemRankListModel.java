/*
 * Requests a ranking of dishes for a page and amount through the gateway API and reports the
 * parsed GetItemRankListResultBean, or an error, to the view given at construction. The work runs
 * on the io scheduler with results observed on the Android main thread. All request subscriptions
 * share a composite that unsubscribe clears, dropping any response still pending.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetItemRankListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.GetItemRankListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetItemRankListModel implements GetItemRankListContract {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GetItemRankListView view;

    public GetItemRankListModel(GetItemRankListView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getItemRankList(int p, int amount, String token) {
        // p, amount and token are sent exactly as given. Each call issues a separate request, and
        // nothing prevents overlapping calls.
        subscriptions.add(Network.getGatewayApi().getItemRankList(p, amount, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetItemRankListModelImpl", "---onError--->>" + e.getMessage());
                        // Unlike most of the sibling models, this fixed message does not ask the
                        // user to retry. It only reports that loading the dish ranking failed.
                        view.showError("获取菜品排名失败");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((JsonObject) o);
                    }

                    public void handleResult(JsonObject o) {
                        LogUtils.logDebug("GetItemRankListModelImpl", "--onNext---->>" + o);
                        GetItemRankListResultBean resultBean = new Gson().fromJson(o, GetItemRankListResultBean.class);
                        // Only code 100 is treated as success. Otherwise the server's msg is shown
                        // instead of the ranking.
                        if (resultBean.getCode() == 100) {
                            view.showItemRankList(resultBean);
                        } else {
                            view.showError(resultBean.getMsg());
                        }
                    }
                }));
    }
}
