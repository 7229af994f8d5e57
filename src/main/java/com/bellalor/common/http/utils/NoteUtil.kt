/*
 * Wraps the note endpoints of Api, one call each: feeds, detail, publish and edit, delete, likes
 * and favorites, related notes and products, comments and daily prices. Every method gets the
 * service through HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
 * and returns the resulting Observable of a Retrofit Response unchanged. Subscribing, threading
 * and reading the IJResponse or BaseResponse body are left to the caller. Paged lists forward
 * pageNum and pageSize as given, without checking them. Writes with many optional fields first
 * copy only the non-null ones into a HashMap, so an omitted field never appears as a key in the
 * request.
 */
package com.bellalor.common.http.utils

import com.google.gson.Gson
import com.bellalor.common.bean.note.CommentBean
import com.bellalor.common.bean.note.DayPriceBean
import com.bellalor.common.bean.note.ImageBean
import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.bean.note.NoteCompositeBean
import com.bellalor.common.bean.note.NoteDetailBean
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils
import io.reactivex.Observable
import java.util.HashMap
import retrofit2.Response

/**
 * 笔记相关接口工具类
 */
object NoteUtil {
    /**
     * 笔记综合数据
     */
    fun noteComposite(): Observable<Response<IJResponse<NoteCompositeBean>>> {
        // Takes no parameters, and nothing here subscribes to the returned Observable; the caller
        // does that.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .noteComposite()
    }

