package com.bellalor.common.widget;

/**
 * A view's place in the window, in pixels.
 */
public class TRect {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public TRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
