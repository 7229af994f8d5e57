/*
 * Redraws the image with a translucent black layer on top while the view is pressed and removes
 * the layer when it is released. The check runs on every drawable-state change, so the darkening
 * follows the press exactly.
 */
package com.bellalor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that darkens while pressed.
 */
public class ColorFilterImageView extends AppCompatImageView {

    public ColorFilterImageView(Context context) {
        super(context);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
