// Stand-in for SmartRefreshLayout (com.scwang.smart, not served): pull-down refresh and load-more at a RecyclerView's end around a content view.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true, refreshing, loading, noMoreData, dragging;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /** Ends the refresh; a refreshed list pages again from its start, so no-more-data is cleared. */
    public void finishRefresh() {
        refreshing = false;
        noMoreData = false;
    }

    public void finishRefresh(int delayed) {
        postDelayed(() -> finishRefresh(), delayed);
    }

    public void finishLoadMore() {
        loading = false;
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            RecyclerView.Adapter<?> adapter = rv.getAdapter();
            // A list too short to scroll never triggers load-more here, because onScrolled needs
            // real scrolling and the list must not be at its top; the library by default also
            // loads more when the content does not fill the view.
            if (loadMoreListener == null || noMoreData || loading || refreshing || adapter == null
                    || dy < 0 || !rv.canScrollVertically(-1)) return;
            int last = -1;
            for (int i = 0; i < rv.getChildCount(); i++) {
                last = Math.max(last, rv.getChildAdapterPosition(rv.getChildAt(i)));
            }
            if (last >= 0 && last == adapter.getItemCount() - 1) {
                loading = true;
                loadMoreListener.onLoadMore(SmartRefreshLayout.this);
            }
        }
    };

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Load-more works here only when a direct child is a RecyclerView; the library detects the
        // end of any scrollable content.
        if (child instanceof RecyclerView) ((RecyclerView) child).addOnScrollListener(scrollListener);
    }

    private boolean startsPull(float dy) {
        // Child 0 is always treated as the content, so a header declared first would be tested
        // instead; the library tells header, content and footer children apart.
        View content = getChildAt(0);
        return enableRefresh && !refreshing && dy > touchSlop && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = startsPull(e.getY() - downY);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startsPull(dy);
                if (dragging) offsetContent(dy / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = dragging && e.getActionMasked() == MotionEvent.ACTION_UP && dy >= triggerDistance;
                dragging = false;
                // The content snaps back at once and no header is shown while refreshing here,
                // whereas the library holds its header open until finishRefresh.
                offsetContent(0);
                if (pulled) {
                    refreshing = true;
                    if (refreshListener != null) refreshListener.onRefresh(this);
                }
                break;
        }
        return true;
    }

    private void offsetContent(float y) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(Math.max(0, y));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = 0, h = 0, padW = getPaddingLeft() + getPaddingRight(), padH = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthSpec, 0, heightSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            w = Math.max(w, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            h = Math.max(h, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(w + padW, widthSpec), resolveSize(h + padH, heightSpec));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - padW - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - padH - lp.topMargin - lp.bottomMargin), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin, top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
