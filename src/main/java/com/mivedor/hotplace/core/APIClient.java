package com.mivedor.hotplace.core;

import app.util.np1;
import app.util.rl1;
import app.util.us3;
import app.util.wu3;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class APIClient {
    private static us3 retrofit = null;
    /**
     * Builds a new client on every call and stores it in the static field, replacing any earlier
     * one. Each caller keeps whichever instance it was given.
     */
    public static us3 getClient(String base_url) {

        np1 httpLoggingInterceptor = new np1();
        httpLoggingInterceptor.g(np1.a.BODY);

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Request newRequest = request.newBuilder()
                            .addHeader("Content-Type", "application/json")
                            .build();
                    return chain.proceed(newRequest);
                });

        retrofit = new us3.b()
                .c(base_url)
                .b(new NullOnEmptyConverterFactory())
                .b(rl1.a())
                .a(wu3.d())
                .j(okHttpClient.build())
                .f();

        return retrofit;
    }
}
