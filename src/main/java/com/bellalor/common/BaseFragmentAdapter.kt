package com.bellalor.common

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages the given fragments. Titles are read from the caller's list when asked, so a caller may
 * refill it and notify the tabs; a page without a title gets none.
 */
class BaseFragmentAdapter<T : Fragment>(
    fm: FragmentManager,
    private val fragments: List<T>,
    private val titles: List<String?>
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
