/*
 * Fills system category cells with a title and a logo image. The title view id comes from the
 * common module's resources rather than this module's, so the item layout has to declare that id.
 */
package com.bellalor.www.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.product.SysCategoryBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

/**
 * Description 系统分类
 */
class SystemCategoryAdapter(data: List<SysCategoryBean>?) :
        BaseQuickAdapter<SysCategoryBean, BaseViewHolder>(R.layout.item_system_category_layout, data) {

    override fun convert(helper: BaseViewHolder, item: SysCategoryBean?) {
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title), item?.title)
        CommonUtils.loadImage(item?.logo, helper.getView(R.id.iv_img))
    }
}
