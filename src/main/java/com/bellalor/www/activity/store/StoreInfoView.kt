/*
 * A LinearLayout whose three constructors, for code, XML inflation, and XML with a default style,
 * all call initView. That method's body is empty, so the view adds no children of its own.
 */
package com.bellalor.www.activity.store

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 商家信息View
 */
class StoreInfoView : LinearLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        initView(context)
    }

    constructor(context: Context, attributes: AttributeSet, defStyle: Int) : super(
        context,
        attributes,
        defStyle
    ) {
        initView(context)
    }

    fun initView(context: Context) {

    }
}
