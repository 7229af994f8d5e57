// Stand-in for DraggableImageViewer (com.draggable.library, not served): a full-screen dialog paging the images; a tap closes it.
package com.draggable.library.extension;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageViewerHelper {
    public static class ImageInfo {
        final String url;

        public ImageInfo(String url) {
            this.url = url;
        }
    }

    /**
     * The views and showDownload arguments are ignored here; the library uses the views for its
     * open and close animations from each thumbnail, and showDownload for a download button.
     */
    public static void showImages(Context context, List<View> views, List<ImageInfo> images, int index, boolean showDownload) {
        List<String> urls = new ArrayList<>();
        for (ImageInfo info : images) urls.add(info.url);
        show(context, urls, index);
    }

    public static void showSimpleImage(Context context, String url, String originUrl, View view, boolean showDownload) {
        show(context, Collections.singletonList(TextUtils.isEmpty(url) ? originUrl : url), 0);
    }

    private static void show(final Context context, final List<String> urls, int index) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image, -1, -1);
                Glide.with(context).load(urls.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(index, false);
        dialog.setContentView(pager);
        dialog.show();
    }
}
