/*
 * Feeds a ViewPager the fragments and titles by shared index, so titles needs an entry for each
 * fragment. Only the current page is resumed; the other pages stay started.
 */
package com.gardalix.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pager of fragments with one title each. */
class CommonFragmentAdapter(fm: FragmentManager, private val titles: Array<String>, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
