/*
 * Picker modes; PHOTO_PICKER is the only one and the Builder default.
 */
package com.gardalix.imagepicker.config;

public enum ImagePickerEnum {
    PHOTO_PICKER
}
