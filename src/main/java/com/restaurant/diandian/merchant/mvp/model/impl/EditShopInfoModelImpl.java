/*
 * Sends edited shop details to the server. editShopInfo reads each field from an
 * EditShopInfoRequestBean, puts it into a string map under the gateway's parameter names, and
 * posts the map. The call runs on the IO scheduler and reports on the main thread to the callback
 * given in the constructor. A result code of 100 leads to onSuccess, and any other code or error
 * leads to onFailure. clear() cancels any requests still pending in the shared composite.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.EditShopInfoRequestBean;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.EditShopInfoModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditShopInfoModelImpl implements EditShopInfoModel {

    private EditShopInfoModelCallback view;
    /**
     * Holds one subscription per editShopInfo call until clear() is called.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public EditShopInfoModelImpl(EditShopInfoModelCallback view) {
        this.view = view;
    }

    @Override
    public void clear() {
        subscriptions.clear();
    }

    @Override
    public void editShopInfo(String headImgPath, EditShopInfoRequestBean bean) {
        String token = bean.getToken();
        String name = bean.getName();
        String detailAddr = bean.getDetailAddr();
        String contact = bean.getContact();
        String phone = bean.getPhone();
        String bankNo = bean.getBankNo();
        String bankRealName = bean.getBankRealName();
        String openAccountBank = bean.getOpenAccountBank();
        String shopType = bean.getShopType();
        String waremoney = bean.getWaremoney();
        String headimg = bean.getHeadimg();
        // Every key except headimg is put even when its value is null. The name from the bean goes
        // out under the key shopname.
        Map<String,String> map = new HashMap<>();
        map.put("token",token);
        map.put("shopname",name);
        map.put("detailAddr",detailAddr);
        map.put("contact",contact);
        map.put("phone",phone);
        map.put("bankNo",bankNo);
        map.put("bankRealName",bankRealName);
        map.put("openAccountBank",openAccountBank);
        map.put("shopType",shopType);
        map.put("waremoney",waremoney);
        // headimg is optional. A null or "" value leaves the key out entirely, so a missing image
        // value is never sent as an empty string.
        if(!TextUtils.isEmpty(headimg)){
            map.put("headimg",headimg);
        }


        Subscription subscription = Network.getGatewayApi().editShopInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("EditShopInfoModelImpl","---onError--->>"+e.getMessage());

                        // The cause and the full toString are logged as well as the message, which
                        // helps when getMessage returns null.
                        LogUtils.logDebug("EditShopInfoModelImpl","---onError--22->>"+e.getCause());
                        LogUtils.logDebug("EditShopInfoModelImpl","---onError--33->>"+e.toString());
                        view.onFailure("提交信息失败，请重试。");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("EditShopInfoModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // Only code 100 counts as success. The server's msg is forwarded on both
                        // branches.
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
