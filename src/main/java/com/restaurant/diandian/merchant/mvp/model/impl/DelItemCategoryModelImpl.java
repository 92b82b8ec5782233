/*
 * Deletes a dish category, identified by an integer id, through the gateway API and reports the
 * result to the view given at construction. The network call is made on the IO scheduler and the
 * reply is observed on the Android main thread. The reply is parsed into a ResultBean, where code
 * 100 triggers onSuccess and any other code or a transport error triggers onFailure. unsubscribe
 * cancels pending requests.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.contract.DelItemCategoryModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DelItemCategoryModelImpl implements DelItemCategoryModel {

    /**
     * Holds the subscription of each delItemCategory call so they can be cancelled together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private DelItemCategoryView view;


    /**
     * The view must be non-null, as every callback calls it directly.
     */
    public DelItemCategoryModelImpl(DelItemCategoryView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() lets the same instance keep issuing and tracking requests after a cancel.
        subscriptions.clear();
    }

    @Override
    public void delItemCategory(int categoryId , String token) {
        subscriptions.add(Network.getGatewayApi()
                .delItemCategory(categoryId,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No server message is available here, so a fixed Chinese retry message is
                        // shown.
                        LogUtils.logDebug("DelItemCategoryModelImpl", "---onError--->>" + e.getMessage());
                        view.onFailure("删除菜品分类失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("DelItemCategoryModelImpl", "--onNext---->>" + jsonObject);
                        ResultBean r =new Gson().fromJson(jsonObject, ResultBean.class);
                        // Success requires exactly code 100; the server's msg is forwarded to the
                        // view in both branches.
                        if (r.getCode() == 100) {
                            view.onSuccess(r.getMsg());
                        } else {
                            view.onFailure(r.getMsg());
                        }
                    }

                }));
    }
}
