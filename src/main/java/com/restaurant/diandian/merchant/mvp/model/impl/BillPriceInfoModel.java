/*
 * Loads a bill's price info by bill id and token from the gateway API, which yields an untyped Map
 * rather than JSON. The work runs on an IO thread and results arrive on the Android main thread. A
 * code of 100 passes the nested results map to showData, any other code passes msg to showError,
 * and a transport failure sends a fixed message. unsubscribe clears the shared
 * CompositeSubscription.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.restaurant.diandian.merchant.mvp.contract.KeyValueContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BillPriceInfoModel implements KeyValueContract {
    private KeyValueView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();


    public BillPriceInfoModel(KeyValueView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void load(String billlid, String token) {
        subscriptions.add(
                Network.getGatewayApi().getBillPriceInfo(billlid,token)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Map>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                                LogUtils.logDebug("GetBillPriceInfoModelImpl", "---onError--->>" + e.getMessage());
                                view.showError("获取订单支付金额失败");
                            }

                            @Override
                            public void onNext(Map result) {
                                // The null check before toString() keeps a missing code out of the
                                // success branch; the comparison uses the code's string form.
                                if(result.get("code")!=null&&"100".equals(result.get("code").toString())){
                                    view.showData((Map) result.get("results"));
                                }else{
                                    view.showError(result.get("msg").toString());
                                }

                            }
                        })
        );
    }
}
