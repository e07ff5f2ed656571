package com.velralix.android.alter.api;

import d.aq;

import java.util.concurrent.TimeUnit;

import okhttp3.ai;
import okhttp3.aj;

/**
 * Builds Retrofit services whose client logs request lines and uses 60-second timeouts.
 */
public class ServiceFactory {

    private static aq retrofit;
    /**
     * One shared builder: every call adds another logging interceptor, so later clients log each
     * request more than once.
     */
    private static aj httpClient = new aj();


    public static <S> S createService(Class<S> serviceClass, String url) {
        okhttp3.a.a_2 interceptor = new okhttp3.a.a_2();
        interceptor.a(okhttp3.a.b_2.BASIC);
        // The static retrofit field is replaced on every call, so it only reflects the most recent
        // url.
        retrofit = new aq().a(url);

        httpClient.a(interceptor);
        ai client = httpClient.b(60L, TimeUnit.SECONDS)
                .a(60L, TimeUnit.SECONDS)
                .a();
        return retrofit.a(client).a().a(serviceClass);
    }
}
