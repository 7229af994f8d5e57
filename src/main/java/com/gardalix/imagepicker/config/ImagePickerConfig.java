/*
 * Picker settings that are read live from a Builder. build passes the Builder itself to the
 * config, and every getter reads its fields on each call. Setter calls made on a Builder after
 * build therefore still change that config. ImagePickerOpen keeps the current config and uses its
 * callback when a run starts. The defaults are photo mode, single select with a stored cap of 9,
 * images on, videos off, a fresh GlideImageLoader, no callback, and 0 for every resource id.
 */
package com.gardalix.imagepicker.config;

import com.gardalix.imagepicker.callback.IHandlerCallBack;
import com.gardalix.imagepicker.imageloader.GlideImageLoader;

/** What the picker shows and whom it answers; made by its Builder. */
public class ImagePickerConfig {
    private final Builder builder;

    private ImagePickerConfig(Builder builder) {
        this.builder = builder;
    }

    public int getPickerThemeColorRes() {
        return builder.pickerThemeColorRes;
    }

    public int getPickerTitleColorRes() {
        return builder.pickerTitleColorRes;
    }

    public int getPickerBackRes() {
        return builder.pickerBackRes;
    }

    public ImagePickerEnum getImagePickerType() {
        return builder.imagePickerType;
    }

    public boolean isMultiSelect() {
        return builder.multiSelect;
    }

    /**
     * Single select caps the choice at one whatever the stored maximum: with multiSelect false and
     * maxImageSelectable 9 this returns 1, and with multiSelect true it returns 9.
     */
    public int getMaxImageSelectable() {
        return builder.multiSelect ? builder.maxImageSelectable : 1;
    }

    public boolean isVideoPicker() {
        return builder.videoPicker;
    }

    public boolean isImagePicker() {
        return builder.imagePicker;
    }

    public GlideImageLoader getImageLoader() {
        return builder.imageLoader;
    }

    /**
     * Null unless the Builder was given a callback, so callers check before use, as
     * ImagePickerOpen.open does.
     */
    public IHandlerCallBack getIHandlerCallBack() {
        return builder.iHandlerCallBack;
    }

    /** Folder, under the app's files dir, that holds the picker's own files. */
    public String getFilePath() {
        return "/imagePicker";
    }

    public static class Builder {
        /**
         * Each resource id stays 0 until its setter is called.
         */
        private int pickerThemeColorRes, pickerTitleColorRes, pickerBackRes, pickerFolderRes, cropThemeColorRes, cropTitleColorRes;
        private ImagePickerEnum imagePickerType = ImagePickerEnum.PHOTO_PICKER;
        private boolean multiSelect;
        /**
         * Takes effect only when multiSelect is true; see getMaxImageSelectable.
         */
        private int maxImageSelectable = 9;
        private boolean videoPicker;
        private boolean imagePicker = true;
        private GlideImageLoader imageLoader = new GlideImageLoader();
        private IHandlerCallBack iHandlerCallBack;

        public Builder pickerThemeColorRes(int res) {
            pickerThemeColorRes = res;
            return this;
        }

        public Builder pickerTitleColorRes(int res) {
            pickerTitleColorRes = res;
            return this;
        }

        public Builder pickerBackRes(int res) {
            pickerBackRes = res;
            return this;
        }

        public Builder pickerFolderRes(int res) {
            pickerFolderRes = res;
            return this;
        }

        public Builder cropThemeColorRes(int res) {
            cropThemeColorRes = res;
            return this;
        }

        public Builder cropTitleColorRes(int res) {
            cropTitleColorRes = res;
            return this;
        }

        public Builder imagePickerType(ImagePickerEnum type) {
            imagePickerType = type;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder maxImageSelectable(int max) {
            maxImageSelectable = max;
            return this;
        }

        public Builder isVideoPicker(boolean videoPicker) {
            this.videoPicker = videoPicker;
            return this;
        }

        public Builder isImagePicker(boolean imagePicker) {
            this.imagePicker = imagePicker;
            return this;
        }

        public Builder imageLoader(GlideImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callBack) {
            iHandlerCallBack = callBack;
            return this;
        }

        /**
         * The new config keeps this Builder rather than a copy, so reusing the Builder to make a
         * second config also changes the first.
         */
        public ImagePickerConfig build() {
            return new ImagePickerConfig(this);
        }
    }
}
