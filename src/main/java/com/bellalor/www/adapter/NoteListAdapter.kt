/*
 * Binds note summaries to cards with title, author name and avatar, like count and like state, and
 * a cover image loaded straight through Glide at original size in RGB_565 with a no-data
 * placeholder. The class is open and takes the layout as a parameter, so other layouts with the
 * same view IDs can reuse this binding.
 */
package com.bellalor.www.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

open class NoteListAdapter(data: List<NoteBean>, layoutResId: Int = R.layout.item_note_list_layout) :
    BaseQuickAdapter<NoteBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: NoteBean?) {
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title), item?.title)
        CommonUtils.setText(helper.getView(R.id.tv_user_name), item?.nickname)
        // A missing like count shows "0" rather than leaving an old value.
        if (item?.zanNum != null) {
            helper.getView<TextView>(R.id.tv_num_farvite_list).text = item.zanNum.toString()
        } else helper.getView<TextView>(R.id.tv_num_farvite_list).text = "0"
        CommonUtils.loadImage(item?.avatar, helper.getView(R.id.iv_user_avatar))
        var ivLike = helper.getView<ImageView>(R.id.iv_like)
        // A null isZan leaves the like icon's selected state as it was.
        item?.isZan?.let { ivLike.setSelected(it) }
        helper.addOnClickListener(R.id.iv_like)

        //原生glide，自己定制参数
        Glide.with(mContext).load(item?.coverPic)
            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.common_icon_no_data)
            .into(helper.getView<ImageView>(R.id.iv_img))

    }

}
