/*
 * Keeps one TextView per adapter page in a horizontal strip. Taps set the pager's current item,
 * and the pager's page listener restyles the tabs. When autoRefresh is on, adapter changes rebuild
 * the strip.
 */
package com.gardalix.base.widget

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/** A row of page titles for a ViewPager; tapping one selects its page. */
class MyTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {
    private val strip = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private val observer = object : DataSetObserver() {
        override fun onChanged() = populate()
    }
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }

    init {
        isHorizontalScrollBarEnabled = false
        // The strip is stretched to at least the view's width.
        isFillViewport = true
        addView(strip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setupWithViewPager(pager: ViewPager?) = setupWithViewPager(pager, true)

    fun setupWithViewPager(pager: ViewPager?, autoRefresh: Boolean) {
        // Detaches from the previous pager so it no longer drives these tabs.
        viewPager?.removeOnPageChangeListener(pageListener)
        viewPager = pager
        pager?.addOnPageChangeListener(pageListener)
        // Only the adapter set at this moment is observed.
        if (autoRefresh) pager?.adapter?.registerDataSetObserver(observer)
        populate()
    }

    private fun populate() {
        strip.removeAllViews()
        // With no pager or no adapter, the strip stays empty.
        val adapter = viewPager?.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(36, 0, 36, 0)
            // Each tab keeps its own index i.
            tab.setOnClickListener { viewPager?.currentItem = i }
            strip.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        // Highlights the pager's current page after a rebuild.
        select(viewPager?.currentItem ?: 0)
    }

    private fun select(position: Int) {
        // The tab at position turns dark and bold, and the rest turn grey and normal; a position
        // beyond the tabs leaves all of them unselected.
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i) as TextView
            tab.setTextColor(if (i == position) Color.rgb(0x22, 0x22, 0x22) else Color.rgb(0x99, 0x99, 0x99))
            tab.setTypeface(null, if (i == position) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
