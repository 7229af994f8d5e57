/*
 * Binds one trade order row: the cover image, title and price, then a status label and up to two
 * action buttons. Which buttons show, and their text, depend on the order status code and on
 * isSell, which picks the seller or the buyer view. Taps on the row, the status action button and
 * the cancel button go to the optional TradeOnClickListener, each with the row's item. The host
 * sets listener and isSell on the adapter.
 */
package com.bellalor.www.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.bellalor.common.bean.trans.SellBeanItem
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R

class TradeListAdapter(data: MutableList<SellBeanItem>)  : BaseQuickAdapter<SellBeanItem, BaseViewHolder>(R.layout.item_trade_layout, data) {

    override fun convert(helper: BaseViewHolder, item: SellBeanItem?) {
        //图片 title 价格
        CommonUtils.loadImage(item?.productInfo?.coverPic, helper.getView(R.id.iv_image))
        CommonUtils.setText(helper.getView(com.bellalor.common.R.id.tv_title),item?.productInfo?.title)
        CommonUtils.setText(helper.getView(R.id.tv_price),item?.price)

        // Both buttons are reset before the status branch so a recycled row does not keep the
        // previous row's visibility. A null status or a code outside 1 to 5 leaves these defaults
        // in place.
        helper.getView<RoundTextView>(R.id.tv_status_dec).visibility = View.VISIBLE
        helper.getView<RoundTextView>(R.id.tv_cancel_order).visibility = View.GONE
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // rows are bound still works. With no listener the taps do nothing.
        helper.itemView.setOnClickListener {
            listener?.onClickItem(item)
        }
        helper.getView<RoundTextView>(R.id.tv_status_dec).setOnClickListener {
            listener?.onClickStatus(item)
        }
        helper.getView<RoundTextView>(R.id.tv_cancel_order).setOnClickListener {
            listener?.onClickCancel(item)
        }
        // 1: 待付款 2: 待发货 3: 待收货 4: 已收货  5 交易关闭
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        // Each branch sets the status label, the visibility of both buttons and the action text
        // for one status code, following the code list above.
        when(item?.status){
            1 -> {  //待付款   卖家不需要支付
                tvStatus.text = "待付款"
                helper.getView<RoundTextView>(R.id.tv_cancel_order).visibility = View.VISIBLE
                // For status 1 the seller sees only the cancel button, while the buyer also gets
                // the pay action. The pay text is set in both cases, even while the button is
                // hidden.
                if(isSell){
                    helper.getView<RoundTextView>(R.id.tv_status_dec).visibility = View.GONE
                }else{
                    helper.getView<RoundTextView>(R.id.tv_status_dec).visibility = View.VISIBLE
                }
                helper.setText(R.id.tv_status_dec, "立即支付")
            }
            2 -> {  //待发货   买家提示发货
                tvStatus.text = "待发货"
                helper.getView<RoundTextView>(R.id.tv_cancel_order).visibility = View.GONE
                helper.getView<RoundTextView>(R.id.tv_status_dec).visibility = View.VISIBLE
                if(isSell){
                    helper.setText(R.id.tv_status_dec, "去发货")
                }else{
                    helper.setText(R.id.tv_status_dec, "提醒发货")
                }

            }
            3 -> {  //待收货
                tvStatus.text = "待收货"
                helper.getView<RoundTextView>(R.id.tv_cancel_order).visibility = View.GONE
                helper.getView<RoundTextView>(R.id.tv_status_dec).visibility = View.VISIBLE
                if(isSell){
                    helper.setText(R.id.tv_status_dec, "提醒收货")
                }else{
                    helper.setText(R.id.tv_status_dec, "确认收货")
                }
            }
            4 -> {  //已收货 买家评价
                tvStatus.text = "已完成"
                helper.getView<RoundTextView>(R.id.tv_cancel_order).visibility = View.GONE
                helper.getView<RoundTextView>(R.id.tv_status_dec).visibility = View.VISIBLE
                if(isSell){
                    helper.setText(R.id.tv_status_dec, "查看评价")
                }else{
                    // Comparing with false means a null reviewed flag falls through to the
                    // view-review text, the same as true.
                    if(item.reviewed == false){
                        helper.setText(R.id.tv_status_dec, "去评价")
                    }else{
                        helper.setText(R.id.tv_status_dec, "查看评价")
                    }
                }
            }
            5 -> {  //交易关闭
                tvStatus.text = "交易关闭"
                helper.getView<RoundTextView>(R.id.tv_cancel_order).visibility = View.GONE
                // A closed trade shows neither action button.
                helper.getView<RoundTextView>(R.id.tv_status_dec).visibility = View.GONE
            }
        }
    }



    /**
     * Optional callback for the three tap targets; while it is null, taps are ignored.
     */
    var listener: TradeOnClickListener? = null

    interface TradeOnClickListener{
        fun onClickItem(item: SellBeanItem?)
        fun onClickStatus(item: SellBeanItem?)
        fun onClickCancel(item: SellBeanItem?)
    }

    /**
     * This flag is read during convert, so a change only affects rows bound afterwards, for
     * example after notifyDataSetChanged. It defaults to the seller view.
     */
    var  isSell = true
}
