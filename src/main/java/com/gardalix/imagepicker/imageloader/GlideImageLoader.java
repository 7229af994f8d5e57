/*
 * Loads an image path into an ImageView through Glide, tied to the given context; this is the
 * Builder's default loader.
 */
package com.gardalix.imagepicker.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideImageLoader {
    public void loadImage(Context context, ImageView imageView, String path) {
        Glide.with(context).load(path).into(imageView);
    }
}
