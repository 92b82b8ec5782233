/*
 * Fetches shop income for a type and a date range through the gateway API, logging every argument
 * except the token. The call runs on the IO scheduler, and on the main thread the reply becomes a
 * GetShopIncomeResultBean via Gson. A code of 100 sends the bean to onSuccess; any other code
 * sends its msg to onFail, and a stream error sends a fixed message. cancel clears the
 * CompositeSubscription shared by pending requests.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.GetShopIncomeResultBean;
import com.restaurant.diandian.merchant.mvp.contract.ShopIncomeModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GetShopIncomeModelImpl implements ShopIncomeModel{

    private ShopIncomeModelCallback callback;
    /**
     * Shared by every fetchShopIncome call; cancel unsubscribes whatever it holds.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public GetShopIncomeModelImpl(ShopIncomeModelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void cancel() {
        // With clear the composite stays open, so a fresh fetch after cancel is still delivered.
        subscriptions.clear();
    }

    @Override
    public void fetchShopIncome(int type, String startDate, String endDate, String token) {
        // Only type and the two dates are logged; the token is deliberately kept out of the log.
        LogUtils.logDebug("GetShopIncomeModelImpl", "type-------->>" + type);
        LogUtils.logDebug("GetShopIncomeModelImpl", "startDate--->>" + startDate);
        LogUtils.logDebug("GetShopIncomeModelImpl", "endDate----->>" + endDate);
        // type goes to the gateway as an int and the dates as the given strings; nothing here
        // checks the range.
        final Observable observable = Network.getGatewayApi().getShopIncome(type, startDate, endDate, token);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Stream failures and exceptions thrown while handling the reply both land
                        // here, and the caller always sees the same fixed text.
                        LogUtils.logDebug("GetShopIncomeModelImpl", "---onError--->>" + e.getMessage());
                        callback.onFail("获取商家收入失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject result) {
                        LogUtils.logDebug("GetShopIncomeModelImpl", "--onNext---->>" + result);
                        GetShopIncomeResultBean bean = new Gson().fromJson(result, GetShopIncomeResultBean.class);
                        // The numeric code must equal 100 to count as success, so a reply with
                        // code 200 would go to onFail with its msg.
                        if (bean.getCode() == 100) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFail(bean.getMsg());
                        }
                    }
                }));
    }
}
