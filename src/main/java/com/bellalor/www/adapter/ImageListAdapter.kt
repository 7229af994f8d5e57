/*
 * Shows picked images in a list, with the first position reserved for a fixed add icon.
 */
package com.bellalor.www.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.gardalix.imagepicker.bean.ImageInfo

class ImageListAdapter(data: List<ImageInfo>) :
    BaseQuickAdapter<ImageInfo, BaseViewHolder>(R.layout.images_layout, data) {

    override fun convert(helper: BaseViewHolder, item: ImageInfo?) {
        var ivImg = helper.getView<ImageView>(R.id.iv_img)
        // At layout position 0 the item's path is ignored; every later position loads its
        // ImageInfo path.
        if (helper.layoutPosition == 0) {
            ivImg.setImageResource(R.mipmap.icon_img_add)
        } else {
            CommonUtils.loadImage(item?.path, ivImg)
        }


    }

}
