/*
 * Declares the Retrofit service for the app's backend, with one method per HTTP call covering
 * login, uploads, addresses, notes, products, orders, messages and wallet. Retrofit builds the
 * implementation at runtime from these annotations. Each method returns an RxJava Observable that
 * runs the request when subscribed. The payload is wrapped in retrofit2.Response, so HTTP error
 * statuses arrive as emitted values, and the caller checks the status and then the BaseResponse or
 * IJResponse envelope. Writes send a JSON body built from a map, form-encoded fields or multipart
 * parts, while reads pass filters as query or path values.
 */
package com.bellalor.common.http

import com.bellalor.common.bean.ConversationBean
import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.brand.BrandGroupToBBean
import com.bellalor.common.bean.common.ContentBean
import com.bellalor.common.bean.common.IJBean
import com.bellalor.common.bean.common.ImageCodeBean
import com.bellalor.common.bean.common.ShareBean
import com.bellalor.common.bean.common.UploadFileBean
import com.bellalor.common.bean.common.VersionBean
import com.bellalor.common.bean.im.CommentMeBean
import com.bellalor.common.bean.im.FollowMeBean
import com.bellalor.common.bean.im.IMTipBean
import com.bellalor.common.bean.im.LikeMeBean
import com.bellalor.common.bean.im.ReadCountBean
import com.bellalor.common.bean.im.SystemMsgBean
import com.bellalor.common.bean.note.DayPriceBean
import com.bellalor.common.bean.note.NoteBean
import com.bellalor.common.bean.note.NoteCompositeBean
import com.bellalor.common.bean.note.NoteDetailBean
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.bean.order.CommentBean
import com.bellalor.common.bean.order.ConfirmOrderBean
import com.bellalor.common.bean.order.OrderDetailBean
import com.bellalor.common.bean.product.ManageCountBean
import com.bellalor.common.bean.product.ProductBannerBean
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.bean.product.ProductCategoryBean
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.bean.product.ShopsBean
import com.bellalor.common.bean.product.StoreCompositeBean
import com.bellalor.common.bean.trans.SellBeanItem
import com.bellalor.common.bean.trans.TransCountBean
import com.bellalor.common.bean.user.AuthBean
import com.bellalor.common.bean.user.BlackBean
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.bean.user.FansGroupToBBean
import com.bellalor.common.bean.user.LabelBean
import com.bellalor.common.bean.user.LoginResponse
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.bean.wallet.RecordBean
import com.bellalor.common.bean.wallet.WithdrawPageBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import io.reactivex.Observable
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * JvmSuppressWildcards stops Kotlin from emitting wildcard generics such as Map<String, ? extends
 * Object> for parameters typed Map<String, Any>. Retrofit rejects parameter types that contain
 * wildcards, so without it those methods would fail when Retrofit parses them.
 */
@JvmSuppressWildcards
interface Api {

    /**
     * Sends the phone number and SMS code as form fields. The reply is an IJResponse holding a
     * LoginResponse, the same envelope that register, login and wxLogin return.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/login_code")
    fun loginByCode(@Field("phone") phone: String, @Field("v_code") code: String): Observable<Response<IJResponse<LoginResponse>>>

    /**
     * The converter serializes the map as the JSON body, so its keys become the JSON field names.
     * The caller must supply every key the endpoint needs, because nothing here checks them.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/register")
    fun register(@Body map: Map<String, String>): Observable<Response<IJResponse<LoginResponse>>>

    /**
     * Uses the same body shape as register: a string-to-string map sent as JSON.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/login")
    fun login(@Body map: Map<String, String>): Observable<Response<IJResponse<LoginResponse>>>

    /**
     * Returns only the BaseResponse envelope with no typed payload, like every method here typed
     * Observable<Response<BaseResponse>>.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/reset_password")
    fun resetPassword(@Body map: Map<String, String>): Observable<Response<BaseResponse>>

    /**
     * phone and area_code are non-null and always sent. Retrofit leaves from, key_str and
     * captcha_code out of the form when they are null.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/send_sms")
    fun sendSms(@Field("phone") phone: String,
                @Field("area_code") area_code: String,
                @Field("from") from: String?,
                @Field("key_str") key_str: String?,
                @Field("captcha_code") captcha_code: String?): Observable<Response<BaseResponse>>

    /**
     * The Part annotation has no name, so the MultipartBody.Part must already carry its form name
     * and file body. uploadImages posts to the same path and differs only in parsing the reply as
     * a List of UploadFileBean instead of one.
     */
    @Multipart
    @POST("/api/upload_image")
    fun uploadImg(@Part file: MultipartBody.Part): Observable<Response<IJResponse<UploadFileBean>>>

