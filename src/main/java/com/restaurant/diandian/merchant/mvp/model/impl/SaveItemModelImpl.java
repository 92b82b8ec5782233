/*
 * Saves a dish. saveItem turns the request bean into a string map, sends it through the gateway
 * API, and reports the server's message to the callback given at construction. Required fields are
 * always put, while agioprice, itemkey, guiges and imgurl are added only when non-empty. The
 * request runs on the IO scheduler, and callbacks run on the Android main thread. Subscriptions
 * collect in a composite that unsubscribe clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.bean.SaveItemRequestBean;
import com.restaurant.diandian.merchant.mvp.contract.SaveItemModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SaveItemModelImpl implements SaveItemModel {

    /**
     * Holds the subscription of each saveItem request until unsubscribe clears them.
     */
    private final CompositeSubscription subscriptions;
    private SaveItemCallback callback;

    public SaveItemModelImpl(SaveItemCallback callback) {
        subscriptions = new CompositeSubscription();
        this.callback = callback;
    }

    @Override
    public void unsubscribe() {
        // Cancels outstanding saves and keeps the composite usable for the next saveItem call.
        subscriptions.clear();
    }

    @Override
    public void saveItem(SaveItemRequestBean bean) {
        LogUtils.logDebug("SaveItemModelImpl", "bean-->>" + bean);
        Map<String, String> params = new HashMap<>();
        // These fields are put unconditionally. A null or empty getter value still leaves its key
        // in the map.
        params.put("itemcategorykey", bean.getItemcategorykey());
        params.put("token", bean.getToken());
        params.put("name", bean.getName());
        params.put("introduce", bean.getIntroduce());
        params.put("discountPrice", bean.getDiscountPrice());
        // The optional fields are checked with TextUtils.isEmpty, which treats null and "" alike.
        // For example, a bean with an empty itemkey and imgurl yields a map without those two
        // keys, while the required keys stay.
        if (!TextUtils.isEmpty(bean.getAgioprice())) {
            params.put("agioprice", bean.getAgioprice());
        }
        params.put("state", bean.getState());
        params.put("isStandard", bean.getIsStandard());
        params.put("unit", bean.getUnit());
        params.put("selebyunit", bean.getSelebyunit());
        params.put("minnum", bean.getMinnum());
        if (!TextUtils.isEmpty(bean.getItemkey())) {
            params.put("itemkey", bean.getItemkey());
        }
        if (!TextUtils.isEmpty(bean.getGuiges())) {
            params.put("guiges", bean.getGuiges());
        }
        if (!TextUtils.isEmpty(bean.getImgurl())) {
            params.put("imgurl", bean.getImgurl());
        }
        subscriptions.add(Network.getGatewayApi().saveItem(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("SaveItemModelImpl", "---onError--->>" + e.getMessage());
                        // Any stream error reports this fixed message. The actual cause is only
                        // written to the debug log.
                        callback.onFailure("编辑菜品失败，请重试。");
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleResult(jsonObject);
                    }

                    void handleResult(JsonObject jsonObject) {
                        LogUtils.logDebug("SaveItemModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean bean = new Gson().fromJson(jsonObject, ResultBean.class);
                        // Code 100 is success. In either branch the callback receives only the
                        // server's msg, not the bean.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean.getMsg());
                        } else {
                            callback.onFailure(bean.getMsg());
                        }
                    }
                }));
    }
}
