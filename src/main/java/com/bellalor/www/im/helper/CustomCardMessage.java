/*
 * Product card payload: ProductBean fields plus businessID and version. Gson serializes it as the
 * custom message body.
 */
package com.bellalor.www.im.helper;

import com.bellalor.common.bean.product.ProductBean;
import com.bellalor.common.bean.product.ProductDetailBean;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.Serializable;

public class CustomCardMessage  extends ProductBean implements Serializable {


    /**
     * Receivers match on this default value, so any other value is not drawn as a card.
     */
    public String businessID = "text_link";

    public int version = TUIKitConstants.version;

    public CustomCardMessage() {
    }

    /**
     * Only the product id, cover, title and price are copied from the detail bean.
     */
    public CustomCardMessage(ProductDetailBean productDetailBean) {

        setProductId(productDetailBean.getProductId());
        setCoverPic(productDetailBean.getCoverPic());
        setTitle(productDetailBean.getTitle());
        setPrice(productDetailBean.getPrice());
    }
}
