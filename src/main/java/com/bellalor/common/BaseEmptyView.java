/*
 * A LinearLayout that inflates the empty_layout resource into itself and keeps its image and text
 * views, so callers can set the placeholder picture and message shown when a list has no data.
 */
package com.bellalor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BaseEmptyView extends LinearLayout {


    private ImageView ivNoData;
    private TextView tvNoData;


    public BaseEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public BaseEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this. Inflating with this as the root attaches the layout's children
     * here, so the lookups search those children.
     */
    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.empty_layout, this);
        ivNoData = view.findViewById(R.id.iv_no_data);
        tvNoData = view.findViewById(R.id.tv_no_data);
    }

    public ImageView getIvNoData() {
        return ivNoData;
    }

    public TextView getTvNoData() {
        return tvNoData;
    }
}
