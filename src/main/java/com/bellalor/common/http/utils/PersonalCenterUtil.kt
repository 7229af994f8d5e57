/*
 * Collects the user-centre endpoints of Api: profile read and update, shop and merchant comments,
 * password reset, phone binding, identity verification, addresses, fans and follows, labels, a
 * user's notes and products, brands, trade counts and lists, and blocking. Each method ends in the
 * shared HttpUtils.getInstance().ConfigGlobalHttpUtils().createService(Api::class.java) chain and
 * returns the Api Observable unchanged for the caller to subscribe to. Most methods forward their
 * arguments directly. updateUserInfo, addAddress and updateAddress first keep only the non-null
 * fields in a HashMap, while resetPassword and bindPhone always fill a fixed set of keys. The
 * short list overloads pass a null userId to their longer versions.
 */
package com.bellalor.common.http.utils

import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.bean.order.CommentBean
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.bean.trans.SellBeanItem
import com.bellalor.common.bean.trans.TransCountBean
import com.bellalor.common.bean.user.AuthBean
import com.bellalor.common.bean.user.BlackBean
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.bean.user.FansGroupToBBean
import com.bellalor.common.bean.user.LabelBean
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.Api
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.gardalix.rxhttputils.http.HttpUtils
import io.reactivex.Observable
import java.util.HashMap
import retrofit2.Response

/**
 * 用户相关，含获取用户信息、修改用户信息、关注、地址管理相关
 */
object PersonalCenterUtil {
    /**
     * 获取用户信息
     */
    fun getUserInfo(userId: Long): Observable<Response<IJResponse<UserInfoBean>>> {
        // userId is required here, whereas storeComments takes a nullable one.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .getUserInfo(userId)
    }