    /**
     * Shares its path with uploadVideos. The two differ only in how the reply is parsed: one
     * UploadFileBean here, a List of them there.
     */
    @Multipart
    @POST("/api/upload_video")
    fun uploadVideo(@Part file: MultipartBody.Part): Observable<Response<IJResponse<UploadFileBean>>>


    //上传多图
    @Multipart
    @POST("/api/upload_image")
    fun uploadImages(@Part list: List<MultipartBody.Part>): Observable<Response<IJResponse<List<UploadFileBean>>>>

    //上传多个视频
    @Multipart
    @POST("/api/upload_video")
    fun uploadVideos(@Part list: List<MultipartBody.Part>): Observable<Response<IJResponse<List<UploadFileBean>>>>

    /**
     * Map<String, Any> lets one JSON body mix numbers, strings and other values. How each value is
     * written depends on the configured converter.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/address/store")
    fun addAddress(@Body map: Map<String, Any>): Observable<Response<BaseResponse>>

    /**
     * address_id is put into the path, so 42 gives /api/user/address/destroy/42. This POST sends
     * no body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/address/destroy/{address_id}")
    fun deleteAddress(@Path("address_id") address_id: Long): Observable<Response<BaseResponse>>

    /**
     * The path id selects the address and the JSON map carries the fields to change.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/address/update/{address_id}")
    fun updateAddress(@Path("address_id") address_id: Long, @Body map: Map<String, Any>): Observable<Response<BaseResponse>>

    /**
     * Returns the whole address list in one call; unlike most list reads here, it takes no page or
     * per_page.
     */
    @GET("/api/user/address/index")
    fun getAddress(): Observable<Response<IJResponse<List<AddressBean>>>>

    /**
     * Reads a profile by user id, while loadUserInfo takes no id. Both parse the reply into
     * UserInfoBean.
     */
    @GET("/api/user/cat_user/{user_id}")
    fun getUserInfo(@Path("user_id") user_id: Long): Observable<Response<IJResponse<UserInfoBean>>>

    /**
     * Values in this map may be null. The converter's null handling decides whether a null entry
     * is sent as JSON null or dropped.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/edit")
    fun updateUserInfo(@Body map: Map<String, String?>): Observable<Response<BaseResponse>>

    /**
     * All six fields are non-null Strings, so each one is always in the form, even when it is
     * empty.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/user/post_auth")
    fun postAuth(@Field("auth_name") name: String,
                 @Field("card") ic: String,
                 @Field("v_code") code: String,
                 @Field("auth_pic1") authPic1: String,
                 @Field("auth_pic2") authPic2: String,
                 @Field("auth_pic3") authPic3: String,
                 ): Observable<Response<BaseResponse>>

    /**
     * The code travels as a query value on a GET, so it is part of the URL rather than a body.
     */
    @GET("/api/user/auth/get_auth")
    fun getUserAuth(@Query("v_code") v_code: String): Observable<Response<IJResponse<AuthBean>>>

    @GET("/api/user/detail")
    fun loadUserInfo(): Observable<Response<IJResponse<UserInfoBean>>>

