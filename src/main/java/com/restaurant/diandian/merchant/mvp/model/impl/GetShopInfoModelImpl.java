/*
 * Reads shop info for a token from the gateway API, taking the code and the shop object straight
 * out of the raw JSON reply. On success the shop object is parsed into a GetShopInfoResultBean
 * whose icon is set from its thumb, then passed to onSuccess. Otherwise the reply's msg string
 * goes to onFail, and a stream error gives a fixed text. Requests run on the IO scheduler,
 * callbacks run on the main thread, and cancel clears the shared CompositeSubscription.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetShopInfoResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopInfoModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetShopInfoModelImpl implements ShopInfoModel {

    private ShopInfoModelCallback callback;
    /**
     * Collects every shop-info request so cancel can unsubscribe them together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GetShopInfoModelImpl(ShopInfoModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // clear stops pending requests and leaves the composite usable for later fetches.
        subscriptions.clear();
    }

    @Override
    public void fetchShopInfo(String token) {
        LogUtils.logDebug("GetShopInfoModelImpl", "----getShopInfo-----");
        final Observable observable = Network.getGatewayApi().getShopInfo(token);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("GetShopInfoModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取商户信息失败");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject result) {
                        LogUtils.logDebug("GetShopInfoModelImpl", "--onNext---->>" + result);
                        // success when the raw "code" value contains "100"; the shop data sits under "shop"
                        if (result.get("code") != null && (result.get("code") + "").indexOf("100") >= 0) {
                            // The cast requires "shop" to be a JSON object; any other shape
                            // throws, and the safe subscriber reports it through onError.
                            JsonObject jsonObject = (JsonObject) result.get("shop");
                            GetShopInfoResultBean bean = new Gson().fromJson(jsonObject, GetShopInfoResultBean.class);
                            // Copies thumb into icon so code reading the bean's icon sees the
                            // thumbnail value.
                            bean.setIcon(bean.getThumb());
                            callback.onSuccess(bean);
                        } else {
                            // getAsString needs "msg" to hold a primitive; if it is absent or not
                            // a primitive the call throws and the failure reaches onError instead.
                            callback.onFail(result.get("msg").getAsString());
                        }
                    }
                }));
    }
}
