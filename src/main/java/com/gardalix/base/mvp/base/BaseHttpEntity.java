package com.gardalix.base.mvp.base;

/** Callbacks of one request made by a model. */
public interface BaseHttpEntity<T> {
    void onStart();

    void onFinish();

    void onSuccess(T data);

    void onError(int code, String msg);
}
