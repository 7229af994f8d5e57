/*
 * Fills wallet record rows. The note, creation time and amount are set directly through the view
 * holder, and the balance is shown after a fixed label and a currency sign, built with a string
 * template.
 */
package com.bellalor.www.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.wallet.RecordBean
import com.bellalor.www.R

/**
 * Description 钱包记录
 */
class PurseListAdapter(data: MutableList<RecordBean>) :
        BaseQuickAdapter<RecordBean, BaseViewHolder>(R.layout.item_purse_layout, data) {

    override fun convert(helper: BaseViewHolder, item: RecordBean?) {
        helper.setText(R.id.tv_order_detail, item?.mark)
        helper.setText(R.id.tv_time, item?.createdAt)
        helper.setText(R.id.tv_order_price, item?.money)
        helper.setText(R.id.tv_account_money, "钱包余额 ¥${item?.nMoney}")
    }
}
