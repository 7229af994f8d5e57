/*
 * Callbacks for one picker run: ImagePickerOpen.open fires onStart before launching the picker,
 * and success and finish receive the chosen images.
 */
package com.gardalix.imagepicker.callback;

import com.gardalix.imagepicker.bean.ImageInfo;

import java.util.List;

public interface IHandlerCallBack {
    void onStart();

    void onSuccess(List<ImageInfo> selectImage);

    void onCancel();

    void onFinish(List<ImageInfo> selectImage);

    void onError();
}
