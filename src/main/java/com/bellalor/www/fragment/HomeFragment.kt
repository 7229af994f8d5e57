/*
 * Home screen with three tabs of notes: followed, recommended and newest. The tabs sit in a
 * ViewPager that opens on the middle one. A single icon changes with the page. On the first tab it
 * shows a push icon and opens PushMainActivity; on the other tabs it shows a search icon and opens
 * SearchActivity. The layout is inflated in onCreateView, HomePresenter serves as the presenter,
 * and initData does nothing.
 */
package com.bellalor.www.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bellalor.www.R
import com.bellalor.www.activity.push.PushMainActivity
import com.bellalor.www.activity.search.SearchActivity
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.mvp.model.imodel.IHomeModel
import com.bellalor.www.mvp.presenter.HomePresenter
import com.bellalor.www.mvp.presenter.ipresenter.IHomePresenter
import com.bellalor.www.mvp.view.IHomeView
import com.bellalor.www.type.NoteTypeEnum
import com.gardalix.base.adapter.CommonFragmentAdapter
import com.gardalix.base.base.BaseMvpFragment
import com.gardalix.base.utils.ActivityHelper
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseMvpFragment<IHomeView, IHomeModel, IHomePresenter>(),
    IHomeView {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // framework attaches the view itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_home, container, false) //子类将布局传入
    }

    override fun createPresenter(): IHomePresenter {
        return HomePresenter()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        val fragments = ArrayList<Fragment>()

        fragments.add(HomeFollowFragment())
        fragments.add(HomeRecommendFragment())
        fragments.add(NoteListFragment(NoteTypeEnum.TYPE_NEW))
        // A limit of 3 covers all three pages, so none of the list fragments is destroyed while
        // the user swipes between tabs.
        viewPager.offscreenPageLimit = 3
        // The titles are matched to the fragments by index. Keep both in the same order.
        viewPager.adapter = CommonFragmentAdapter(
            childFragmentManager,
            arrayOf("关注", "推荐", "最新"),
            fragments
        )
        // setupWithViewPager creates the tabs from the adapter's page titles and keeps the tab
        // selection in sync with swipes.
        tab_layout.setupWithViewPager(viewPager)
        // The pager starts on the recommend page (index 1). The listener is added only after this
        // line, so this initial selection does not run onPageSelected, and the starting icon comes
        // from the layout.
        viewPager.currentItem = 1

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
            // For example, swiping to position 0 shows the push icon, and returning to 1 or 2
            // restores the search icon.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    iv_search.setImageResource(R.drawable.iv_push_icon)
                } else {
                    iv_search.setImageResource(R.mipmap.icon_search)
                }
            }
        })
        iv_search.setOnClickListener {
            // The target is chosen from the page current at click time, which matches the icon
            // chosen in onPageSelected.
            if (viewPager.currentItem == 0) {
                ActivityHelper.jumpToActivity(activity, PushMainActivity::class.java, 1)
            } else {
                ActivityHelper.jumpToActivity(activity, SearchActivity::class.java, 1)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }
}
