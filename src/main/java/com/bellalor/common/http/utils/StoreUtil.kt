/*
 * Wraps the store, product, category and micro-shop endpoints of the Api interface in one
 * stateless object. Every function asks HttpUtils for its global configuration, has it create an
 * Api service and hands back that service's Observable unchanged, so subscribing, threading and
 * error handling all belong to the caller. Most functions pass their arguments straight through,
 * but publishProduct and postProduct first assemble a form map. In that map, list arguments become
 * JSON strings and optional fields that are null are left out. The nine-argument products overload
 * forwards to the ten-argument one with a null userId.
 */
package com.bellalor.common.http.utils

import com.google.gson.Gson
import com.bellalor.common.bean.product.ManageCountBean
import com.bellalor.common.bean.product.ProductBannerBean
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.bean.product.ProductCategoryBean
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.bean.product.ShopsBean
import com.bellalor.common.bean.product.StoreCompositeBean
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils
import io.reactivex.Observable
import java.math.BigDecimal
import java.util.HashMap
import retrofit2.Response

object StoreUtil {

    //店铺组合接口
    fun storeComposite(): Observable<Response<IJResponse<StoreCompositeBean>>> {
        // The Retrofit Response wrapper is kept around IJResponse, so callers can read the HTTP
        // status code as well as the parsed body.
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).storeComposite()
    }

    //搜索商品
    fun products(
        keyword: String?,
        categoryId: Long?,
        sysCategoryId: Long?,
        brandId: Long?,
        betweenPriceMin: Float?,
        betweenPriceMax: Float?,
        sortPrice: String?,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<ProductBean>>>> =
        products(keyword, categoryId, sysCategoryId, brandId, betweenPriceMin, betweenPriceMax, sortPrice, pageNum, pageSize, null)

    //搜索商品
    fun products(
        keyword: String?,
        categoryId: Long?,
        sysCategoryId: Long?,
        brandId: Long?,
        betweenPriceMin: Float?,
        betweenPriceMax: Float?,
        sortPrice: String?,
        pageNum: Int,
        pageSize: Int,
        userId: Long?
    ): Observable<Response<IJResponse<List<ProductBean>>>> {
        // userId is forwarded as given, and the nine-argument overload always passes null here;
        // none of the nullable filters get defaults in this object.
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
            .products(keyword, categoryId, sysCategoryId, brandId, betweenPriceMin, betweenPriceMax, sortPrice, pageNum, pageSize, userId)
    }

    //商品信息
    fun productDetail(productId: Long): Observable<Response<IJResponse<ProductDetailBean>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).productDetail(productId)
    }

    //发布商品
    fun publishProduct(
        brandId: Long, description: String, coverPic: String,
        image: List<String>, categoryId: Long?, attrId: Long?, attribute: List<Map<String, String?>>?,
        price: BigDecimal, otPrice: BigDecimal, freightType: Int, stock: Int? = 1
    ): Observable<Response<BaseResponse>> {
        // A HashMap with mixed value types (Long, String, BigDecimal, Int) forms the request body,
        // so how each value is written on the wire is decided by the Api declaration and its
        // converter, not here; key order is not kept.
        val map: MutableMap<String, Any> = HashMap()
        map["brand"] = brandId
        map["description"] = description
        // The image list travels as one JSON array string, e.g. listOf("a.jpg", "b.jpg") becomes
        // ["a.jpg","b.jpg"] and an empty list becomes [].
        map["image"] = Gson().toJson(image)
        map["cover_pic"] = coverPic
        // The value type Any does not admit null, so a missing category_id or attr_id is expressed
        // by leaving the key out altogether.
        if (categoryId != null) {
            map["category_id"] = categoryId
        }
        if (attrId != null) {
            map["attr_id"] = attrId
        }
        // price and ot_price go in as BigDecimal objects, keeping their exact decimal value until
        // the converter turns them into text.
        map["price"] = price
        map["ot_price"] = otPrice
        map["freight_type"] = freightType
        if (attribute != null) {
            map["attribute"] = Gson().toJson(attribute)
        }
        // stock defaults to 1 only when the argument is left out; a caller passing null explicitly
        // drops the stock key.
        if (stock != null) {
            map["stock"] = stock
        }
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).publishProduct(map)
    }

    //关联商品列表
    fun relationProducts(productId: Long, pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<ProductBean>>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).relationProducts(productId, pageNum, pageSize)
    }

    //管理的商品列表
    fun myProducts(state: Int?, pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<ProductBean>>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).myProducts(state, pageNum, pageSize)
    }

    //获取宝贝分类
    fun categoryList(parentId: Long): Observable<Response<IJResponse<List<ProductCategoryBean>>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).categoryList(parentId)
    }

    //商品收藏
    fun favoriteProduct(productId: Long): Observable<Response<BaseResponse>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).favoriteProduct(productId)
    }

    //我的宝贝数量
    fun manageCount(): Observable<Response<IJResponse<ManageCountBean>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).manageCount()
    }

    //上架操作
    fun activationProduct(productId: Long): Observable<Response<BaseResponse>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).activationProduct(productId)
    }

    //降价接口
    fun downPrice(productId: Long, newPrice: Float): Observable<Response<BaseResponse>> {
        // newPrice travels as a Float, unlike the BigDecimal prices used by publishProduct and
        // postProduct.
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).downPrice(productId, newPrice)
    }

    //编辑商品数据
    fun postProduct(
        productId: Long, brandId: Long, description: String, coverPic: String,
        image: List<String>, categoryId: Long?, attrId: Long?, attribute: List<Map<String, String?>>?,
        price: BigDecimal, otPrice: BigDecimal, freightType: Int, stock: Int? = 1
    ): Observable<Response<BaseResponse>> {
        // Builds the same fields as publishProduct plus product_id, so a field added to or renamed
        // in one map has to be matched in the other for creating and editing to stay consistent.
        val map: MutableMap<String, Any> = HashMap()
        map["product_id"] = productId
        map["brand"] = brandId
        map["description"] = description
        map["image"] = Gson().toJson(image)
        map["cover_pic"] = coverPic
        if (categoryId != null) {
            map["category_id"] = categoryId
        }
        if (attrId != null) {
            map["attr_id"] = attrId
        }
        map["price"] = price
        map["ot_price"] = otPrice
        map["freight_type"] = freightType
        if (attribute != null) {
            map["attribute"] = Gson().toJson(attribute)
        }
        if (stock != null) {
            map["stock"] = stock
        }
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).postProduct(map)
    }

    //生成微店数据
    fun shopNewStore(user_id: Long?): Observable<Response<IJResponse<ShopsBean>>> {
        // user_id may be null and is forwarded unchanged; shopNewList and shopNewStar below take
        // it the same way.
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).shopNewStore(user_id)
    }

    //查询用户商品
    fun shopNewList(user_id: Long?): Observable<Response<IJResponse<List<ProductDetailBean>>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).shopNewList(user_id)
    }

    //查询用户关注
    fun shopNewStar(user_id: Long?): Observable<Response<IJResponse<List<FansBean>>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).shopNewStar(user_id)
    }

    //获取banner
    fun getBanner(): Observable<Response<IJResponse<List<ProductBannerBean>>>> {
        // The function name differs from the Api method it calls, storeBanner.
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).storeBanner()
    }
}
