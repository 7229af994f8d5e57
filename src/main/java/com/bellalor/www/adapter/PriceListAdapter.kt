/*
 * Fills each daily price row: name, yesterday's price and today's price go into the first three
 * table cells. The fourth cell is registered as a child click target, so taps on it reach the
 * adapter's child-click listener rather than the item click listener.
 */
package com.bellalor.www.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.note.DayPriceBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

/**
 * Description 日价格
 */
class PriceListAdapter(data: MutableList<DayPriceBean>?) :
        BaseQuickAdapter<DayPriceBean, BaseViewHolder>(R.layout.item_day_price, data) {

    override fun convert(helper: BaseViewHolder, item: DayPriceBean?) {
        CommonUtils.setText(helper.getView(R.id.tv_table_1), item?.name)
        CommonUtils.setText(helper.getView(R.id.tv_table_2), item?.yesterdayPrice)
        CommonUtils.setText(helper.getView(R.id.tv_table_3), item?.todayPrice)
        helper.addOnClickListener(R.id.tv_table_4)
    }
}
