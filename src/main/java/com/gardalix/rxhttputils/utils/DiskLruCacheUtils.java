/*
 * Clears or flushes the disk cache of the global client, found through HttpUtils; when no cache
 * was built, both methods return quietly.
 */
package com.gardalix.rxhttputils.utils;

import com.gardalix.rxhttputils.http.HttpUtils;

import java.io.IOException;

import okhttp3.Cache;

/** The HTTP response cache of the global client. */
public class DiskLruCacheUtils {
    public static boolean evictAll() {
        Cache cache = HttpUtils.getInstance().ConfigGlobalHttpUtils().getCache();
        // No cache means nothing to clear, so this counts as success.
        if (cache == null) return true;
        try {
            cache.evictAll();
            return true;
        } catch (IOException e) {
            // Returns false only when clearing the cache failed.
            return false;
        }
    }

    public static void flush() {
        Cache cache = HttpUtils.getInstance().ConfigGlobalHttpUtils().getCache();
        if (cache == null) return;
        try {
            // Flush errors are dropped.
            cache.flush();
        } catch (IOException ignored) {
        }
    }
}
