/*
 * Clips the image to a rounded rectangle: onMeasure rebuilds a rounded path over the measured
 * size, and onDraw clips the canvas to it before the parent draws.
 */
package com.bellalor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bellalor.common.R;

public class RoundedImageView extends AppCompatImageView {
    /**
     * Radius in pixels; the attribute is read as a plain float, so no dp conversion is applied.
     */
    private float mRadius = 12.0f;
    private Path mRoundedRectPath;
    private RectF mRectF;

    public RoundedImageView(Context context) {
        super(context);
        // The one-argument constructor reads no attributes, so the radius stays 12.
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            // A missing value keeps 12.
            mRadius = typedArray.getFloat(R.styleable.RoundedImageView_mRadius, mRadius);
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        mRoundedRectPath = new Path();
        mRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Clears the previous outline so the rounded rectangle is not added again on every measure
        // pass.
        mRoundedRectPath.reset();
        mRoundedRectPath.addRoundRect(mRectF, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.clipPath(mRoundedRectPath);
        super.onDraw(canvas);
    }
}
