/*
 * Submits an edited employee record. editEmployee copies fields from a SavEmpRequestBean into a
 * string map, logs a copy without the token, and sends the map to the gateway. The request runs on
 * the IO scheduler, and its result is delivered on the main thread to the callback given at
 * construction. A server code of 100 maps to onSuccess; any other code, or any error, maps to
 * onFailure. clear() cancels every request still pending in the shared composite.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.bean.SavEmpRequestBean;
import com.restaurant.diandian.merchant.mvp.model.EditEmployeeModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditEmployeeModelImpl implements EditEmployeeModel {
    private EditEmployeeModelCallback view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    public EditEmployeeModelImpl(EditEmployeeModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void editEmployee(SavEmpRequestBean bean) {
        Map<String,String> params = new HashMap<>();
        params.put("empname",bean.getEmpname());
        params.put("enable",bean.getEnable());
        params.put("postkey",bean.getPostkey());
        // memberkey is the only optional field. TextUtils.isEmpty treats both null and "" as
        // empty, so the key is left out of the map instead of being sent blank. The other keys are
        // put even when their getters return null.
        if(!TextUtils.isEmpty(bean.getMemberkey())){
            params.put("memberkey",bean.getMemberkey());
        }
        params.put("empmode",bean.getEmpmode());

        params.put("floorids",bean.getFloorids());

        params.put("token", bean.getToken());
        // the token is left out of the logged request
        Map<String,String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtils.logDebug("EditEmployeeModelImpl","request--->>"+new Gson().toJson(logParams));

        Subscription subscription = Network.getGatewayApi().editEmployee(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("EditEmployeeModelImpl","---onError--->>"+e.getMessage());

                        // The exception message goes only to the log; the user sees this fixed
                        // retry message.
                        view.onFailure("编辑员工失败，请重试。");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("EditEmployeeModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // Example: a response with code 100 calls onSuccess with its msg, while a
                        // code of 101 calls onFailure with the same msg field.
                        if(resultBean.getCode() == 100){
                            view.onSuccess(resultBean.getMsg());
                        }else{
                            view.onFailure(resultBean.getMsg());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

}
