/*
 * Rewrites every non-200 HTTP response so its body is a JSON BaseResponse with a message and a
 * status, giving callers one error shape. intercept picks a default message per status code and
 * passes the response to buildErrorResponse, which parses or replaces the body. On 401 it also
 * opens the login screen and finishes every tracked activity.
 */
package com.bellalor.common.http

import com.google.gson.Gson
import com.bellalor.common.http.entity.BaseResponse
import com.gardalix.base.base.BaseApplication
import com.gardalix.base.utils.ActivityHelper
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ErrorInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        when (response.code) {
            HttpCode.SUCCEED -> {}
            // 201 and 204 are rewritten too, so even an empty success body becomes JSON carrying
            // this message; any code not listed here gets the unknown-error text.
            HttpCode.NODATA_CREATED_OR_UPDATED, HttpCode.NODATA_DELETED -> response = buildErrorResponse(response, "操作成功")
            HttpCode.TOO_MANY_REQUESTS -> response = buildErrorResponse(response, "接口流控，一分钟后重试")
            HttpCode.PERMISSION_DENIED -> {
                // 跳转到登录页并关闭所有已打开的页面
                BaseApplication.activitiesByApplication.let {
                    if (!it.isNullOrEmpty()) {
                        // The first tracked activity launches the login screen, found by class
                        // name at runtime, and then every tracked activity is finished; with none
                        // tracked, only the body is rewritten.
                        ActivityHelper.jumpToActivity(it[0], Class.forName("com.bellalor.www.activity.login.WxLoginActivity"), 1)
                        it.forEach {
                            it?.finish()
                        }
                    }
                }
                response = buildErrorResponse(response, "权限不足")
            }
            HttpCode.ACCESS_FORBIDDEN -> response = buildErrorResponse(response, "访问禁止")
            HttpCode.NOT_FOUND -> response = buildErrorResponse(response, "路由错误")
            HttpCode.SERVER_INTERNAL_ERROR -> response = buildErrorResponse(response , "服务器内部错误")
            HttpCode.BAD_REQUEST -> response = buildErrorResponse(response, "请求错误")
            else -> response = buildErrorResponse(response , "未知错误")
        }
        return response
    }

    private fun buildErrorResponse(response: Response, message: String): Response {
        // An OkHttp body can be read only once, so it is consumed here and a new body is built
        // below.
        val bodyString = response.body?.string()
        // A missing, empty or unparseable body falls back to the given message, with the HTTP code
        // as status; so does a JSON body without a message or a status.
        val errorResponse: BaseResponse? = if (!bodyString.isNullOrEmpty() && bodyString.isNotEmpty()) {
            try {
                Gson().fromJson<BaseResponse>(bodyString, BaseResponse::class.java).apply {
                    if (this.message == null) this.message = message
                    if (this.status == 0) this.status = response.code
                }
            } catch (e: Exception) {
                BaseResponse().apply {
                    this.message = message
                    this.status = response.code
                }
            }
        } else {
            BaseResponse().apply {
                this.message = message
                this.status = response.code
            }
        }

        // Keeps the status code, puts the resolved message in the reason phrase and swaps in the
        // re-serialised BaseResponse as the body.
        return response.newBuilder()
                .code(response.code)
                .message("${errorResponse?.message}")
                .body(Gson().toJson(errorResponse).toResponseBody("application/json;charset=UTF-8".toMediaTypeOrNull()))
                .build()
    }
}
