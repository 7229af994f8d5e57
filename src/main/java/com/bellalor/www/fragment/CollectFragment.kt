/*
 * Shows the current user's favorites as two swipeable tabs: a note list and a product list. Both
 * lists are built in collect mode with pull-to-refresh turned off. The tab titles carry the
 * favorite counts read from the stored user info. All setup happens in initView; initData is left
 * empty.
 */
package com.bellalor.www.fragment

import androidx.fragment.app.Fragment
import com.bellalor.common.BaseFragment
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.UserHolder
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.bellalor.www.type.ProductTypeEnum
import kotlinx.android.synthetic.main.fragment_collect.*

class CollectFragment : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_collect
    override fun initView() {
        val mTitles = ArrayList<String>()
        // The user info may be null, which is why `this?.` is used. Both titles are still added in
        // that case, so the title list always has the same length and order as the fragment list
        // built below.
        UserHolder.getInstance().getUserInfo().apply {
            mTitles.add("酒记 " + CommonUtils.getNoNullString(this?.favoriteNoteNum))
            mTitles.add("商品 " + CommonUtils.getNoNullString(this?.favoriteProductNum))
        }

        val mFragmentList: MutableList<Fragment> = ArrayList()
        var noteListFragment : NoteListFragment
        noteListFragment = NoteListFragment(NoteTypeEnum.TYPE_MINE_COLLECT)
        noteListFragment.setCanRefresh(false)
        mFragmentList.add(noteListFragment)
        var productListFragment: ProductListFragment
        productListFragment = ProductListFragment(ProductTypeEnum.TYPE_MINE_COLLECT)
        productListFragment.setFromManage(true)
        productListFragment.isCanRefresh = false
        mFragmentList.add(productListFragment)
        // Titles and fragments are added in the same order, notes first and then products. Keep
        // them aligned when adding or reordering a tab.
        val adapter = BaseFragmentAdapter(childFragmentManager, mFragmentList, mTitles)
        view_pager.adapter = adapter
        // There are only two pages, so a limit of 2 keeps both list fragments alive while the user
        // switches tabs.
        view_pager.offscreenPageLimit = 2
        tab_layout.setViewPager(view_pager)
    }

    override fun initData() {

    }
}
