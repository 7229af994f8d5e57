/*
 * Holds one Retrofit for the app, plus the OkHttp client behind it. Every setter except setHeaders
 * drops the cached Retrofit. The next createService then copies the shared builder and layers on
 * timeouts, optional logging, a 10 MiB disk cache and an in-memory cookie jar. Headers bypass
 * rebuilding because the interceptor added once in the constructor reads the field at request
 * time. The cache needs the Context that HttpUtils was initialised with.
 */
package com.gardalix.rxhttputils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The global Retrofit client: base URL, headers (read from the given map on every request),
 * logging, cache, cookies and timeouts. The client is built when a service is first created after
 * a change.
 */
public class GlobalRxHttp {
    /**
     * A shared builder that outlives rebuilds; createService copies it instead of adding to it.
     */
    private final OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
    private String baseUrl;
    private Map<String, ?> headers = new HashMap<>();
    private boolean log;
    private boolean cache;
    private boolean cookie;
    /**
     * Seconds; each defaults to 10.
     */
    private long readTimeOut = 10, writeTimeOut = 10, connectionTimeOut = 10;
    private Retrofit retrofit;
    /**
     * The last built client; it survives a reset of retrofit until the next createService.
     */
    private OkHttpClient client;

    GlobalRxHttp() {
        okHttpClientBuilder.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            for (Map.Entry<String, ?> header : new HashMap<>(headers).entrySet()) {
                // Values are sent in their String.valueOf form, so an Integer 3 becomes "3". A
                // null value adds no header, and header replaces any value the request already had
                // under that name.
                if (header.getValue() != null) request.header(header.getKey(), String.valueOf(header.getValue()));
            }
            return chain.proceed(request.build());
        });
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        // Dropping retrofit here makes any change the caller makes to the returned builder apply
        // at the next createService.
        retrofit = null;
        return okHttpClientBuilder;
    }

    public GlobalRxHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = null;
        return this;
    }

    public GlobalRxHttp setHeaders(Map<String, ?> headers) {
        // No reset is needed because the interceptor reads this field per request; the map must
        // not be null, since it is copied then.
        this.headers = headers;
        return this;
    }

    public GlobalRxHttp setLog(boolean log) {
        this.log = log;
        retrofit = null;
        return this;
    }

    public GlobalRxHttp setCache(boolean cache) {
        this.cache = cache;
        retrofit = null;
        return this;
    }

    public GlobalRxHttp setCookie(boolean cookie) {
        this.cookie = cookie;
        retrofit = null;
        return this;
    }

    public GlobalRxHttp setReadTimeOut(long seconds) {
        readTimeOut = seconds;
        retrofit = null;
        return this;
    }

    public GlobalRxHttp setWriteTimeOut(long seconds) {
        writeTimeOut = seconds;
        retrofit = null;
        return this;
    }

    public GlobalRxHttp setConnectionTimeOut(long seconds) {
        connectionTimeOut = seconds;
        retrofit = null;
        return this;
    }

    /** The HTTP cache of the built client, or null when caching is off. */
    public Cache getCache() {
        // Null before the first createService, or when caching was off or no Context was set at
        // that build.
        return client == null ? null : client.cache();
    }

    public <T> T createService(Class<T> service) {
        if (retrofit == null) {
            // build().newBuilder() gives a fresh copy each time, so the logging interceptor and
            // cache added below do not pile up on the shared builder across rebuilds.
            OkHttpClient.Builder builder = okHttpClientBuilder.build().newBuilder()
                    .readTimeout(readTimeOut, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeOut, TimeUnit.SECONDS)
                    .connectTimeout(connectionTimeOut, TimeUnit.SECONDS);
            if (log) {
                builder.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC));
            }
            if (cache && HttpUtils.getContext() != null) {
                // Holds up to 10L * 1024 * 1024 = 10,485,760 bytes in the rxhttp folder of the app
                // cache dir.
                builder.cache(new Cache(new File(HttpUtils.getContext().getCacheDir(), "rxhttp"), 10L * 1024 * 1024));
            }
            if (cookie) {
                builder.cookieJar(new MemoryCookieJar());
            }
            client = builder.build();
            // baseUrl must be set first: Retrofit rejects null, and it rejects a URL whose path
            // does not end in a slash.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        // Each call creates a new service proxy from the same Retrofit.
        return retrofit.create(service);
    }

    /** Keeps the cookies of this run in memory, per host. */
    private static class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> store = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // Replaces whatever was stored for the host with this response's cookies.
            store.put(url.host(), new ArrayList<>(cookies));
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = store.get(url.host());
            // A host with nothing stored gets an empty list.
            return cookies == null ? new ArrayList<>() : cookies;
        }
    }
}
