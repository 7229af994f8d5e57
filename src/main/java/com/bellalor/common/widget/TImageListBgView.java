/*
 * Builds a black full-screen ViewPager over the given URLs, with each page loaded by Glide, and
 * animates it between a tile's rectangle and the whole window. startTransform(STATE_IN) must come
 * first, because it attaches the view to the activity's decor view. A tap on any page calls
 * startTransform(STATE_OUT), which shrinks the view onto the tile of the page shown and then
 * detaches it. fit turns a rectangle into scale and translation values.
 */
package com.bellalor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Full-screen pager over the images, laid on the activity's window. It grows out of the tapped
 * tile, and a tap shrinks it back into the tile of the image shown and removes it.
 */
public class TImageListBgView extends FrameLayout {
    public static final int STATE_IN = 1;
    public static final int STATE_OUT = 2;

    /** The url of the image shown first. */
    public String imageId;
    /** The tiles of all images, in image order. */
    public List<TRect> originalRects;
    /**
     * The tile the viewer grows from, also used as the target on close when originalRects has no
     * entry for the current page.
     */
    private final TRect originalRect;
    private final ViewPager pager;
    /**
     * Read as each page is built, so a later setType also covers pages created afterwards.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Set once a close starts, so taps during the shrink animation are ignored.
     */
    private boolean closing;

    public TImageListBgView(Context context, TRect originalRect, String imageUrl,
                            final List<String> images, int index) {
        super(context);
        this.originalRect = originalRect;
        this.imageId = imageUrl;
        setBackgroundColor(Color.BLACK);
        // Clickable, so touches do not fall through to the screen beneath.
        setClickable(true);
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(scaleType);
                image.setOnClickListener(v -> startTransform(STATE_OUT));
                Glide.with(container.getContext()).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Set before the pager is attached, so the tapped image is shown first with no scroll
        // animation.
        pager.setCurrentItem(index, false);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setType(ImageView.ScaleType type) {
        scaleType = type;
        // Updates pages that already exist; every child of the pager is an ImageView made by the
        // adapter.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((ImageView) pager.getChildAt(i)).setScaleType(type);
        }
    }

    /**
     * STATE_IN puts the viewer on the window, STATE_OUT takes it off.
     */
    public void startTransform(int state) {
        if (state == STATE_IN) {
            Activity activity = activityOf(getContext());
            // Nothing is added when no Activity is found in the context chain or the view already
            // has a parent, so a second call cannot attach it twice.
            if (activity == null || getParent() != null) return;
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            float[] from = fit(originalRect, decor);
            // When the tile or the window has no size, the viewer simply appears full-size with no
            // grow animation.
            if (from != null) {
                setScaleX(from[0]);
                setScaleY(from[1]);
                setTranslationX(from[2]);
                setTranslationY(from[3]);
                animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(250).start();
            }
        } else if (state == STATE_OUT && getParent() != null && !closing) {
            closing = true;
            int current = pager.getCurrentItem();
            // Uses the tile of the page now shown, and falls back to originalRect when the list is
            // null or too short.
            TRect rect = originalRects != null && current < originalRects.size()
                    ? originalRects.get(current) : originalRect;
            ViewGroup parent = (ViewGroup) getParent();
            float[] to = fit(rect, parent);
            // With nothing to shrink to, the view is removed at once.
            if (to == null) {
                parent.removeView(this);
                return;
            }
            animate().scaleX(to[0]).scaleY(to[1]).translationX(to[2]).translationY(to[3]).setDuration(250)
                    .withEndAction(() -> parent.removeView(this)).start();
        }
    }

    /** Scale x, y and translation x, y that lay this view on rect; null when either has no size. */
    private float[] fit(TRect rect, ViewGroup window) {
        if (rect == null || rect.width <= 0 || rect.height <= 0
                || window.getWidth() <= 0 || window.getHeight() <= 0) {
            return null;
        }
        // With the pivot at the top-left, the translation equals the tile's x and y. For a
        // 1080x1920 window and a 270x480 tile at (100, 200), fit gives scale 0.25, 0.25 and
        // translation 100, 200.
        setPivotX(0f);
        setPivotY(0f);
        return new float[]{rect.width / (float) window.getWidth(), rect.height / (float) window.getHeight(),
                rect.x, rect.y};
    }

    private static Activity activityOf(Context context) {
        // Unwraps base contexts until an Activity turns up; a context that is not a wrapper ends
        // the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
