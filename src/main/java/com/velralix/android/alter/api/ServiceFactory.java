/*
 * Builds a Retrofit service for a given base url, on an OkHttp client with basic request logging
 * and 60-second read and connect timeouts.
 */
package com.velralix.android.alter.api;

import retrofit2.Retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ServiceFactory {

    private static Retrofit.Builder retrofitBuilder;
    /**
     * One builder is shared by every createService call, so whatever is added to it carries into
     * each client built afterwards.
     */
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder();


    public static <S> S createService(Class<S> serviceClass, String url) {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The static retrofitBuilder field is replaced on every call, so it only reflects the most
        // recent url.
        retrofitBuilder = new Retrofit.Builder().baseUrl(url);

        httpClient.addInterceptor(interceptor);
        OkHttpClient client = httpClient.readTimeout(60L, TimeUnit.SECONDS)
                .connectTimeout(60L, TimeUnit.SECONDS)
                .build();
        return retrofitBuilder.client(client).build().create(serviceClass);
    }
}
