package com.gardalix.rxhttputils.http;

import android.app.Application;

/** Entry point of the HTTP module: init once with the application, then configure the global client. */
public class HttpUtils {
    private static final HttpUtils INSTANCE = new HttpUtils();
    private static Application context;
    private GlobalRxHttp global = new GlobalRxHttp();

    public static void init(Application application) {
        context = application;
        INSTANCE.global = new GlobalRxHttp();
    }

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    public static Application getContext() {
        return context;
    }

    public GlobalRxHttp ConfigGlobalHttpUtils() {
        return global;
    }
}
