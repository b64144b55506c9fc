/*
 * Builds a Retrofit service with Gson conversion and RxJava 2 call adapters. A new Retrofit
 * instance is made on every call, so a changed baseUrl applies to services created afterwards.
 * Retrofit rejects a base URL that does not end in a slash.
 */
package com.pritarel.common.net;

import com.pritarel.common.AppConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit services on AppConstants.baseUrl, read at each create().
 */
public class HttpClient {

    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(AppConstants.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