    /**
     * A null category_id is dropped from the query. For example, (null, 1, 20) sends only
     * ?page=1&per_page=20.
     */
    @GET("/api/notes/hot_lst")
    fun recommendNoteList(@Query("category_id") category_id: Long?, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    @GET("/api/notes/my_lst")
    fun myNoteList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    /**
     * A null userId leaves the user filter out entirely rather than sending an empty value.
     */
    @GET("/api/notes/new_lst")
    fun newNoteList(@Query("user_id") userId: Long?, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    /**
     * Unlike the other note lists, this one parses its items as NoteDetailBean, not NoteBean.
     */
    @GET("/api/notes/star_lst")
    fun followNoteList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteDetailBean>>>>

    @GET("/api/user/label/lst")
    fun labelList(): Observable<Response<IJResponse<List<LabelBean>>>>

    /**
     * Same path as contactUs. The two differ only in the bean the payload is parsed into:
     * ShareBean here, IJBean there.
     */
    @GET("/api/system/contact")
    fun shareData(): Observable<Response<IJResponse<ShareBean>>>

    /**
     * state is optional. When it is null it is left out of the query and only paging is sent.
     */
    @GET("/api/products/my_lst")
    fun myProducts(@Query("state") state: Int?, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<ProductBean>>>>

    /**
     * Reads from the favorite note list path. A null userId omits the user filter.
     */
    @GET("/api/favorite/note/lst")
    fun noteList(@Query("user_id") userId: Long?, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    /**
     * Reads from the favorite product list path, with the same null handling for userId as
     * noteList.
     */
    @GET("/api/favorite/product/lst")
    fun productList(@Query("user_id") userId: Long?, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<ProductBean>>>>

    /**
     * A null content leaves the field out, so the form is then sent empty.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/feedback/store")
    fun feedback(@Field("content") content: String?): Observable<Response<BaseResponse>>

    /**
     * The target user's id goes in the path and no body is sent.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/block/{user_id}")
    fun block(@Path("user_id") user_id: Long): Observable<Response<BaseResponse>>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/label/follow/{label_id}")
    fun addLabel(@Path("label_id") label_id: Long): Observable<Response<BaseResponse>>

    /**
     * page and per_page are plain Ints and are always sent. systemList, zanList, followList and
     * commentList share this paging shape and differ only in the item bean.
     */
    @GET("/api/notification/system_lst")
    fun systemList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<SystemMsgBean>>>>

    /**
     * Both filters are nullable. With both null, the request has no query string at all.
     */
    @GET("/api/system/posts/detail")
    fun systemDetail(@Query("post_id") post_id: String?, @Query("type") type: Int?): Observable<Response<IJResponse<ContentBean>>>

    /**
     * key_str is an Int here, while sendSms takes key_str as a nullable String field. A value
     * passed from one call to the other must be converted to text.
     */
    @GET("/api/captcha")
    fun captcha(@Query("key_str") key_str: Int): Observable<Response<IJResponse<ImageCodeBean>>>

    @GET("/api/notification/zan_lst")
    fun zanList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<LikeMeBean>>>>

    @GET("/api/notification/follow_lst")
    fun followList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<FollowMeBean>>>>

    @GET("/api/notification/comment_lst")
    fun commentList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<CommentMeBean>>>>



    @GET("/api/notes/page_data")
    fun noteComposite(): Observable<Response<IJResponse<NoteCompositeBean>>>

    @GET("/api/topic/lst")
    fun topicList(): Observable<Response<IJResponse<List<TopicBean>>>>

    /**
     * Same path as brandListByGroup, but this method parses the reply as a plain List. A given
     * groupByInitials value should go with the method whose parse type matches the reply it
     * produces.
     */
    @GET("/api/brand/lst")
    fun brandList(@Query("groupByInitials") groupByInitials: Int?): Observable<Response<IJResponse<List<BrandBean>>>>

    /**
     * Both filters are nullable and dropped when null. The reply is parsed as a single
     * BrandGroupToBBean rather than a list.
     */
    @GET("/api/brand/lst")
    fun brandListByGroup(@Query("groupByInitials") groupByInitials: Int?, @Query("keyword") keyword: String?): Observable<Response<IJResponse<BrandGroupToBBean>>>

    /**
     * publishNote, addComment and editNote each post a free-form JSON map. The caller chooses the
     * keys, and nothing here checks them.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/notes/post_note")
    fun publishNote(@Body map: Map<String, Any>): Observable<Response<BaseResponse>>


    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/notes/post_comment")
    fun addComment(@Body map: Map<String, Any>): Observable<Response<BaseResponse>>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/notes/edit_note")
    fun editNote(@Body map: Map<String, Any>): Observable<Response<BaseResponse>>


    /**
     * Posts to the products edit path, while publishProduct posts to post_product. Both take the
     * same free-form map type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/products/edit")
    fun postProduct(@Body map: Map<String, Any>): Observable<Response<BaseResponse>>

    /**
     * The price is written with Float.toString, so 12.5f is sent as 12.5. From 10^7 upward it
     * switches to exponent form, such as 1.0E7.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/products/down_price")
    fun downPrice(@Field("product_id") product_id: Long,
                  @Field("new_price") price: Float,
    ): Observable<Response<BaseResponse>>

    /**
     * Every filter except page and per_page is nullable and dropped when null, so with all filters
     * null only ?page=1&per_page=20 is sent. The price bounds are Floats written with
     * Float.toString, in the same form as in downPrice.
     */
    @GET("/api/products/lst")
    fun products(@Query("keyword") keyword: String?,
                 @Query("category_id") category_id: Long?,
                 @Query("sys_category_id") sys_category_id: Long?,
                 @Query("brand_id") brand_id: Long?,
                 @Query("between_price_min") betweenPriceMin: Float?,
                 @Query("between_price_max") betweenPriceMax: Float?,
                 @Query("sort_price") sort_price: String?,
                 @Query("page") page: Int,
                 @Query("per_page") per_page: Int,
                 @Query("user_id") user_id: Long?
    ): Observable<Response<IJResponse<List<ProductBean>>>>

    /**
     * The topic id goes in the path. The reply is a single TopicBean.
     */
    @GET("/api/topic/detail/{topic_id}")
    fun topicDetail(@Path("topic_id") topic_id: Long): Observable<Response<IJResponse<TopicBean>>>

    /**
     * A GET has no body, so this JSON header travels only as a request header. The topic id goes
     * in the path and paging goes in the query.
     */
    @GET("/api/topic/hot_lst/{topic_id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun hotNotes(@Path("topic_id") topic_id: Long, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    /**
     * Same shape as hotNotes; only the path segment new_lst differs.
     */
    @GET("/api/topic/new_lst/{topic_id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun newNotes(@Path("topic_id") topic_id: Long, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    /**
     * note_id is a non-null Long, so the path always holds a concrete id.
     */
    @GET("/api/notes/detail/{note_id}")
    fun noteDetail(@Path("note_id") note_id: Long): Observable<Response<IJResponse<NoteDetailBean>>>

    /**
     * brand_id is nullable, but Retrofit throws IllegalArgumentException for a null path value, so
     * callers must pass an id.
     */
    @GET("api/brand/detail/{brand_id}")
    fun brandDetail(@Path("brand_id") brand_id: Long?): Observable<Response<IJResponse<BrandBean>>>

    /**
     * category_id fills the path. The reply is a plain brand list with no paging.
     */
    @GET("/api/brand/lst_category/{category_id}")
    fun moreBrandList(@Path("category_id") category_id: Long): Observable<Response<IJResponse<List<BrandBean>>>>

    //取关
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/follow/{user_id}")
    fun cancelOrStar(@Path("user_id") user_id: Long): Observable<Response<BaseResponse>>

    // 探索点赞, 取消
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/notes/like_note/{note_id}")
    fun likeNote(@Path("note_id") note_id: Long): Observable<Response<BaseResponse>>

    // 收藏或取消
    // note - 探索   product -商品
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/notes/favorite_note/{note_id}")
    fun favoriteNote(@Path("note_id") note_id: Long): Observable<Response<BaseResponse>>

    /**
     * Product counterpart of favoriteNote: one POST per product id, with no body and only the
     * envelope in reply.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/products/favorite_product/{product_id}")
    fun favoriteProduct(@Path("product_id") product_id: Long): Observable<Response<BaseResponse>>

    /**
     * The product id fills the path and paging goes in the query, with both page values always
     * sent.
     */
    @GET("/api/products/relation_product/{product_id}")
    fun relationProducts(@Path("product_id") product_id: Long, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<ProductBean>>>>

    /**
     * Parses the reply as ProductDetailBean, the richer product type, rather than ProductBean.
     */
    @GET("/api/products/detail/{product_id}")
    fun productDetail(@Path("product_id") product_id: Long): Observable<Response<IJResponse<ProductDetailBean>>>

    /**
     * The brand id fills the path. Items parse as ProductBean and paging is always sent.
     */
    @GET("/api/brand/product_lst/{brand_id}")
    fun productsByBrandId(@Path("brand_id") brand_id: Long, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<ProductBean>>>>

    /**
     * parentId is a non-null Long, so the parent filter is always in the query.
     */
    @GET("/api/products/category_lst")
    fun categoryList(@Query("parent_id") parentId: Long): Observable<Response<IJResponse<List<ProductCategoryBean>>>>

    /**
     * One of two comments overloads. This one takes a Long note id and parses the note
     * CommentBean, written fully qualified because the imported CommentBean is the order one.
     */
    @GET("/api/notes/comments/{note_id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun comments(@Path("note_id") note_id: Long, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<com.bellalor.common.bean.note.CommentBean>>>>

    /**
     * Paged notes for one brand, with the brand id in the path.
     */
    @GET("/api/brand/notes_lst/{brand_id}")
    fun notesByBrandId(@Path("brand_id") brandId: Long, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    /**
     * The JSON header is sent on a body-less GET. Only paging is passed.
     */
    @GET("/api/system/day_prices")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun dayPrices(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<DayPriceBean>>>>

    /**
     * searchNote, searchProduct and searchUser share /api/search and differ only in their parse
     * type. t is sent as given, so the caller must pass the t value whose results fit the chosen
     * method's bean.
     */
    @GET("/api/search")
    fun searchNote(@Query("keyword") keyword: String?, @Query("t") t: String, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    /**
     * Product variant of the shared search call. A null keyword is dropped from the query.
     */
    @GET("/api/search")
    fun searchProduct(@Query("keyword") keyword: String?, @Query("t") t: String, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<ProductBean>>>>

    /**
     * User variant of the shared search call, parsing items as UserInfoBean.
     */
    @GET("/api/search")
    fun searchUser(@Query("keyword") keyword: String?, @Query("t") t: String, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<UserInfoBean>>>>


    /**
     * Sends the openid and a type string as form fields; both are non-null and always sent. The
     * reply is a LoginResponse, as for the other login calls.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/check_openid")
    fun wxLogin(@Field("openid") openId: String, @Field("type") type: String): Observable<Response<IJResponse<LoginResponse>>>

    /**
     * Like updateUserInfo, this map allows null values, so the converter decides how they appear.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/user/bind_phone")
    fun bindPhone(@Body map: Map<String, String?>): Observable<Response<BaseResponse>>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/products/post_product")
    fun publishProduct(@Body map: Map<String, Any>): Observable<Response<BaseResponse>>

    /**
     * The product id fills the path and no body is sent.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/products/activation/{product_id}")
    fun activationProduct(@Path("product_id") product_id: Long): Observable<Response<BaseResponse>>

    /**
     * Takes no parameters and returns one ManageCountBean.
     */
    @GET("/api/products/manage_count")
    fun manageCount(): Observable<Response<IJResponse<ManageCountBean>>>

    /**
     * Takes no parameters and returns a single StoreCompositeBean rather than a list.
     */
    @GET("/api/products/page_data")
    fun storeComposite(): Observable<Response<IJResponse<StoreCompositeBean>>>


    /**
     * The order number travels as form field no. A null no leaves the form empty.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/order/confirm_receipt")
    fun confirmReceipt(@Field("no") no: String?): Observable<Response<BaseResponse>>

    /**
     * Both query values are nullable. With both null, the confirm page is requested with no query.
     */
    @GET("/api/order/confirm_page")
    fun confirmPage(@Query("product_id") product_id: Long?, @Query("buy_num") buy_num: Int?): Observable<Response<IJResponse<ConfirmOrderBean>>>

    /**
     * orderDetail, the order comments overload, cancelOrder, tipShip and tipReceived all put a
     * nullable String order number in the path. Retrofit throws IllegalArgumentException when that
     * value is null.
     */
    @GET("/api/order/detail/{no}")
    fun orderDetail(@Path("no") no: String?): Observable<Response<IJResponse<OrderDetailBean>>>

    /**
     * Order overload of comments. Kotlin picks it over the note overload because its first
     * argument is a String? rather than a Long.
     */
    @GET("/api/order/comments/{no}")
    fun comments(@Path("no") no: String?,
                 @Query("page") page: Int,
                 @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<CommentBean>>>>

    /**
     * The order number fills the path and no body is sent.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/order/cancel/{no}")
    fun cancelOrder(@Path("no") no: String?): Observable<Response<BaseResponse>>

    /**
     * The path starts at /home rather than /api. The payload is a bare list of strings.
     */
    @GET("/home/banners")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun banners():Observable<Response<IJResponse<List<String>>>>

    /**
     * Paged fans list, with items parsed as FansBean.
     */
    @GET("/api/user/fans_list")
    fun fansList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<FansBean>>>>

    /**
     * All three fields are nullable, and each is left out of the form when null.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/order/deliver")
    fun deliver(@Field("no") no: String?,
              @Field("delivery_type") type : String?,
              @Field("delivery_id") id: String?
    ): Observable<Response<BaseResponse>>

    /**
     * user_id is nullable but used as a path value, where null makes Retrofit throw. shopNewStar
     * sends it as a query instead and simply omits it when null.
     */
    @GET("/api/products/shop_new_lst/{user_id}")
    fun shopNewList(@Path("user_id") user_id: Long?): Observable<Response<IJResponse<List<ProductDetailBean>>>>

    /**
     * A null user_id is dropped from the query. Items parse as FansBean.
     */
    @GET("/api/products/shop_new_star")
    fun shopNewStar(@Query("user_id") user_id: Long?): Observable<Response<IJResponse<List<FansBean>>>>

    /**
     * Nullable path value, with the same null rule as shopNewList. The reply is one ShopsBean.
     */
    @GET("/api/products/shop_new_store/{user_id}")
    fun shopNewStore(@Path("user_id") user_id: Long?): Observable<Response<IJResponse<ShopsBean>>>

    /**
     * Same path as businessComments. Here user_id is nullable, and as a path value null throws.
     */
    @GET("/api/products/store_comments/{user_id}")
    fun storeComments(@Path("user_id") user_id: Long?,
                      @Query("page") page: Int,
                      @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<CommentBean>>>>

    /**
     * brand_id is optional and dropped when null, while paging is always sent. Items parse as
     * ProductDetailBean.
     */
    @GET("/api/notes/self_relation")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun selfRelation(@Query("brand_id") brand_id: Long?, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<ProductDetailBean>>>>

    /**
     * note_id is nullable but fills the path, so a null id throws before any request is made.
     */
    @GET("/api/notes/relation_note/{note_id}")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun relationNote(@Path("note_id") note_id: Long?, @Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<NoteBean>>>>

    /**
     * Takes no parameters and returns a list of ProductBannerBean.
     */
    @GET("/api/system/product_banner")
    fun storeBanner(): Observable<Response<IJResponse<List<ProductBannerBean>>>>

    /**
     * Shares /api/system/contact with shareData but parses the payload as IJBean.
     */
    @GET("/api/system/contact")
    fun contactUs(): Observable<Response<IJResponse<IJBean>>>

    /**
     * file carries imageList as one String, so several pictures must be joined into a single value
     * before the call. level is an Int? sent as decimal text and dropped when null.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/order/post_comment")
    fun postComment(@Field("no") no: String?, @Field("level") level: Int?,
                    @Field("content") content: String?, @Field("file") imageList: String?
    ): Observable<Response<BaseResponse>>


    /**
     * Posts to the note delete path with the note id and no body, the same operation as
     * deleteNote.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/notes/delete_note/{note_id}")
    fun noteDel(@Path("note_id") note_id: Long): Observable<Response<BaseResponse>>

    /**
     * The comment id fills the path and no body is sent.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/notes/delete_comment/{comment_id}")
    fun deleteComment(@Path("comment_id") comment_id: Long): Observable<Response<BaseResponse>>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/notes/delete_note/{note_id}")
    fun deleteNote(@Path("note_id") note_id: Long): Observable<Response<BaseResponse>>

    /**
     * One POST per comment id with no body. The reply is only the envelope.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/api/notes/like_comment/{comment_id}")
    fun likeComment(@Path("comment_id") comment_id: Long): Observable<Response<BaseResponse>>

    /**
     * Both query values are nullable and dropped when null.
     */
    @GET("/api/system/check_version")
    fun version(@Query("client_version") version: String?, @Query("client_type") type: String?): Observable<Response<IJResponse<VersionBean>>>

    /**
     * Paged conversation list, with items parsed as ConversationBean.
     */
    @GET("/api/message/msg_lst")
    fun conversationList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<ConversationBean>>>>

    /**
     * The conversation key goes in form field msg_key. A null value sends an empty form.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/message/clear_unread")
    fun clearUnRead(@Field("msg_key") id: String?): Observable<Response<BaseResponse>>

    /**
     * There is no FormUrlEncoded annotation and no body parameter, so Retrofit sends an empty body
     * while the Content-Type header goes out as given.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/order/tip_ship/{no}")
    fun tipShip(@Path("no") no: String?): Observable<Response<BaseResponse>>

    /**
     * Same shape as tipShip, with only the path segment tip_received differing.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/order/tip_received/{no}")
    fun tipReceived(@Path("no") no: String?): Observable<Response<BaseResponse>>

    /**
     * The target account goes in form field to_account and is dropped when null.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/message/create_msg")
    fun createConversation(@Field("to_account") to_account: String?): Observable<Response<BaseResponse>>

    /**
     * Takes no parameters and returns one IMTipBean.
     */
    @GET("/api/message/trans_tip")
    fun transTip(): Observable<Response<IJResponse<IMTipBean>>>

    /**
     * Calls the same path as storeComments but takes a non-null user_id, so the path value is
     * always present.
     */
    @GET("/api/products/store_comments/{user_id}")
    fun businessComments(@Path("user_id") user_id: Long,
                         @Query("page") page: Int,
                         @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<CommentBean>>>>

    @GET("/api/notification/read_count")
    fun readCount(): Observable<Response<IJResponse<ReadCountBean>>>

    @GET("/api/trans/trans_count")
    fun transCount(): Observable<Response<IJResponse<TransCountBean>>>

    /**
     * mySells and myBuys share the paging shape and both parse items as SellBeanItem.
     */
    @GET("/api/trans/my_sells")
    fun mySells(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<SellBeanItem>>>>

    @GET("/api/trans/my_buys")
    fun myBuys(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<SellBeanItem>>>>

    /**
     * All three fields are non-null and always sent. The captcha argument goes out as v_code.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/user/asset/bind_account")
    fun bindAccount(@Field("account") account: String, @Field("name") name: String, @Field("v_code") captcha: String): Observable<Response<BaseResponse>>

    @GET("/api/user/asset/records")
    fun records(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<RecordBean>>>>

    @GET("/api/user/asset/withdraw_page")
    fun withdrawPage(): Observable<Response<IJResponse<WithdrawPageBean>>>

    /**
     * money is a String, so the amount goes out exactly as the caller formats it, such as 12.50,
     * with no Float.toString step as in downPrice.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/user/asset/withdraw")
    fun withdraw(@Field("w_type") w_type: String, @Field("money") money: String, @Field("v_code") captcha: String): Observable<Response<BaseResponse>>

    /**
     * Paged blocked-user list, with items parsed as BlackBean.
     */
    @GET("/api/user/black_lst")
    fun blackList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<BlackBean>>>>

    /**
     * Paged follow list, parsed with the same FansBean as fansList.
     */
    @GET("/api/user/stars_list")
    fun starsList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<FansBean>>>>

    /**
     * Takes only a keyword and no paging. A null keyword sends no query, and the reply is one
     * grouped bean.
     */
    @GET("/api/user/stars_list_group")
    fun starsListGroup(@Query("keyword") keyword : String?): Observable<Response<IJResponse<FansGroupToBBean>>>

    /**
     * Reads the system posts list but parses items as SystemMsgBean, the same bean systemList
     * uses.
     */
    @GET("/api/system/posts/lst")
    fun activityList(@Query("page") page: Int, @Query("per_page") per_page: Int): Observable<Response<IJResponse<List<SystemMsgBean>>>>

    /**
     * The payload is a plain string map rather than a bean, so values are looked up by key at the
     * call site.
     */
    @GET("/api/system/tip_content")
    fun authTipContent(): Observable<Response<IJResponse<Map<String,String>>>>



}
