/*
 * Builds and sends a table-position edit. editTablePos turns an EditTablePosRequestBean into a
 * string map, logs each entry with the token masked, and posts the map to the gateway. Optional
 * fields are added only when non-empty, while mode, peopleNum, tfuwu, floorid, state and token are
 * always put. The request runs on the IO scheduler, and its result reaches the callback from the
 * constructor on the main thread, where code 100 means success. Pending requests live in a
 * composite that clear() cancels.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.EditTablePosRequestBean;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.EditTablePosModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditTablePosModelImpl implements EditTablePosModel {
    private EditTablePosModelCallback view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    public EditTablePosModelImpl(EditTablePosModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {

        subscriptions.clear();
    }

    @Override
    public void editTablePos(EditTablePosRequestBean bean) {
        Map<String,String> params = new HashMap<>();
        // mode is put unconditionally, even when null, unlike the optional keys that follow.
        params.put("mode",bean.getMode());
        // Each optional key is skipped when its value is null or "", so no parameter is put at all
        // rather than an empty one. For example, an addType of "" leaves addType out of the map.
        if(!TextUtils.isEmpty(bean.getAddType())){
            params.put("addType",bean.getAddType());
        }

        if(!TextUtils.isEmpty(bean.getEnable())){
            params.put("enable",bean.getEnable());
        }

        if(!TextUtils.isEmpty(bean.getTableName())){
            params.put("tableName",bean.getTableName());
        }

        if(!TextUtils.isEmpty(bean.getTableNo())){
            // The same table number is sent under two keys, tableNo and tableNo1, so the two are
            // either both present or both absent.
            params.put("tableNo",bean.getTableNo());
            params.put("tableNo1",bean.getTableNo());
        }


        if(!TextUtils.isEmpty(bean.getStart())){
            params.put("start",bean.getStart());
        }

        if(!TextUtils.isEmpty(bean.getNum())){
            params.put("num",bean.getNum());
        }
        // These three keys are always present with whatever value the bean holds, null included.
        params.put("peopleNum", bean.getPeopleNum());
        params.put("tfuwu", bean.getTfuwu());
        params.put("floorid", bean.getFloorid());
        if(!TextUtils.isEmpty(bean.getTableposkey())){
            params.put("tableposkey", bean.getTableposkey());
        }
        if(!TextUtils.isEmpty(bean.getQrcodebatchkey())){
            params.put("qrcodebatchkey", bean.getQrcodebatchkey());
        }

        if(!TextUtils.isEmpty(bean.getNo3())){
            params.put("no3", bean.getNo3());
        }

        if(!TextUtils.isEmpty(bean.getNo4())){
            params.put("no4", bean.getNo4());
        }

        if(!TextUtils.isEmpty(bean.getQrcode())){
            params.put("qrcode", bean.getQrcode());
        }

        // state and token are likewise always put, whatever their value.
        params.put("state", bean.getState());
        params.put("token", bean.getToken());

        // the token value is masked in the log
        for (Map.Entry<String,String> entry: params.entrySet()){
            // Lines come out in HashMap iteration order, not in the order the keys were put.
            LogUtils.logInfo("EditTablePosModelImpl",entry.getKey()+" = "+("token".equals(entry.getKey()) ? "***" : entry.getValue()));
        }



        Subscription subscription = Network.getGatewayApi().editTablePos(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("EditTablePosModelImpl","---onError--->>"+e.getMessage());

                        view.onFailure("编辑餐桌失败，请重试。");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("EditTablePosModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // Code 100 gives onSuccess; any other code sends the server's msg to
                        // onFailure.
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
