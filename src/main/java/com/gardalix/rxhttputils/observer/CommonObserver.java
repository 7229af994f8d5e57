/*
 * RxJava Observer base for one request. Each emitted value goes to onSuccess. An error is turned
 * into a message, toasted through the Context that HttpUtils was given, and then passed to
 * onFailure. onComplete does nothing, and dispose cancels the request through the Disposable saved
 * at subscribe.
 */
package com.gardalix.rxhttputils.observer;

import com.gardalix.rxhttputils.http.HttpUtils;
import com.gardalix.rxhttputils.utils.ToastUtils;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request: the value goes to onSuccess; an error becomes a readable message that
 * is shown as a toast (unless isHideToast) and passed to onFailure.
 */
public abstract class CommonObserver<T> implements Observer<T> {
    private Disposable disposable;

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(String errorMsg);

    protected boolean isHideToast() {
        return false;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Kept so that dispose can cancel the request later.
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String message;
        // Timeouts are checked first; connect and unknown-host failures share one message.
        if (e instanceof SocketTimeoutException) {
            message = "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            message = "网络连接失败";
        } else if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            message = "数据解析错误";
        } else {
            // Any other error uses its own message, or 未知错误 when it has none.
            message = e.getMessage() == null ? "未知错误" : e.getMessage();
        }
        if (!isHideToast()) {
            // Before HttpUtils.init the Context is null, and ToastUtils then shows nothing.
            ToastUtils.showShort(HttpUtils.getContext(), message);
        }
        // onFailure runs whether or not the toast was shown.
        onFailure(message);
    }

    @Override
    public void onComplete() {
    }

    public void dispose() {
        // Does nothing before subscribe or once already disposed.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }
}
