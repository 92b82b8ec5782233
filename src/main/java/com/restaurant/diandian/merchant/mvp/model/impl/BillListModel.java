/*
 * Builds a flat string map of bill list query parameters from a request bean, logs it without the
 * token, and posts it to the gateway API on an IO thread. The JSON reply arrives on the Android
 * main thread and is parsed with Gson. It reaches the callback through showBillList when the code
 * is 100 and through showError otherwise; a network failure sends a fixed message. Subscriptions
 * collect in one CompositeSubscription, which unsubscribe clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetBillListRequestBean;
import com.restaurant.diandian.merchant.bean.GetBillListResultBean;
import com.restaurant.diandian.merchant.mvp.contract.BillListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BillListModel implements BillListContract {
    private BillListModelCallback view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BillListModel(BillListModelCallback view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void loadBillList(GetBillListRequestBean requestBean) {
        // 请求参数
        Map<String, String> params = new HashMap<String, String>();
        // Non-string fields become strings by concatenation with an empty string, so a page number
        // 2 is sent as "2".
        params.put("type", requestBean.getType() + "");
        params.put("keyword", requestBean.getKeyword());
        params.put("startDate", requestBean.getStartDate());
        params.put("endDate", requestBean.getEndDate());
        params.put("pageNum", requestBean.getPageNum() + "");
        params.put("pageSize", requestBean.getPageSize() + "");
        params.put("token", requestBean.getToken());
        params.put("empkey", requestBean.getEmpkey());
        // When the key is -1, the tablePosKey entry is left out of the map entirely, so no table
        // position filter is sent.
        if (requestBean.getTablePosKey()!=-1) {
            params.put("tablePosKey", requestBean.getTablePosKey() + "");
        }
        if (!TextUtils.isEmpty(requestBean.getEmpkey())) {
            params.put("empkey", requestBean.getEmpkey() + "");
        }

        // the token stays out of the log
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("token");
        LogUtils.logDebug("GetBillListModelImpl", "request-->>" + new Gson().toJson(logParams));

        subscriptions.add(
                Network.getGatewayApi().getBillList(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<JsonObject>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                LogUtils.logDebug("GetBillListModelImpl", "---onError--->>" + e.getMessage());
                                view.showError("获取订单列表失败，请重试。");
                            }

                            @Override
                            public void onNext(JsonObject result) {
                                LogUtils.logDebug("GetBillListModelImpl", "--onNext---->>" + result);
                                GetBillListResultBean mGetBillListResultBean = new Gson().fromJson(result, GetBillListResultBean.class);
                                // The code is compared as an int against 100, unlike the string
                                // comparison in BillListNewModel.
                                if (mGetBillListResultBean.getCode() == 100) {
                                    view.showBillList(mGetBillListResultBean);
                                } else {
                                    view.showError(mGetBillListResultBean.getMsg());
                                }
                            }
                        })
        );
    }

}
