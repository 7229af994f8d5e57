/*
 * Binds each saved keyword to the text view of one history chip row; a null item shows as empty
 * text.
 */
package com.bellalor.www.activity.search

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.www.R

/**
 * 搜索历史
 */
class SearchHistoryAdapter(list:List<String>):BaseQuickAdapter<String,BaseViewHolder>(R.layout.search_histroy_list_layout,list){

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.getView<TextView>(R.id.item_search_history_text).text = item
    }

}
