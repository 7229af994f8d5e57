package com.bellalor.common.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ThreadPoolUtils private constructor() {
    private var pool: ExecutorService = Executors.newCachedThreadPool()

    /** A pool shut down by a closed screen is replaced, so the next screen can run tasks again. */
    val threadPool: ExecutorService
        @Synchronized get() {
            if (pool.isShutdown) pool = Executors.newCachedThreadPool()
            return pool
        }

    companion object {
        private val sInstance = ThreadPoolUtils()

        @JvmStatic
        fun getInstance(): ThreadPoolUtils = sInstance
    }
}
