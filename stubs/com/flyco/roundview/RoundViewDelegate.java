// Stand-in for FlycoRoundView (com.flyco.roundview, not served): paints a round view's background from its rv_* attributes.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RoundViewDelegate {
    private final View view;
    private final float cornerRadius;
    private final int strokeWidth, strokeColor;
    private int backgroundColor;

    RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        // Only these four rv_* attributes are read; the library also reads pressed-state colours,
        // per-corner radii and other rv_* options, which have no effect in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
        backgroundColor = a.getColor(R.styleable.RoundTextView_rv_backgroundColor, Color.TRANSPARENT);
        cornerRadius = a.getDimension(R.styleable.RoundTextView_rv_cornerRadius, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundTextView_rv_strokeWidth, 0);
        strokeColor = a.getColor(R.styleable.RoundTextView_rv_strokeColor, Color.TRANSPARENT);
        // Without any rv_* attribute the view keeps its android:background until a colour is set.
        if (a.getIndexCount() > 0) paint();
        a.recycle();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        paint();
    }

    private void paint() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
