/*
 * Binds each AddressBean to an address row, filling name, phone and address text, toggling a
 * default badge, and registering the edit icon as a child click that the adapter's item-child
 * click listener receives.
 */
package com.bellalor.www.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class AddressListAdapter(data: List<AddressBean>?) :
    BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address_layout, data) {

    override fun convert(helper: BaseViewHolder, item: AddressBean?) {

        CommonUtils.setText(helper.getView(R.id.tv_user_name), item?.contactName)
        CommonUtils.setText(helper.getView(R.id.tv_user_phone), item?.contactPhone)
        CommonUtils.setText(helper.getView(R.id.tv_address), item?.address)
        val tvDefault = helper.getView<RoundTextView>(R.id.tv_default_icon)
        // The badge shows only when default is true; null and false both use GONE, so the badge
        // takes no space in the row.
        if (item?.default != null && item.default!!) {
            tvDefault.visibility = View.VISIBLE
        } else {
            tvDefault.visibility = View.GONE
        }

        helper.addOnClickListener(R.id.iv_edit_address)

    }


}
