/*
 * Wraps the topic endpoints of the Api interface: each function creates an Api service from the
 * global HttpUtils configuration and returns its Observable unchanged, leaving subscription and
 * error handling to the caller.
 */
package com.bellalor.common.http.utils

import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils
import io.reactivex.Observable
import retrofit2.Response

object TopicUtil {

    //话题详情
    fun topicDetail(topicId: Long): Observable<Response<IJResponse<TopicBean>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).topicDetail(topicId)
    }

    //话题列表
    fun topicList(): Observable<Response<IJResponse<List<TopicBean>>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).topicList()
    }

    //话题热门瀑布流
    fun hotNotes(topicId: Long, pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<NoteBean>>>> {
        // hotNotes and newNotes take the same topic and paging arguments and differ only in the
        // Api method they reach; paging values are forwarded without checks.
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).hotNotes(topicId, pageNum, pageSize)
    }

    //话题最新瀑布流
    fun newNotes(topicId: Long, pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<NoteBean>>>> {
        return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).newNotes(topicId, pageNum, pageSize)
    }


}
