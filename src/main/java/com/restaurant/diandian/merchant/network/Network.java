/*
 * Provides one GatewayApi for the app. The first call builds a Retrofit client with Gson
 * conversion and RxJava call adapters on the base_url resource and creates the interface from it.
 * Later calls return the same instance.
 */
package com.restaurant.diandian.merchant.network;

import com.restaurant.diandian.merchant.R;
import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.network.api.GatewayApi;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the shop's server once; the server's address is the string
 * resource base_url.
 */
public class Network {

    private static GatewayApi gatewayApi;

    /**
     * Synchronized so that two threads calling at first use build only one client.
     */
    public static synchronized GatewayApi getGatewayApi() {
        if (gatewayApi == null) {
            gatewayApi = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(GatewayApi.class);
        }
        return gatewayApi;
    }

    public static String getBaseUrl() {
        // Read from resources on each call; getImageUrl also builds addresses from it. Retrofit
        // requires a base address that ends with a slash.
        return MyApplication.getContext().getString(R.string.base_url);
    }
}
