/*
 * Requests same-name picture data for an id straight from the gateway API, with no model layer:
 * the call runs on an IO thread, results arrive on the Android main thread, and each subscription
 * is kept in a composite so unsubscribe can stop them. The response is a raw Map; loading is
 * hidden on success and error alike, then the view gets the whole map or an error message.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract2.MapDataPresenter;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SameNamePicPresenter implements MapDataPresenter {
    private MapDataView view;
    /**
     * Holds every request started here, until unsubscribe clears it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public SameNamePicPresenter(MapDataView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() unsubscribes every held request but leaves the composite open, so later loads
        // are still tracked.
        subscriptions.clear();
    }

    @Override
    public void loadMapData(String picId) {
        requestMapData(picId);
    }

    public void requestMapData(final String picId) {

        Subscription subscription = Network.getGatewayApi()
                .getSameNamePic(picId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("ContentValues", "---onError--->>" + e.getMessage());

                        // Failure details go only to the debug log; the view always receives the
                        // same fixed message.
                        view.hideMapDataLoading();
                        view.showMapDataError("失败，请重试。");
                    }

                    @Override
                    public void onNext(Map result) {
                        LogUtils.logDebug("ContentValues", "--onNext---->>" + result);
                        // Loading is hidden before the code check, so both branches leave it
                        // cleared.
                        view.hideMapDataLoading();
                        // code "100" marks a successful response
                        if (result.get("code") != null && "100".equals(result.get("code").toString())) {
                            view.showMapData(result);
                        } else {
                            view.showMapDataError(result.get("msg").toString());
                        }
                    }
                });
        subscriptions.add(subscription);
    }
}
