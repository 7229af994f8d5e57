/*
 * Binds one recommended-seller card per ProductDetailBean: the seller's avatar, name and counts,
 * the listing description, and a nested list of more products. A tap on the avatar opens the
 * seller's shop page with userId. A tap inside the nested list opens a product detail page with
 * productId. The modify button is registered with addOnClickListener, so its clicks reach the
 * outer adapter's child-click listener.
 */
package com.bellalor.www.activity.push

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.store.ProductDetailActivity
import com.bellalor.www.activity.store.ShopUserActivity
import com.bellalor.www.adapter.SellProductAdapter

class PushListAdapter(data: List<ProductDetailBean>?) : BaseQuickAdapter<ProductDetailBean, BaseViewHolder>(R.layout.item_push_list_layout, data) {

    override fun convert(helper: BaseViewHolder, item: ProductDetailBean?) {
        val user = item?.userInfo
        // The listener captures user from this binding, so a card without userInfo still opens the
        // shop page, with a null userId extra.
        helper.getView<ImageView>(R.id.iv_user_avatar).setOnClickListener {
            val intent = Intent(mContext, ShopUserActivity::class.java)
            intent.putExtra("userId",user?.userId)
            mContext.startActivity(intent)
        }
        CommonUtils.loadUserAvatar(user?.avatar,helper.getView<ImageView>(R.id.iv_user_avatar))
        CommonUtils.setText(helper.getView<TextView>(R.id.tv_user_name),user?.nickname)
        // Each count is written only when non-null, otherwise the view's text is left untouched;
        // for example noteNum 3 shows "3条酒记".
        user?.noteNum?.let {
            val tvNoteNumber = helper.getView<TextView>(R.id.tv_note_number)
            tvNoteNumber.text = "${it}条酒记"
        }
        user?.onSellNum?.let {
            val tvOnSellNumber = helper.getView<TextView>(R.id.tv_sell_number)
            tvOnSellNumber.text = "${it}件在售"
        }
        user?.fanNum?.let {
            val tvFansNumber = helper.getView<TextView>(R.id.te_fans_number)
            tvFansNumber.text = "${it}个粉丝"
        }
        CommonUtils.setText(helper.getView<TextView>(R.id.tv_product_dec),item?.description)
        val recyclerView = helper.getView<RecyclerView>(R.id.product_recycle)
        // A fresh SellProductAdapter is built on every bind, so the nested list always shows this
        // card's moreProduct and not that of the card that last used the recycled view.
        val productAdapter = SellProductAdapter(item?.moreProduct)
        productAdapter.setOnItemClickListener { _, _, position ->
            val product = productAdapter.getItem(position)
            val intent = Intent(mContext, ProductDetailActivity::class.java)
            intent.putExtra("productId",product?.productId)
            mContext.startActivity(intent)
        }
        recyclerView.adapter = productAdapter
        helper.addOnClickListener(R.id.tv_modify)
    }
}
