/*
 * Draws the five stars by hand and maps a touch's x position to a whole star count. setRating
 * clamps the value and redraws, and onDraw colours each star by comparing its index with the
 * rating. The default size is 28dp per star.
 */
package com.bellalor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars in a row; tapping or dragging across them sets the rating to whole stars (0 to 5).
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        // Clamps to 0..5, so values set from code such as 7 or -1 become 5 or 0.
        this.rating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star gets a 28dp square, and resolveSize lets an exact or smaller size from the
        // parent win.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // While the finger is down the parent may not claim the gesture as a scroll; lifting
            // the finger releases it.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            // With a width of 500 each star is 100 wide: x 250 gives ceil(2.5) = 3 stars, x 0
            // gives 0, and an x past either edge is clamped by setRating.
            setRating((float) Math.ceil(event.getX() / (getWidth() / (float) STARS)));
            if (action == MotionEvent.ACTION_UP) performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getWidth() / (float) STARS;
        float radius = Math.min(cell, getHeight()) / 2f * 0.9f;
        for (int i = 0; i < STARS; i++) {
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                // The ten points alternate between the outer radius and 0.4 of it, starting at the
                // top (-π/2).
                float r = p % 2 == 0 ? radius : radius * 0.4f;
                float x = cell * i + cell / 2 + (float) (r * Math.cos(angle));
                float y = getHeight() / 2f + (float) (r * Math.sin(angle));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            // A fractional rating lights one star more than its whole part: 2.5 lights stars 0, 1
            // and 2.
            paint.setColor(i < rating ? Color.rgb(0xFF, 0xB4, 0x00) : Color.rgb(0xDD, 0xDD, 0xDD));
            canvas.drawPath(star, paint);
        }
    }
}
