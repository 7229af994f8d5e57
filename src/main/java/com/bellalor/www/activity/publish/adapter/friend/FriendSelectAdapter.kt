/*
 * Shows fans in groups, each row holding a group name and a nested list backed by a new
 * FansSelectListAdapter built at bind time. It reuses the brand group layout and its view IDs.
 * selectListener, isCanSelect and listener are copied into the nested adapter on every bind, so a
 * later change reaches only rows bound afterwards.
 */
package com.bellalor.www.activity.publish.adapter.friend

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.user.FansGroupBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class FriendSelectAdapter(data: MutableList<FansGroupBean>) :
    BaseQuickAdapter<FansGroupBean, BaseViewHolder>(R.layout.item_brand_select, data) {

    var selectListener: FansSelectListAdapter.OnSelectFansListener? = null

    var isCanSelect: Boolean = true

    var listener: OnItemClickListener? = null

    override fun convert(helper: BaseViewHolder, item: FansGroupBean?) {
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title), item?.groupName)
        val fansList = item?.fansList
        val rl = helper.getView<RecyclerView>(R.id.rl_brands)
        val fansAdapter = FansSelectListAdapter(fansList)
        fansAdapter.selectListener = selectListener
        fansAdapter.isCanSelect = isCanSelect
        rl.adapter = fansAdapter
        fansAdapter.setOnItemClickListener(listener)
    }

}
