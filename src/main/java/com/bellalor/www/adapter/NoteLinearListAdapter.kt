/*
 * Fills note rows in a linear layout. The inherited NoteListAdapter binding runs first. This
 * adapter then sets the description, comment and favorite counts, the favorite icon's selected
 * state and the follow button. Clicks on the favorite icon and the follow button are registered as
 * child clicks, so the host's child-click listener tells them apart by view id.
 */
package com.bellalor.www.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class NoteLinearListAdapter(data: List<NoteBean>) :
        NoteListAdapter(data, R.layout.item_note_list_layout2) {

    override fun convert(helper: BaseViewHolder, item: NoteBean?) {
        super.convert(helper, item)
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_content), item?.description)
        // Counts are turned into Int before display. A null item or a null count passes null
        // instead.
        CommonUtils.setText(helper.getView(R.id.tv_comment_number), if (null != item && null != item.commentNum)
            item.commentNum?.toInt() else null)
        CommonUtils.setText(helper.getView(R.id.tv_collect_number), if (null != item && null != item.favoriteNum)
            item.favoriteNum?.toInt() else null)
        //收藏
        if (null != item && null != item.isFavorite) helper.getView<ImageView>(R.id.iv_collect).isSelected = item.isFavorite!!
        //收藏点击事件
        helper.addOnClickListener(R.id.iv_collect)
        //关注
        CommonUtils.followUser(helper.itemView.context, item?.isStar, helper.getView<RoundTextView>(R.id.tv_follow))
        helper.addOnClickListener(R.id.tv_follow)
    }
}
