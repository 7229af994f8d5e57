/*
 * Lists DynamicListBean rows vertically through DynamicListAdapter; loadData is empty, so no page
 * request is made and the list shows only what mList already holds.
 */
package com.bellalor.www.activity.user

import androidx.recyclerview.widget.LinearLayoutManager
import com.bellalor.common.BaseListFragment
import com.bellalor.www.adapter.DynamicListAdapter
import com.bellalor.www.bean.user.DynamicListBean

/**
 * 动态列表
 */
class DynamicListFragment : BaseListFragment<DynamicListBean, DynamicListAdapter>() {

    override fun createAdapter(): DynamicListAdapter = DynamicListAdapter(mList)

    override fun setLayoutManager() = setLinearLayoutManager(LinearLayoutManager.VERTICAL)

    override fun loadData(page: Int) {
    }

}
