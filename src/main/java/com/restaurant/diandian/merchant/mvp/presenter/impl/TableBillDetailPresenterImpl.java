/*
 * Fetches a table bill's detail straight from the gateway API, with no model class. loadMapResult
 * subscribes on the IO scheduler and handles the reply on the Android main thread, passing the raw
 * Map to the view. Each subscription joins a CompositeSubscription. unsubscribe clears it, which
 * stops pending replies but leaves the set usable for later loads.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.mvp.contract2.MapResultPresenter;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TableBillDetailPresenterImpl implements MapResultPresenter {

    private MapResultView view;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public TableBillDetailPresenterImpl(MapResultView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void loadMapResult(String billSeq) {
        view.showMapResultLoading();
        if (billSeq == null) return;

        subscriptions.add(Network.getGatewayApi()
                .getTablePosBillDetail(billSeq, UserUtils.getCurrentUser().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error shows a fixed retry message; the exception text only
                        // goes to the debug log.
                        LogUtils.logDebug("GetTableBillDetailPresenterImpl", "---onError--->>" + e.getMessage());
                        view.hideMapResultLoading();
                        view.showMapResultError("失败，请重试。");
                    }

                    @Override
                    public void onNext(Map response) {
                        LogUtils.logDebug("GetTableBillDetailPresenterImpl", "--onNext---->>" + response);

                        view.hideMapResultLoading();
                        // Success needs a code whose string form equals "100"; then the results
                        // entry is cast to Map and shown. Example: code 100 passes, while code 200
                        // falls through to the msg error below.
                        if (response.get("code") != null && "100".equals(response.get("code").toString())) {
                            Map results = (Map) response.get("results");
                            view.showMapResult(results);
                            return;
                        }
                        view.showMapResultError(response.get("msg").toString());
                    }
                }));
    }


}
