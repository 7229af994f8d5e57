/*
 * Serializable holder of one picked file's path, so lists of picks can be put into an Intent or
 * Bundle; the path may be null.
 */
package com.gardalix.imagepicker.bean;

import java.io.Serializable;

/** One picked image or video file. */
public class ImageInfo implements Serializable {
    private String path;

    public ImageInfo() {
    }

    public ImageInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
