/*
 * Exposes requests as Observables of Retrofit Responses: paged lists of SystemMsgBean, LikeMeBean,
 * FollowMeBean, CommentMeBean and ConversationBean, plus a tip, conversation creation, a read
 * count and clearing of unread state. Each method creates the Api service from the globally
 * configured HttpUtils and passes its arguments straight through. No state is shared, so calls may
 * come in any order, and paging is entirely up to the caller.
 */
package com.bellalor.common.http.utils

import com.bellalor.common.bean.ConversationBean
import com.bellalor.common.bean.im.CommentMeBean
import com.bellalor.common.bean.im.FollowMeBean
import com.bellalor.common.bean.im.IMTipBean
import com.bellalor.common.bean.im.LikeMeBean
import com.bellalor.common.bean.im.ReadCountBean
import com.bellalor.common.bean.im.SystemMsgBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils

import io.reactivex.Observable

import retrofit2.Response

object IMUtil {

  fun systemList(
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<SystemMsgBean>>>> {
    // pageNum and pageSize are sent as given; there is no check for zero or negative values.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .systemList(pageNum, pageSize)
  }

  fun activityList(
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<SystemMsgBean>>>> {
    // Returns the same SystemMsgBean type as systemList but calls the separate activityList Api
    // method.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .activityList(pageNum, pageSize)
  }

  fun zanList(
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<LikeMeBean>>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .zanList(pageNum, pageSize)
  }

  fun followList(
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<FollowMeBean>>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .followList(pageNum, pageSize)
  }

  fun commentList(
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<CommentMeBean>>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .commentList(pageNum, pageSize)
  }

  fun transTip(): Observable<Response<IJResponse<IMTipBean>>> {
    // Takes no arguments; the result is a single IMTipBean, not a list.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .transTip()
  }


  fun conversationList(
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<ConversationBean>>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .conversationList(pageNum, pageSize)
  }

  fun createConversation(to_account: String?): Observable<Response<BaseResponse>> {
    // to_account may be null and is forwarded; the response carries no payload beyond
    // BaseResponse.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .createConversation(to_account)
  }


  fun readCount(): Observable<Response<IJResponse<ReadCountBean>>> {
    // Returns one ReadCountBean, with no paging.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .readCount()
  }


  fun clearUnRead(id: String?): Observable<Response<BaseResponse>> {
    // A null id is forwarded unchanged; the reply is a bare BaseResponse.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .clearUnRead(id)
  }
}
