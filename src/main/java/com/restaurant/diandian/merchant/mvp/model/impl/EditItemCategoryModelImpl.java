/*
 * Sends an edit of an item category to the server, passing typeid, typename, productTypekey,
 * codeType and token straight through to the gateway call. Results come back on the main thread to
 * the callback set in the constructor. Code 100 gives onSuccess; other codes and errors give
 * onFailure. Pending requests are held in a composite that unsubscribe() clears.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.ResultBean;
import com.restaurant.diandian.merchant.mvp.model.EditItemCategoryModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditItemCategoryModelImpl implements EditItemCategoryModel {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private EditItemCategoryModelCallback view;
    public EditItemCategoryModelImpl(EditItemCategoryModelCallback view) {
        this.view = view;
    }
    @Override
    public void unsubscribe() {
        // This calls clear() on the composite rather than unsubscribe(). Requests made after it
        // are therefore still tracked and can be cancelled later.
        subscriptions.clear();
    }

    @Override
    public void editItemCategory(int typeid, String typename, String productTypekey, int codeType, String token) {
        Subscription subscription = Network.getGatewayApi().editItemCategory(typeid, typename, productTypekey, codeType, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("EditItemCategoryModelImpl","---onError--->>"+e.getMessage());

                        // The user sees this fixed message instead of the exception text; the
                        // details only reach the debug log.
                        view.onFailure("修改菜品分类失败，请重试");

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        LogUtils.logDebug("EditItemCategoryModelImpl","--onNext---->>"+jsonObject);
                        Gson gson = new Gson();
                        ResultBean resultBean = gson.fromJson(jsonObject,ResultBean.class);
                        // Code 100 is the only success value. Any other code forwards the server's
                        // msg to onFailure.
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
