/*
 * Wraps shared requests for share data, captcha, SMS, uploads, version, feedback, content lookup
 * and searches, each returning an Observable of a Retrofit Response. Each call builds the Api
 * service from the globally configured HttpUtils, so no state lives in this object. The image
 * upload paths first compress non-video, non-GIF files with Tiny on the calling thread, then wrap
 * each file as a multipart part named file. Video uploads skip compression entirely. The three
 * search methods differ only in the fixed type string sent beside the keyword.
 */
package com.bellalor.common.http.utils

import com.bellalor.common.bean.common.ContentBean
import com.bellalor.common.bean.common.IJBean
import com.bellalor.common.bean.common.ImageCodeBean
import com.bellalor.common.bean.common.ShareBean
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.bean.common.VersionBean
import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.utils.isGifFile
import com.gardalix.base.utils.FileUtils
import com.gardalix.rxhttputils.http.HttpUtils
import com.zxy.tiny.Tiny

import io.reactivex.Observable

import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Response

object CommonUtil {

  fun share(): Observable<Response<IJResponse<ShareBean>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).shareData()
  }

  fun captcha(keyStr: Int): Observable<Response<IJResponse<ImageCodeBean>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java).captcha(keyStr)
  }


  fun sendSms(
    phone: String,
    area_code: String,
    from: String?,
    key_str: String?,
    captcha_code: String?
  ): Observable<Response<BaseResponse>> {
    // Nullable from, key_str and captcha_code are forwarded unchanged; phone and area_code must be
    // non-null.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .sendSms(phone, area_code, from, key_str, captcha_code)
  }

  fun uploadImg(filePath: String): Observable<Response<IJResponse<UploadFileBean>>> {
    var uploadPath = filePath
    // Videos and GIFs are sent as given; everything else is recompressed first.
    if (!FileUtils.isVideoFile(uploadPath) && !isGifFile(uploadPath)) {
      var options = Tiny.FileCompressOptions()
      // Quality 88 is the same value uploadImages uses; change both together.
      options.quality = 88
      // compressSync blocks the calling thread, so compression finishes before the Observable is
      // returned.
      val result = Tiny.getInstance().source(uploadPath).asFile().withOptions(options).compressSync()
      // On failure uploadPath keeps the original file, so the upload still proceeds uncompressed.
      if (result.success) {
        uploadPath = result.outfile
      }
    }
    val file = File(uploadPath)
    // The body streams the file when the request is written, so a missing path shows up at send
    // time, not here.
    val body = file.asRequestBody("multipart/form-data".toMediaType())
    // The part name is file, and the filename comes from the compressed output when compression
    // succeeded.
    var part = MultipartBody.Part.createFormData("file", file.name, body)
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .uploadImg(part)
  }

  /**
   * Each path is compressed independently, so one failed compression leaves only that file
   * uncompressed; an empty list sends an empty parts list.
   */
  fun uploadImages(files: List<String>): Observable<Response<IJResponse<List<UploadFileBean>>>> {
    val parts = ArrayList<MultipartBody.Part>()
    for (index in files.indices) {
      var filePath = files[index]
      if (!FileUtils.isVideoFile(filePath) && !isGifFile(filePath)) {
        var options = Tiny.FileCompressOptions()
        options.quality = 88
        val result = Tiny.getInstance().source(filePath).asFile().withOptions(options).compressSync()
        if (result.success) {
          filePath = result.outfile
        }
      }
      val file = File(filePath)
      val body = file.asRequestBody("multipart/form-data".toMediaType())
      // Every part shares the name file, in the same order as the input list.
      var part = MultipartBody.Part.createFormData("file", file.name, body)
      parts.add(part)
    }
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .uploadImages(parts)
  }

  /**
   * Videos get no compression; the file goes up exactly as stored.
   */
  fun uploadVideo(filePath: String): Observable<Response<IJResponse<UploadFileBean>>> {
    val file = File(filePath)
    val body = file.asRequestBody("multipart/form-data".toMediaType())
    var part = MultipartBody.Part.createFormData("file", file.name, body)
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .uploadVideo(part)
  }

  fun uploadVideos(files: List<String>): Observable<Response<IJResponse<List<UploadFileBean>>>> {
    // Builds the same multipart parts as uploadImages, minus compression; order follows the input
    // list.
    val parts = ArrayList<MultipartBody.Part>()
    for (index in files.indices) {
      val file = File(files[index])
      val body = file.asRequestBody("multipart/form-data".toMediaType())
      var part = MultipartBody.Part.createFormData("file", file.name, body)
      parts.add(part)
    }
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .uploadVideos(parts)
  }


  fun version(version: String?, type: String?): Observable<Response<IJResponse<VersionBean>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .version(version, type)
  }

  fun feedback(content: String?): Observable<Response<BaseResponse>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .feedback(content)
  }

  /**
   * post_id and type are both nullable and forwarded unchanged.
   */
  fun systemDetail(post_id: String?, type: Int?): Observable<Response<IJResponse<ContentBean>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .systemDetail(post_id, type)
  }

  fun contactUs(): Observable<Response<IJResponse<IJBean>>> {
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .contactUs()
  }

  fun searchProduct(
    keyword: String?,
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<ProductBean>>>> {
    // The fixed "product" string is the only difference from searchNote and searchUser.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .searchProduct(keyword, "product", pageNum, pageSize)
  }

  fun searchNote(
    keyword: String?,
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<NoteBean>>>> {
    // Sends "note" as the fixed type beside the keyword.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .searchNote(keyword, "note", pageNum, pageSize)
  }


  fun searchUser(
    keyword: String?,
    pageNum: Int,
    pageSize: Int
  ): Observable<Response<IJResponse<List<UserInfoBean>>>> {
    // Sends "user" as the fixed type; keyword may be null and is forwarded.
    return HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java)
      .searchUser(keyword, "user", pageNum, pageSize)
  }

}
