/*
 * Hosts two tabs, current and past activities, each backed by its own DynamicListFragment in a
 * ViewPager that is linked to a SlidingTabLayout. initView sets the title and builds the tabs;
 * initData does nothing.
 */
package com.bellalor.www.activity.user

import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.bellalor.common.BaseActivity
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.www.R

/**
 * 动态列表
 */
class DynamicActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.user_dynamic_layout

    override fun initData() {
    }

    override fun initView() {
        setTitle("活动列表")
        initTabLayout()
    }

    private fun initTabLayout() {
        val titleList = ArrayList<String>()
        // 当前活动
        titleList.add("当前活动")
        // 往期活动
        titleList.add("往期活动")
        val fragmentList: MutableList<DynamicListFragment> = ArrayList()
        val fragmentCount = titleList.size
        // One fragment is made for each title, so the adapter has as many pages as there are tab
        // labels.
        for (i in 0 until fragmentCount) {
            fragmentList.add(DynamicListFragment())
        }
        val mSelPagerAdapter = BaseFragmentAdapter(supportFragmentManager, fragmentList, titleList)
        findViewById<ViewPager>(R.id.view_pager).adapter = mSelPagerAdapter
        // The tab layout is linked only after the pager has its adapter, so it can read the page
        // titles.
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

}
