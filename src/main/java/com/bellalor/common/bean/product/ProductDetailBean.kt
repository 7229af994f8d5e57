/*
 * Holds the full detail of one product as parsed from JSON, adding description, freight, images,
 * stock, attributes, related products, favorite state, brand, category, seller store, user data
 * and sale state to the fields inherited from ProductBean. Gson fills each field by its
 * @SerializedName key. Every field here is nullable and starts as null, so a key missing from the
 * response leaves that field null.
 */
package com.bellalor.common.bean.product

import com.google.gson.annotations.SerializedName
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.user.UserInfoBean
import java.io.Serializable

/**
 * The class is open, so it can be subclassed. Serializable lets an instance go through Java
 * serialization, which also writes the nested beans it references.
 */
open class ProductDetailBean : ProductBean(), Serializable {

    //商品详情
    @SerializedName("description")
    var description: String? = null

    //运费
    @SerializedName("freight")
    var freight: String? = null

    //运费说明
    @SerializedName("freight_type")
    var freightType: String? = null

    //商品图片
    @SerializedName("images")
    var images: String? = null

    //商品库存
    @SerializedName("stock")
    var stock: Int? = null

    //属性
    @SerializedName("attr")
    var attr: ProductAttrMapBean? = null

    //属性
    @SerializedName("attribute")
    var attribute: List<ProductAttrMapBean>? = null

    //更多商品
    @SerializedName("more_product")
    var moreProduct: List<ProductBean>? = null

    //是否收藏
    @SerializedName("is_favorite")
    var isFavorite: Boolean? = null

    //品牌
    @SerializedName("brand")
    var brand: BrandBean? = null

    //商品所属分类名称
    @SerializedName("category_name")
    var categoryName: String? = null

    //发布商家信息
    @SerializedName("user_store")
    var userStore: ShopsBean? = null

    //用户基础信息
    @SerializedName("user_info")
    var userInfo: UserInfoBean? = null

    //上下架
    @SerializedName("on_sale")
    var onSale: Int? = null
}
