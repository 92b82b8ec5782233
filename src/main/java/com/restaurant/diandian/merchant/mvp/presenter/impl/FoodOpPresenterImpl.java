/*
 * Toggles an item's on/off state directly through the gateway API, without a model class.
 * updateItemState builds a parameter map, shows loading and subscribes with the network on the io
 * scheduler and the results on the Android main thread, so every view call runs on the main
 * thread. On a success code the item and the result map are both given the new state; any other
 * response or error shows an error. Each subscription is kept in one CompositeSubscription.
 */
package com.restaurant.diandian.merchant.mvp.presenter.impl;

import com.restaurant.diandian.merchant.bean.GetItemListResultBean;
import com.restaurant.diandian.merchant.mvp.contract2.ItemListContract;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;
import com.restaurant.diandian.merchant.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FoodOpPresenterImpl implements ItemListContract {

    private ItemListContract.ItemListView view;

    /**
     * Holds every request this presenter starts.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public FoodOpPresenterImpl(ItemListContract.ItemListView view) {
        this.view = view;
    }

    @Override
    public void updateItemState(final GetItemListResultBean.ResultsEntity it) {
        // A null item sends nothing and shows no loading.
        if (it != null) {
            Map<String, String> params = new HashMap<>();
            params.put("itemkey", it.getItemkey() + "");
            // The new state is the flip of the current one: 1 sends "2", and any other value sends
            // "1", so 2 sends "1" and 0 also sends "1".
            params.put("state", it.getState() == 1 ? "2" : "1");
            params.put("token", UserUtils.getCurrentUser().getToken());
            view.showLoading("操作中...");
            // The observer captures the final item, so it can change that same object once the
            // response comes back.
            subscriptions.add(Network.getGatewayApi()
                    .updateItemState(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Map>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.logDebug("FoodOpPresenterImpl", "---onError--->>" + e.getMessage());
                            view.hideLoading();
                            // Any transport or parsing error ends here with a fixed retry text;
                            // loading is hidden first.
                            view.showError("失败，请重试。");
                        }

                        @Override
                        public void onNext(Map response) {
                            handleResult(response);
                        }

                        private void handleResult(Map result) {
                            LogUtils.logDebug("FoodOpPresenterImpl", "--onNext---->>" + result);
                            view.hideLoading();
                            // The code is compared through toString against "100", so a code
                            // stored as the string "100" or as an Integer 100 both count as
                            // success.
                            if (result.get("code") != null && "100".equals(result.get("code").toString())) {
                                // toggle the item's state between 1 and 2
                                result.put("state", it.getState() == 1 ? "2" : "1");
                                // Example: state 1 becomes 2 on the item and "2" in the map given
                                // to showResult.
                                it.setState(it.getState() == 1 ? 2 : 1);
                                view.showResult(result);
                            } else {
                                // Any other code shows the response's msg text as the error.
                                view.showError(result.get("msg").toString());
                            }
                        }
                    }));
        }
    }


}