    /**
     * 店铺评论列表
     */
    fun storeComments(userId: Long?, pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<CommentBean>>>> {
        // Returns the order CommentBean type, the same element type as businessComments, although
        // the two call different Api methods.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .storeComments(userId, pageNum, pageSize)
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(
        nickname: String?,
        gender: String?,
        birthday: String?,
        avatar: String?,
        slogan: String?,
        title: String?
    ): Observable<Response<BaseResponse>> {
        // Only non-null arguments become entries, so a partial update sends just the fields given;
        // for example, updateUserInfo("x", null, null, null, null, null) sends only nickname. The
        // map is declared with String? values but never holds a null.
        val data = HashMap<String, String?>()
        nickname?.let {
            data["nickname"] = it
        }
        gender?.let {
            data["gender"] = it
        }
        birthday?.let {
            data["birthday"] = it
        }
        avatar?.let {
            data["avatar"] = it
        }
        slogan?.let {
            data["slogan"] = it
        }
        title?.let {
            data["title"] = it
        }
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .updateUserInfo(data)
    }

    /**
     * 商家评论列表
     * @param userId 商家
     * @param pageNum 页码
     * @param pageSize 行数
     */
    fun businessComments(
        userId: Long,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<CommentBean>>>> {
        // userId is non-null here, unlike storeComments, and the paging values are forwarded as
        // given.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .businessComments(userId, pageNum, pageSize)
    }

    /**
     * reset password
     */
    fun resetPassword(phone: String, newPassword: String, vCode: String): Observable<Response<BaseResponse>> {
        // All three keys are always present because every parameter is non-null. The values are
        // put in exactly as passed, with no trimming or encoding here.
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["new_password"] = newPassword
        map["v_code"] = vCode
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .resetPassword(map)
    }

    /**
     * GetUserAuthBean
     */
    fun getUserAuth(v_code: String): Observable<Response<IJResponse<AuthBean>>> {
        // The single v_code string is the only input and is forwarded unchanged.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .getUserAuth(v_code)
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(
        phone: String,
        authCode: String?,
        vCode: String
    ): Observable<Response<BaseResponse>> {
        // Unlike the optional-field builders, this map always gets all three keys. phone is stored
        // under new_phone, and auth_code is put in even when authCode is null, so the map may hold
        // a null value.
        val map = HashMap<String, String?>()
        map["new_phone"] = phone
        map["auth_code"] = authCode
        map["v_code"] = vCode
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .bindPhone(map)
    }

    /**
     * 提交认证
     */
    fun postAuth(
        authName: String,
        card: String,
        vCode: String,
        auth_pic1: String,
        auth_pic2: String,
        auth_pic3: String
    ): Observable<Response<BaseResponse>> {
        // The six verification values go to Api.postAuth by position, in the order authName, card,
        // vCode, auth_pic1, auth_pic2, auth_pic3. Swapping them here would send values in the
        // wrong slots without any compile error, since all are Strings.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .postAuth(
                authName,
                card, vCode, auth_pic1, auth_pic2, auth_pic3
            )
    }

    /**
     *  authTipContentBean
     */
    fun authTipContent(): Observable<Response<IJResponse<Map<String, String>>>> {
        // The body is a plain string-to-string map rather than a dedicated bean.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .authTipContent()
    }

    /**
     * 获取全部地址
     */
    fun getAddress(): Observable<Response<IJResponse<List<AddressBean>>>> {
        // Takes no arguments and is not paged; the whole address list comes back in one response.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .getAddress()
    }

    /**
     * 添加地址
     */
    fun addAddress(
        province: String?,
        city: String?,
        district: String?,
        address: String?,
        zip: String?,
        contactName: String?,
        contactPhone: String?,
        default: Boolean?
    ): Observable<Response<BaseResponse>> {
        // Uses the same null-skipping as updateUserInfo, but the values are Any, so default stays
        // a Boolean. For example, passing only city and default=false gives {city=...,
        // default=false}. contactName and contactPhone are sent under contact_name and
        // contact_phone.
        val data = HashMap<String, Any>()
        province?.let {
            data["province"] = it
        }
        city?.let {
            data["city"] = it
        }
        district?.let {
            data["district"] = it
        }
        address?.let {
            data["address"] = it
        }
        zip?.let {
            data["zip"] = it
        }
        contactName?.let {
            data["contact_name"] = it
        }
        contactPhone?.let {
            data["contact_phone"] = it
        }
        default?.let {
            data["default"] = it
        }
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .addAddress(data)
    }

    /**
     * 更新地址
     */
    fun updateAddress(
        addressId: Long,
        province: String?,
        city: String?,
        district: String?,
        address: String?,
        zip: String?,
        contactName: String?,
        contactPhone: String?,
        default: Boolean?
    ): Observable<Response<BaseResponse>> {
        // Builds the same field map as addAddress. The target address is passed to
        // Api.updateAddress as addressId beside the map, not inside it, so a call with every field
        // null sends an empty map for that id.
        val data = HashMap<String, Any>()
        province?.let {
            data["province"] = it
        }
        city?.let {
            data["city"] = it
        }
        district?.let {
            data["district"] = it
        }
        address?.let {
            data["address"] = it
        }
        zip?.let {
            data["zip"] = it
        }
        contactName?.let {
            data["contact_name"] = it
        }
        contactPhone?.let {
            data["contact_phone"] = it
        }
        default?.let {
            data["default"] = it
        }
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .updateAddress(addressId, data)
    }

    /**
     * 删除地址
     */
    fun deleteAddress(addressId: Long): Observable<Response<BaseResponse>> {
        // Only the non-null addressId is sent; no map is built for deletion.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .deleteAddress(addressId)
    }

    /**
     * 粉丝列表
     */
    fun fansList(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<FansBean>>>> {
        // fansList and starsList both yield FansBean items and differ only in the Api method
        // called.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .fansList(pageNum, pageSize)
    }

    /**
     * 关注列表
     */
    fun starsList(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<FansBean>>>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .starsList(pageNum, pageSize)
    }

    /**
     * cancelOrStar
     */
    fun cancelOrStar(userId: Long): Observable<Response<BaseResponse>> {
        // No follow state is read or passed here; the single userId is all the request carries.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .cancelOrStar(userId)
    }

    /**
     * 获取关注用户名列表
     */
    fun starsListGroup(keyword: String?): Observable<Response<IJResponse<FansGroupToBBean>>> {
        // keyword is nullable and passed as is; the result is one FansGroupToBBean, not a paged
        // list.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .starsListGroup(keyword)
    }

    /**
     * 获取用户标签列表
     */
    fun labelList(): Observable<Response<IJResponse<List<LabelBean>>>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .labelList()
    }

    /**
     * 添加标签
     */
    fun addLabel(labelId: Long): Observable<Response<BaseResponse>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .addLabel(labelId)
    }

    /**
     * 自己笔记列表
     */
    fun noteList(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<NoteBean>>>> {
        // Delegates with a null userId to the overload below, so both reach Api.noteList.
        return noteList(null, pageNum, pageSize)
    }

    /**
     * 用户笔记列表
     */
    fun noteList(
        userId: Long?,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<NoteBean>>>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .noteList(userId, pageNum, pageSize)
    }

    /**
     * 自己商品列表
     */
    fun productList(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<ProductBean>>>> {
        // Delegates with a null userId to the overload below, so both reach Api.productList.
        return productList(null, pageNum, pageSize)
    }

    /**
     * 用户商品列表
     */
    fun productList(
        userId: Long?,
        pageNum: Int,
        pageSize: Int
    ): Observable<Response<IJResponse<List<ProductBean>>>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .productList(userId, pageNum, pageSize)
    }

    /**
     * 品牌列表
     */
    fun brandList(categoryId: Long): Observable<Response<IJResponse<List<BrandBean>>>> {
        // Calls Api.moreBrandList, not a method named brandList, and categoryId is required.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .moreBrandList(categoryId)
    }

    /**
     * trans count
     */
    fun transCount(): Observable<Response<IJResponse<TransCountBean>>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .transCount()
    }

    /**
     * mySells
     */
    fun mySells(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<SellBeanItem>>>> {
        // mySells and myBuys return the same SellBeanItem element type and differ only in the Api
        // method called.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .mySells(pageNum, pageSize)
    }

    /**
     * myBuys
     */
    fun myBuys(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<SellBeanItem>>>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .myBuys(pageNum, pageSize)
    }

    /**
     * block
     */
    fun block(userId: Long): Observable<Response<BaseResponse>> {
        // Sends only userId; there is no matching unblock call in this object.
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .block(userId)
    }

    /**
     * blackList
     */
    fun blackList(pageNum: Int, pageSize: Int): Observable<Response<IJResponse<List<BlackBean>>>> {
        return HttpUtils.getInstance()
            .ConfigGlobalHttpUtils()
            .createService(Api::class.java)
            .blackList(pageNum, pageSize)
    }
}
