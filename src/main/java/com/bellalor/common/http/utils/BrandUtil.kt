/*
 * Turns brand-related calls into Observables of Retrofit Responses wrapping IJResponse payloads.
 * Every method fetches the HttpUtils singleton, applies its global configuration and creates the
 * Api service anew, then forwards its arguments. No state is kept between calls, so the methods
 * can be called in any order.
 */
package com.bellalor.common.http.utils

import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.brand.BrandGroupToBBean
import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils

import io.reactivex.Observable

import retrofit2.Response

object BrandUtil {

  fun brandDetail(brand_id: Long?): Observable<Response<IJResponse<BrandBean>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).brandDetail(brand_id)
  }

  fun brandList(): Observable<Response<IJResponse<List<BrandBean>>>> {
    // Always sends 0 as the first argument; callers cannot change it.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).brandList(0)
  }

  fun brandListByGroup(keyword: String?): Observable<Response<IJResponse<BrandGroupToBBean>>> {
    // Always sends 1 before keyword; a null keyword is passed on as is.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).brandListByGroup(1, keyword)
  }

  fun notesByBrandId(brandId: Long, pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<NoteBean>>>> {
    // pageNum and pageSize are forwarded without range checks.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .notesByBrandId(brandId, pageNum, pageSize)
  }

  fun productsByBrandId(
    brandId: Long,
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<ProductBean>>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .productsByBrandId(brandId, pageNum, pageSize)
  }


}
