// Stand-in for wheelview (com.contrarywind, not served): a vertical wheel of the adapter's items; drag, fling or tap a row to select.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int ROWS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private float pos, downY, lastY;
    private int centerColor = 0xFF2A2A2A, dividerColor = 0xFFD5D5D5;
    private VelocityTracker tracker;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setStyle(18, centerColor, dividerColor);
    }

    public void setStyle(float textSizeSp, int centerColor, int dividerColor) {
        paint.setTextSize(textSizeSp * getResources().getDisplayMetrics().scaledDensity);
        this.centerColor = centerColor;
        this.dividerColor = dividerColor;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(getCurrentItem());
    }

    public int getCurrentItem() {
        return index(Math.round(pos));
    }

    public void setCurrentItem(int item) {
        pos = index(item);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int index(int i) {
        int n = count();
        if (n == 0) return 0;
        return cyclic ? (i % n + n) % n : Math.max(0, Math.min(n - 1, i));
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize((int) (rowHeight() * ROWS), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rh = rowHeight(), cy = getHeight() / 2f;
        paint.setColor(dividerColor);
        canvas.drawLine(0, cy - rh / 2, getWidth(), cy - rh / 2, paint);
        canvas.drawLine(0, cy + rh / 2, getWidth(), cy + rh / 2, paint);
        int n = count(), mid = Math.round(pos);
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = mid - ROWS / 2 - 1; i <= mid + ROWS / 2 + 1; i++) {
            if (n == 0 || !cyclic && (i < 0 || i >= n)) continue;
            paint.setColor(i == mid ? centerColor : 0xFFA8A8A8);
            float y = cy + (i - pos) * rh - (fm.ascent + fm.descent) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(index(i))), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (count() == 0) return false;
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(e);
        float rh = rowHeight();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                pos -= (e.getY() - lastY) / rh;
                lastY = e.getY();
                if (!cyclic) pos = Math.max(0, Math.min(count() - 1, pos));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                boolean tap = e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getY() - downY) < rh / 4;
                float target = tap ? pos + (e.getY() - getHeight() / 2f) / rh : pos - tracker.getYVelocity() * 0.2f / rh;
                tracker.recycle();
                tracker = null;
                // Release snaps straight to the rounded row and calls the listener at once; the
                // library animates the settle and notifies the listener after a short delay.
                setCurrentItem(Math.round(target));
                if (listener != null) listener.onItemSelected(getCurrentItem());
                break;
        }
        return true;
    }
}
