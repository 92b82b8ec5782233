/*
 * Requests a bill list page from the gateway API using the type, start date, end date, page number
 * and token from a request bean. The parameters are logged without the token, the call runs on an
 * IO thread, and Gson parses the JSON reply on the Android main thread. A string code of "100"
 * sends the bean to showBillList, any other code sends its message to showError, and a transport
 * error sends a fixed message. Pending requests live in one CompositeSubscription, which
 * unsubscribe clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetBillListNewRequestBean;
import com.restaurant.diandian.merchant.bean.GetBillListNewResultBean;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BillListNewModel implements com.restaurant.diandian.merchant.mvp.contract.GetBillListNewContract {
    private com.restaurant.diandian.merchant.mvp.contract.GetBillListNewContract.GetBillListNewView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BillListNewModel(com.restaurant.diandian.merchant.mvp.contract.GetBillListNewContract.GetBillListNewView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getBillList(GetBillListNewRequestBean billList) {
        // The keys are the short names sdate, edate and p, not the startDate and pageNum names
        // used by BillListModel; the gateway call receives this map unchanged.
        Map<String, String> mBillList = new HashMap<String, String>();
        mBillList.put("type",billList.getType() + "");
        mBillList.put("sdate",billList.getSdate());
        mBillList.put("edate",billList.getEdate());
        mBillList.put("p", billList.getP() + "");
        mBillList.put("token",billList.getToken());

        // the token stays out of the log
        Map<String, String> logBillList = new HashMap<String, String>(mBillList);
        logBillList.remove("token");
        LogUtils.logDebug("GetBillListNewModelImpl", "request-->>" + new Gson().toJson(logBillList));
        subscriptions.add(
                Network.getGatewayApi().getBillListNew(mBillList)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<JsonObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                                LogUtils.logDebug("GetBillListNewModelImpl", "---onError--->>" + e.getMessage());
                                view.showError("获取订单列表失败，请重试。");
                            }

                            @Override
                            public void onNext(JsonObject result) {
                                LogUtils.logDebug("GetBillListNewModelImpl", "--onNext---->>" + result);
                                GetBillListNewResultBean mGetBillListResultBean = new Gson().fromJson(result, GetBillListNewResultBean.class);
                                // The code here is a string, and calling equals on the literal
                                // "100" returns false rather than throwing when the code is null.
                                if ("100".equals(mGetBillListResultBean.getCode())) {
                                    view.showBillList(mGetBillListResultBean);
                                } else {
                                    view.showError(mGetBillListResultBean.getMsg());
                                }
                            }
                        })
        );
    }
}
