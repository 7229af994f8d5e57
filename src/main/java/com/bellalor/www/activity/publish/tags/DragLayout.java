/*
 * Inflates a labelled tag view that the user can drag inside its parent and tap. Touch handling
 * moves the view by the finger's screen-space delta, clamps it to the parent's bounds measured at
 * touch-down, and reports a short, nearly stationary press as a click to the listener. The last
 * touch position is kept for callers through getRawX and getRawY.
 */
package com.bellalor.www.activity.publish.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.roundview.RoundTextView;
import com.bellalor.common.bean.note.TipBean;
import com.bellalor.www.R;

public class DragLayout extends LinearLayout {
    /**
     * Screen coordinates of the previous touch event, used to compute each move's delta.
     */
    private int lastX, lastY;
    private int rawX, rawY;
    private int pWidth, pHeight;
    private View rootView;
    private RoundTextView tvTagName;
    private OnDragViewClickListener dragViewClickListener;
    private long mLastTime;
    private float mStartX, mStartY;
    public TipBean tipBean;
    private int width;
    private int height;
    private ViewGroup parent;
    private String imageUrl;

    /**
     * When false, touches fall back to LinearLayout's default handling and the view neither moves
     * nor reports taps.
     */
    public boolean isCanTouch = true;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }


    public void setDragViewClickListener(OnDragViewClickListener dragViewClickListener) {
        this.dragViewClickListener = dragViewClickListener;
    }

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.layout_dragview, this);
        rootView = view.findViewById(R.id.root_view);
        tvTagName = view.findViewById(R.id.tv_drag_tag_name);
    }

    public void setData(TipBean tipBean) {
        this.tipBean = tipBean;
        tvTagName.setText(tipBean.getTitle());
    }

    /**
     * Returns the screen x of the last touch handled while dragging is enabled, truncated to int.
     */
    public int getRawX() {
        return rawX;
    }

    public int getRawY() {
        return rawY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCanTouch) {
            return super.onTouchEvent(event);
        }
        // Sizes are read on every event so the clamp uses the tag's current dimensions.
        width = rootView.getWidth();
        height = rootView.getHeight();
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                mLastTime = System.currentTimeMillis();
                lastX = rawX;
                lastY = rawY;
                // 获取父区域的宽和高
                if (getParent() != null) {
                    // Parent size is sampled once per gesture, so a resize mid-drag keeps the old
                    // bounds.
                    parent = (ViewGroup) getParent();
                    pHeight = parent.getHeight();
                    pWidth = parent.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                float x = getX() + dx;
                float y = getY() + dy;
                // 检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > pWidth - width ? pWidth - width : x;
                y = y < 0 ? 0 : y + height > pHeight ? pHeight - height : y;
                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                // A tap needs under 800 ms from down to up and under 10 px of travel on each axis;
                // it expects a listener to have been set.
                if (System.currentTimeMillis() - mLastTime < 800 && Math.abs(mStartX - event.getRawX()) < 10 && Math.abs(mStartY - event.getRawY()) < 10) {
                    dragViewClickListener.onDragViewListener("pic");
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public interface OnDragViewClickListener {
        void onDragViewListener(String id);
    }

}
