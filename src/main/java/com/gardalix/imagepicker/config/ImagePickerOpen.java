/*
 * Process-wide holder of the picker config: set a config, then open launches ImagePickerActivity
 * for a result with the given requestCode.
 */
package com.gardalix.imagepicker.config;

import android.app.Activity;
import android.content.Intent;

import com.gardalix.imagepicker.ImagePickerActivity;

/** Holds the current picker config and opens the picker with it. */
public class ImagePickerOpen {
    private static final ImagePickerOpen INSTANCE = new ImagePickerOpen();
    /**
     * Starts with a default config whose callback is null, so open skips onStart until a config
     * with a callback is set.
     */
    private ImagePickerConfig imagePickerConfig = new ImagePickerConfig.Builder().build();

    public static ImagePickerOpen getInstance() {
        return INSTANCE;
    }

    public ImagePickerConfig getImagePickerConfig() {
        return imagePickerConfig;
    }

    public void setImagePickerConfig(ImagePickerConfig config) {
        imagePickerConfig = config;
    }

    public void open(Activity activity, int requestCode) {
        // onStart is delivered before the picker activity is started.
        if (imagePickerConfig.getIHandlerCallBack() != null) imagePickerConfig.getIHandlerCallBack().onStart();
        activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class), requestCode);
    }
}
