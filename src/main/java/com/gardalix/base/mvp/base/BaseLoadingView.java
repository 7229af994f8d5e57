/*
 * View contract that renders loaded data of type T and toggles a loading indicator.
 */
package com.gardalix.base.mvp.base;

public interface BaseLoadingView<T> extends IView {
    void inflateView(T data);

    void showLoadingView();

    void dismissLoadingView();
}