    /**
     * 最新笔记列表
     */
    fun newNoteList(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<NoteBean>>>> {
        // Delegates to the three-argument overload with a null userId, so both overloads reach the
        // same Api.newNoteList call; what a null userId selects is decided by that Api method.
        return newNoteList(null, pageNum, pageSize)
    }

    /**
     * 最新笔记列表（指定用户）
     */
    fun newNoteList(
        userId: Long?,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<NoteBean>>>> {
        // userId may be null and, like pageNum and pageSize, is passed on unchanged.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .newNoteList(userId, pageNum, pageSize)
    }


    /**
     * 推荐笔记列表
     */
    fun recommendNoteList(
        categoryId: Long?,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<NoteBean>>>> {
        // categoryId is nullable and forwarded as is; no default category is substituted here.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .recommendNoteList(categoryId, pageNum, pageSize)
    }

    /**
     * 关注笔记列表
     */
    fun followNoteList(
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<NoteDetailBean>>>> {
        // Unlike the other feeds here, this one yields NoteDetailBean items rather than NoteBean,
        // so any adapter that shows it must handle the detail type.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .followNoteList(pageNum, pageSize)
    }

    /**
     * 自己的笔记列表
     */
    fun myNoteList(
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<NoteBean>>>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .myNoteList(pageNum, pageSize)
    }

    /**
     * 笔记详情
     */
    fun noteDetail(noteId: Long): Observable<Response<IJResponse<NoteDetailBean>>> {
        // noteId is a non-null Long here, while relationNote accepts a nullable one.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .noteDetail(noteId)
    }

    /**
     * 删除指定笔记
     */
    fun noteDel(noteId: Long): Observable<Response<BaseResponse>> {
        // Both noteDel and deleteNote take a noteId and return BaseResponse, but they call
        // different Api methods; choosing one of them means choosing which Api endpoint is hit.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .noteDel(noteId)
    }

    /**
     * 发布笔记
     */
    fun publishNote(
        title: String?,
        coverPic: String?,
        image: List<ImageBean>?,
        description: String?,
        brand: String?,
        topic: String?,
        friends: String?
    ): Observable<Response<BaseResponse>> {
        // Builds the request body from the non-null arguments only: a null argument leaves its key
        // out, while an empty string is still put in the map. For example, publishNote("a", null,
        // null, "b", null, null, null) yields a map with just title and description.
        val data = HashMap<String, Any>()
        if (title != null) {
            data["title"] = title
        }
        if (coverPic != null) {
            data["cover_pic"] = coverPic
        }
        if (image != null) {
            // Gson turns the image list into a single JSON array string, so the map holds a string
            // value rather than nested fields; an empty list becomes the string [].
            data["image"] = Gson().toJson(image)
        }
        if (description != null) {
            data["description"] = description
        }
        if (brand != null) {
            data["brand"] = brand
        }
        if (topic != null) {
            data["topic"] = topic
        }
        if (friends != null) {
            data["friends"] = friends
        }
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .publishNote(data)
    }

    /**
     * 修改笔记
     */
    fun editNote(
        id: String?,
        title: String?,
        coverPic: String?,
        image: List<ImageBean>?,
        description: String?,
        brand: String?,
        topic: String?,
        friends: String?
    ): Observable<Response<BaseResponse>> {
        // Same construction as publishNote, plus the note id under note_id. The id is a nullable
        // String here, and when it is null the map carries no note_id key at all.
        val data = HashMap<String, Any>()
        if (id != null) {
            data["note_id"] = id
        }

        if (title != null) {
            data["title"] = title
        }
        if (coverPic != null) {
            data["cover_pic"] = coverPic
        }
        if (image != null) {
            data["image"] = Gson().toJson(image)
        }
        if (description != null) {
            data["description"] = description
        }
        if (brand != null) {
            data["brand"] = brand
        }
        if (topic != null) {
            data["topic"] = topic
        }
        if (friends != null) {
            data["friends"] = friends
        }
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .editNote(data)
    }

    /**
     * 删除笔记
     */
    fun deleteNote(noteId: Long): Observable<Response<BaseResponse>> {
        // Calls Api.deleteNote, the other delete call for notes besides noteDel above.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .deleteNote(noteId)
    }

    /**
     * 点赞笔记
     */
    fun likeNote(noteId: Long): Observable<Response<BaseResponse>> {
        // No local like state is kept or checked; each call simply sends the request for noteId.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .likeNote(noteId)
    }

    /**
     * 收藏笔记
     */
    fun favoriteNote(noteId: Long): Observable<Response<BaseResponse>> {
        // Like likeNote, this sends only the noteId and keeps no favorite state here.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .favoriteNote(noteId)
    }

    /**
     * 关联笔记列表
     */
    fun relationNote(
        noteId: Long?,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<NoteBean>>>> {
        // noteId is nullable here and forwarded unchanged along with the paging values.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .relationNote(noteId, pageNum, pageSize)
    }

    /**
     * 品牌关联商品列表
     */
    fun selfRelation(
        brandId: Long?,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<ProductDetailBean>>>> {
        // Although it sits with the note calls, this returns ProductDetailBean items for a
        // brandId, and the nullable brandId is passed through as is.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .selfRelation(brandId, pageNum, pageSize)
    }

    /**
     * 评论列表
     */
    fun comments(
        noteId: Long,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<CommentBean>>>> {
        // The CommentBean here is the one from the note bean package, which is a different type
        // from the order CommentBean used in OrderUtil and PersonalCenterUtil.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .comments(noteId, pageNum, pageSize)
    }

    /**
     * 添加评论
     */
    fun addComment(
        noteId: Long?,
        parentId: Long?,
        body: String?
    ): Observable<Response<BaseResponse>> {
        // Each of noteId, parentId and body is added only when non-null, and the ids stay Long
        // values. Leaving parentId null sends no parent_id key; for example, addComment(5, null,
        // "ok") gives {note_id=5, body=ok}.
        val data = HashMap<String, Any>()
        if (noteId != null) {
            data["note_id"] = noteId
        }

        if (parentId != null) {
            data["parent_id"] = parentId
        }
        if (body != null) {
            data["body"] = body
        }
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .addComment(data)
    }

    /**
     * 删除评论
     */
    fun deleteComment(commentId: Long): Observable<Response<BaseResponse>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .deleteComment(commentId)
    }

    /**
     * 点赞评论
     */
    fun likeComment(commentId: Long): Observable<Response<BaseResponse>> {
        // Sends only commentId; no liked state is tracked here.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .likeComment(commentId)
    }

    /**
     * 每日一价
     */
    fun dayPrices(
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<DayPriceBean>>>> {
        // dayPrices forwards paging only; no date or filter is passed from this side.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .dayPrices(pageNum, pageSize)
    }
}
