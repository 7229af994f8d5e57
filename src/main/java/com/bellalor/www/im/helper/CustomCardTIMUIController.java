/*
 * Draws a product card bubble inside a message holder. It inflates the card layout, fills the
 * cover image, title and price, and wires the two gestures. A tap opens the product detail screen
 * for the card's productId. A long press forwards to the listener that was passed in.
 * CustomMessageDraw calls onDraw only after it has matched businessID "text_link".
 */
package com.bellalor.www.im.helper;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalor.www.R;
import com.bellalor.www.activity.store.ProductDetailActivity;
import com.bellalor.www.im.utils.TimLog;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.gardalix.base.base.BaseApplication;
import com.gardalix.imagepicker.imageloader.GlideImageLoader;

public class CustomCardTIMUIController {

    private static final String TAG = CustomCardTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent,
                              CustomCardMessage data,
                              int position,
                              MessageLayout.OnItemLongClickListener onItemLongClickListener,
                              final MessageInfo info) {

        // Inflated from the application context with no root, then attached through the holder's
        // addMessageContentView.
        View contentView = LayoutInflater.from(BaseApplication.Companion.getInstance()).inflate(R.layout.test_custom_message_layout1, null, false);
        parent.addMessageContentView(contentView);

        ImageView coverIv = contentView.findViewById(R.id.iv_input_cart);
        TextView titleTv = contentView.findViewById(R.id.tv_input_cart_title);
        TextView priceTv = contentView.findViewById(R.id.tv_input_cart_price);

        // The same fallback text serves as the title when data is null and as the toast on tap.
        String msg = BaseApplication.Companion.getInstance().getString(R.string.no_support_msg);
        if (data == null) {
            titleTv.setText(msg);
        } else {
            GlideImageLoader loader = new GlideImageLoader();
            loader.loadImage(coverIv.getContext(),coverIv,data.getCoverPic());
            titleTv.setText(data.getTitle());
            // The yuan sign is prefixed to the price's toString. For example, a price printing as
            // 99.5 shows "￥99.5".
            priceTv.setText(String.format("￥%s", data.getPrice().toString()));
        }
        // 设置消息界面点击事件
        contentView.setClickable(true);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    TimLog.e(TAG, "Do what?");
                    ToastUtil.toastShortMessage(msg);
                    return;
                }

                Intent intent = new Intent(BaseApplication.Companion.getInstance(), ProductDetailActivity.class);
                // The product is identified to the detail screen under the extra key "productId".
                intent.putExtra("productId", data.getProductId());
                // The activity is started from the application context rather than an Activity,
                // which Android allows only with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.Companion.getInstance().startActivity(intent) ;
            }
        });
        contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A null listener is skipped.
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onMessageLongClick(v, position, info);
                }
                // Consumed after forwarding it to the listener, so the release opens no product page.
                return true;
            }
        });

    }


}
