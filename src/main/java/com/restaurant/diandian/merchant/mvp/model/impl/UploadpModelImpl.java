/*
 * Uploads a file from a local path together with a token as a multipart request and reports the
 * outcome to the view given at construction. uploadFile builds a text part for the token and a
 * file part in one map, which the gateway API's uploadp call sends; the request runs on the IO
 * scheduler and its callbacks on the Android main thread. On code 100 the whole parsed
 * UploadpResultBean goes to onUploadSuccess rather than just its message, while any other code or
 * a transport error goes to onUploadFailure.
 */
package com.restaurant.diandian.merchant.mvp.model.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.restaurant.diandian.merchant.bean.UploadpResultBean;
import com.restaurant.diandian.merchant.mvp.contract.UploadpModel;
import com.restaurant.diandian.merchant.network.Network;
import com.restaurant.diandian.merchant.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UploadpModelImpl implements UploadpModel {

    /**
     * Holds the subscription of each upload so that unsubscribe can cancel uploads still in
     * progress.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private UploadpView view;


    /**
     * The view must be non-null, since both upload callbacks call it without a check.
     */
    public UploadpModelImpl(UploadpView view) {
        this.view = view;
    }

    @Override
    public void unsubscribe() {
        // clear() cancels pending uploads while leaving the composite usable for later ones.
        subscriptions.clear();
    }

    @Override
    public void uploadFile(String path , String token) {
        // The path is not checked here; OkHttp reads the file only when the request body is
        // written, so a missing or unreadable file shows up as an error during the call.
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);

        // The token travels as its own text/plain part instead of a query or header value.
        RequestBody tokenr = RequestBody.create(MediaType.parse("text/plain"), token);
        // For a path ending in a.jpg, file.getName() is a.jpg, so the file part's key becomes
        // file"; filename="a.jpg.
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        requestBodyMap.put("token", tokenr);
        // the part key carries the file name into the multipart Content-Disposition header
        requestBodyMap.put("file\"; filename=\"" + file.getName(), requestFile);

        subscriptions.add(Network.getGatewayApi()
                .uploadp(requestBodyMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logDebug("UploadpModelImpl", "---onError--->>" + e.getMessage());
                        // Failures reach the upload-specific callback with a fixed Chinese
                        // message, not the onFailure used elsewhere.
                        view.onUploadFailure("上传失败，请重试。");
                    }

                    @Override
                    public void onNext(Object jsonObject) {
                        onResult((JsonObject) jsonObject);
                    }

                    public void onResult(JsonObject jsonObject) {
                        LogUtils.logDebug("UploadpModelImpl", "--onNext---->>" + jsonObject);
                        // The reply is parsed into UploadpResultBean, which the success callback
                        // receives whole.
                        UploadpResultBean r =new Gson().fromJson(jsonObject, UploadpResultBean.class);
                        if (r.getCode() == 100) {
                            // The whole bean is passed on only for code 100; any other code sends
                            // just its msg to onUploadFailure.
                            view.onUploadSuccess(r);
                        } else {
                            view.onUploadFailure(r.getMsg());
                        }
                    }

                }));
    }
}
