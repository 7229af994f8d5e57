/*
 * Builds login and registration requests as Observables of Retrofit Responses, most yielding a
 * LoginResponse. register and login pack their fields into a string map before calling the Api
 * service, which each method creates from the global HttpUtils configuration.
 */
package com.bellalor.common.http.utils

import com.bellalor.common.bean.user.LoginResponse
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils

import io.reactivex.Observable

import retrofit2.Response

object LoginUtil {
  fun register(code: String, phone: String, password: String, openid: String?) : Observable<Response<IJResponse<LoginResponse>>>{
    // Keys phone, password and v_code are always present; code is stored under v_code.
    val map = HashMap<String,String>()
    map["phone"] = phone
    map["password"] = password
    map["v_code"] = code
    // Only a non-null openid adds both openid and type "wechat" to the map.
    if (openid != null){
      map["openid"] = openid
      map["type"] = "wechat"
    }
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .register(map)
  }

  fun login(phone: String, password: String) : Observable<Response<IJResponse<LoginResponse>>>{
    // Only phone and password are sent; there is no code or type key.
    val map = HashMap<String,String>()
    map["phone"] = phone
    map["password"] = password
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .login(map)
  }

  fun loadUserInfo() : Observable<Response<IJResponse<UserInfoBean>>>{
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .loadUserInfo()
  }

  fun wxLogin(openid: String) : Observable<Response<IJResponse<LoginResponse>>>{
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .wxLogin(openid,"wechat")
  }

  fun loginByCode(
    phone: String,
    v_code: String
  ): Observable<Response<IJResponse<LoginResponse>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .loginByCode(phone,v_code)
  }
}
