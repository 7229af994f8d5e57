/*
 * Lays out children left to right in wrapping rows, with verticalSpace between rows. Each child
 * after the first in a row is pulled back by pileWidth so neighbours overlap. onMeasure and
 * onLayout each walk the children in order and decide row breaks on their own. Both cast layout
 * params to MarginLayoutParams, which the generateLayoutParams overrides supply. setIconList fills
 * the group with 30 dp images built from a list of strings.
 */
package com.bellalor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellalor.common.R;
import com.bellalor.common.utils.CommonUtils;
import com.gardalix.base.widget.CircleImageView;

import java.util.List;

public class MainOverlayView extends ViewGroup {

    /**
     * 行间距
     */
    protected float verticalSpace;
    /**
     * 叠加部分宽度
     */
    protected float pileWidth = 0;

    /**
     * 覆写父类的三个构造器，并在这里进行绘制参数的初是化
     */
    public MainOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr(context, attrs);
    }

    public MainOverlayView(Context context) {
        this(context, null);
    }

    public MainOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainOverlayView);
        // Attribute values come back in pixels; when unset, the defaults are 4 dp between rows and
        // 5 dp of overlap, converted here.
        verticalSpace = a.getDimension(R.styleable.MainOverlayView_main_verticalSpace, dp2px(4));
        pileWidth = a.getDimension(R.styleable.MainOverlayView_main_Width, dp2px(5));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 行宽
        int rowWidth = 0;
        // 行高
        int rowHeight = 0;
        // 总宽,总高
        int allWidth = 0;
        int allHeight = 0;
        // 一行孩子个数
        int oneRowChildCount = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A gone child takes no space, but if it is the last one the open row must be
                // added to the totals here, because continue skips the closing step at the end of
                // the loop.
                if (i == childCount - 1) {
                    allWidth = Math.max(allWidth, rowWidth);
                    allHeight += rowHeight;
                }
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            //子view占据的宽度 = 子view的真实宽度+左右margin
            int childWidth = (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            //子view占据的高度 = 子view的高度+上下margin
            int childHeight = (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);

            //当前行宽 = 累计增加的宽度
            int newRowWidth = rowWidth + childWidth;
            float realWidth = newRowWidth;
            //如果当前非第一个组件，则减去固定重叠宽度
            if (oneRowChildCount > 0) {
                realWidth = realWidth - pileWidth;
            }
            // Compares the overlapped width against the space left inside the horizontal padding.
            boolean overflows = realWidth > widthSize - getPaddingLeft() - getPaddingRight();
            if (overflows) {
                //如果宽度超过父容器限制宽度，则回到第一列，新增一行
                //计算完之后更新最大行宽、累计行高
                allWidth = Math.max(allWidth, rowWidth);
                // The int total takes rowHeight plus the float spacing; the compound assignment
                // casts back to int, dropping any fraction.
                allHeight += (rowHeight + verticalSpace);
                // The child that did not fit opens the next row at its full width, without
                // overlap.
                rowWidth = childWidth;
                rowHeight = childHeight;
                oneRowChildCount = 0;
            } else {
                //累计计算，非第一列时减去重叠宽度
                rowWidth = (int) realWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }

            // The last child closes the final row into the totals.
            if (i == childCount - 1) {
                allWidth = Math.max(rowWidth, allWidth);
                allHeight += rowHeight;
            }
            oneRowChildCount++;
        }
        //当子布局设置的宽高大于父容器设置的宽高。
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize : allWidth + getPaddingLeft() + getPaddingRight();
        int measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : allHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Row breaks are decided again here from the actual width rather than reused from
        // onMeasure.
        int width = r - l;
        int rowHeight = 0;
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int childCount = getChildCount();
        int oneRowChildCount = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = (child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            //如果当前宽度+子view宽度 大于父容器可用宽度
            if (left + childWidth + getPaddingRight() > width) {
                //左边距重置为初始值
                left = getPaddingLeft();
                //上边距累计增加
                top += (rowHeight + verticalSpace);
                //行高置0，从新统计
                rowHeight = 0;
                oneRowChildCount = 0;
            }
            //摆放子view
            child.layout(
                    lp.leftMargin + left,
                    lp.topMargin + top,
                    left + lp.leftMargin + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight()
            );
            //左边距累计增加
            left += childWidth;
            int childHeight = (lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
            //当前如果非最后一个控件，需减去重叠宽度
            if (oneRowChildCount != childCount - 1) {
                // Pulls the next child's start back by pileWidth so it overlaps this one.
                left = (int) (left - pileWidth);
            }
            rowHeight = Math.max(rowHeight, childHeight);
            oneRowChildCount++;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children get MarginLayoutParams, which onMeasure and onLayout cast to.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params default to wrap_content margin params.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts other params into margin params so the casts hold.
        return new MarginLayoutParams(p);
    }

    public float dp2px(float dp) {
        // Returns pixels as a float, unrounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setIconList(List<String> iconList) {
        // Replaces earlier icons rather than appending; an empty list leaves the group empty.
        removeAllViews();
        // Every item gets the same z value, size - 1.
        int size = iconList.size();
        for (int i = 0; i < iconList.size(); i++) {
            String url = iconList.get(i);
            // The second position never loads its string; it shows the local more icon in a circle
            // view instead, so for three entries the group shows url0, the icon, url2.
            if (i == 1) {
                addItemView(R.mipmap.icon_more_shop_user, size - 1);
            } else {
                addItemView(url, size - 1);
            }
        }
    }

    private void addItemView(int iconRes, int z) {
        ImageView imageView = new CircleImageView(getContext());
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Fixed 30 dp square, overriding the wrap_content passed to the constructor.
        layoutParams.height = (int) dp2px(30);
        layoutParams.width = (int) dp2px(30);
        imageView.setLayoutParams(layoutParams);
        CommonUtils.INSTANCE.loadCircleLocalImg(iconRes, imageView);
        imageView.setZ(z);
        addView(imageView);
    }

    private void addItemView(String url, int z) {
        ImageView imageView = new ImageView(getContext());
        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) dp2px(30);
        layoutParams.width = (int) dp2px(30);
        imageView.setLayoutParams(layoutParams);
        CommonUtils.INSTANCE.loadUserAvatar(url, imageView);
        imageView.setZ(z);
        addView(imageView);
    }
}
