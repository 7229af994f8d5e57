/*
 * Draws a bitmap drawable's image into a rounded rectangle by painting it through a BitmapShader,
 * scaled to cover the whole view from its top-left corner. The rectangle comes from onSizeChanged
 * and the pixel radius from init. onDraw rebuilds the shader on each pass from the current bitmap.
 * After the rounded fill, each corner-pair flag repaints two corners as plain squares with the
 * same shader, so only the opposite pair stays round. Drawables that are not bitmaps are drawn by
 * the parent unchanged.
 */
package com.bellalor.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class FilletImageView extends AppCompatImageView {
    private Paint mPaint;
    private Matrix matrix;
    private RectF drawRectF;
    private BitmapShader bitmapShader;

    /**
     * True by default, which squares the bottom corners in onDraw so only the top two look round.
     */
    private boolean topLeftRightCorner = true;
    private boolean bottomLeftRightCorner;
    /**
     * Starts as 10 dp and is overwritten with pixels in init, so getRadius returns pixels.
     */
    private int radius = 10;

    /**
     * 覆写父类的三个构造器，并在这里进行绘制参数的初是化
     */
    public FilletImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FilletImageView(Context context) {
        this(context, null);
    }

    public FilletImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        matrix = new Matrix();
        radius = dip2px(radius);
    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        drawRectF = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!(getDrawable() instanceof BitmapDrawable)) {
            // No bitmap to round, e.g. a vector or transition drawable: drawn as is.
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        if (bitmap == null) {
            return;
        }

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        if (getWidth() != bitmap.getWidth() || getHeight() != bitmap.getHeight()) {
            // Cover scaling: the larger ratio makes both sides reach the view. A 200x100 view with
            // a 100x100 bitmap gives max(2, 1) = 2, so the bitmap is drawn 200x200 and its lower
            // half falls outside the rectangle.
            scale = Math.max((float) getWidth() / (float) bitmap.getWidth(), (float) getHeight() / (float) bitmap.getHeight());
        }
        matrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(matrix);
        mPaint.setShader(bitmapShader);
        canvas.drawRoundRect(drawRectF, radius, radius, mPaint);

        if (topLeftRightCorner) {
            // 底部左边补齐直角
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), mPaint);
            // 底部右边补齐直角
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), mPaint);
        }

        if (bottomLeftRightCorner) {
            // 顶部左边补齐直角
            canvas.drawRect(0, 0, radius, radius, mPaint);
            // 顶部右边补齐直角
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, mPaint);
        }
    }

    public int dip2px(float dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Rounds to nearest: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
        return (int) (dp * scale + 0.5f);
    }

    public void setTopLeftRightCorner(boolean topLeftRightCorner) {
        this.topLeftRightCorner = topLeftRightCorner;
    }

    public void setBottomLeftRightCorner(boolean bottomLeftRightCorner) {
        this.bottomLeftRightCorner = bottomLeftRightCorner;
    }
}
