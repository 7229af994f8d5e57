/*
 * Shows one product's detail page and lets a viewer buy, favourite, follow the seller or chat, or
 * lets the owner manage the product. initView reads the productId and isFromManage extras and
 * shows either the management bar or the buy bar. initData fetches the detail and hands each part
 * of the result to updateUserInfo, updateProductInfo, updateShopInfo and updateMoreProduct, which
 * fill views and attach click listeners. The fetched ProductDetailBean is kept in productBean and
 * read later by the price dialog, edit, chat and SKU dialog, so those actions depend on a detail
 * load having succeeded first. Following a user or changing the price calls initData again so the
 * page redraws from server data, while shelf and favourite changes only flip the view they touch.
 */
package com.bellalor.www.activity.store

import android.content.Intent
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.flyco.roundview.RoundTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.bean.product.ShopsBean
import com.bellalor.common.bean.user.LabelBean
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.http.utils.StoreUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.publish.PublishProductActivity
import com.bellalor.www.activity.user.order.OrderConfirmActivity
import com.bellalor.www.adapter.ProductAttrListAdapter
import com.bellalor.www.adapter.SellProductAdapter
import com.bellalor.www.bean.XBannerBean
import com.bellalor.www.dialog.ProductDownPriceDialog
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.im.chat.ChatActivity
import com.bellalor.www.im.helper.CustomCardMessage
import com.bellalor.www.type.ProductTypeEnum
import com.bellalor.www.widget.ProductSkuDialog
import com.stx.xhb.androidx.XBanner
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.base.widget.CircleImageView
import com.gardalix.base.widget.EmoRatingView
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import com.gardalix.ushare.widget.UMengSharePopupWindow
import com.zhy.view.flowlayout.FlowLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import retrofit2.Response

/**
 * Each network action follows one pattern: it subscribes on the io scheduler, observes on the main
 * thread so the callbacks can touch views, treats 200/201/204 as success and returns early, and
 * otherwise builds a message to toast.
 */
class ProductDetailActivity : BaseActivity() {
    /**
     * Set from the intent extra in initView; the other methods read it with a null check before
     * any request.
     */
    private var productId: Long? = null
    /**
     * Chooses management mode: it decides which bottom bar shows, whether the shelf button gets a
     * label, and whether initManageButtons runs.
     */
    private var isFromManage = false
    /**
     * Holds null until the first initData succeeds, and is replaced on every later reload.
     */
    private var productBean: ProductDetailBean? = null

    override fun getLayoutId(): Int {
        return R.layout.prodcut_detail_layout
    }

    override fun initView() {
        // getLongExtra returns 0 when the extra is absent, so this holds 0 rather than null in
        // that case.
        productId = intent.getLongExtra("productId", 0)
        isFromManage = intent.getBooleanExtra("isFromManage", false)

        // The two bottom bars are shown one at a time, and the management listeners are only
        // attached in management mode.
        if (isFromManage) {
            findViewById<LinearLayout>(R.id.layout_manager_product).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
            initManageButtons()
        } else {
            findViewById<LinearLayout>(R.id.layout_manager_product).visibility = View.GONE
            findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // The share link comes from SPStaticUtils under "downloadLink". An empty or missing
            // value shows an error toast and opens no popup.
            val downloadLink = SPStaticUtils.getString("downloadLink", "")
            if (!StringUtils.isEmpty(downloadLink)) {
                val popupWindow = UMengSharePopupWindow(this,"i酱",downloadLink,"点击下载")
                popupWindow.setDropUp()
                popupWindow.showAtLocation(this, it, Gravity.BOTTOM, 0, 0)
            } else ToastUtils.showLong(this, "分享地址错误")

        }

        // commitAllowingStateLoss lets the replace go through even if the state has already been
        // saved, and the recommend list is built from this productId.
        if(productId != null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_recommend, ProductListFragment(ProductTypeEnum.TYPE_RECOMMEND,productId,null))
                .commitAllowingStateLoss()
        }

    }

    /**
     * Wires the shelf, price and edit buttons. It is called only from initView in management mode.
     */
    private fun initManageButtons() {
        // 下架
        findViewById<RoundTextView>(R.id.tv_product_down).setOnClickListener {
            // Shows the progress dialog before subscribing, and each callback below dismisses it,
            // because the doOnSubscribe and doFinally blocks here do nothing.
            if (productId != null) {
                showProgressDialog()
                // On success the server result is not reloaded. The button label alone records the
                // new shelf state.
                StoreUtil.activationProduct(productId!!)?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe {
                    }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally {
                    }
                    ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                        override fun isHideToast(): Boolean = true
                        override fun onSuccess(t: Response<BaseResponse>) {
                            // Builds the toast text for any non-2xx code: the BaseResponse message
                            // when a body is present, otherwise the HTTP reason phrase from
                            // t.message(). Retrofit leaves body() null for non-2xx responses, so
                            // these branches get t.message() in practice.
                            val errorMsg: String? = when (t.code()) {
                                200, 204, 201 -> {
                                    dismissProgressDialog()
                                    val tvProductDown = findViewById<RoundTextView>(R.id.tv_product_down)
                                    // The state is read back from the label that updateProductInfo
                                    // set from onSale. For example, "下架" becomes "上架" after a
                                    // successful call, and the reverse.
                                    if (tvProductDown.text == "下架") {
                                        tvProductDown.text = "上架"
                                    } else {
                                        tvProductDown.text = "下架"
                                    }
                                    return
                                }
                                429, 500, 400 -> {
                                    if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                                }
                                401 -> if (t.body() != null) (t.body() as BaseResponse).message else t.message()
                                403, 404 -> {
                                    if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                                }
                                else -> if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                            }
                            dismissProgressDialog()
                            ToastUtil.toastShort(
                                this@ProductDetailActivity,
                                errorMsg
                            )
                        }

                        override fun onFailure(errorMsg: String?) {
                            dismissProgressDialog()
                            ToastUtil.toastShort(
                                this@ProductDetailActivity,
                                errorMsg
                            )
                        }

                    })

            }
        }

        // 改价
        findViewById<RoundTextView>(R.id.tv_product_down_price).setOnClickListener {
            // productBean is null until the detail has loaded, so the dialog cannot open yet and a
            // "loading" toast is shown instead.
            if (productBean != null) {
                val dialog =
                    ProductDownPriceDialog(this)
                // The dialog gets the current detail bean. Its commit callback below gives back
                // the entered price.
                dialog.productDetailBean = productBean
                dialog.productDownPriceListener = object :
                    ProductDownPriceDialog.ProductDownPriceListener {
                    override fun commit(result: Float?) {
                        // A null price or id sends nothing and shows no progress dialog.
                        if (productId != null && result != null) {
                            showProgressDialog()
                            // Rounds the entered value to two decimals before sending, with a dot
                            // whatever the locale. For example, 9.999 formats to "10.00" and is
                            // sent as 10.0.
                            var roundedPriceStr = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(result)
                            // toFloat gives the nearest Float to the two-decimal string. For
                            // example, "12.50" becomes 12.5f.
                            var roundedPrice = roundedPriceStr.toFloat()

                            StoreUtil.downPrice(productId!!, roundedPrice)
                                ?.subscribeOn(Schedulers.io())
                                ?.doOnSubscribe {
                                }
                                ?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.doFinally {}
                                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                                    override fun isHideToast(): Boolean = true
                                    override fun onSuccess(t: Response<BaseResponse>) {
                                        val errorMsg: String? = when (t.code()) {
                                            200, 204, 201 -> {
                                                dismissProgressDialog()
                                                ToastUtils.showShort(this@ProductDetailActivity, "更改成功")
                                                // Reloads the whole page so the price views show the
                                                // value the server now holds.
                                                initData()
                                                return
                                            }
                                            429, 500, 400 -> {
                                                if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                                            }
                                            401 -> if (t.body() != null) (t.body() as BaseResponse).message else t.message()
                                            403, 404 -> {
                                                if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                                            }
                                            else -> if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                                        }
                                        dismissProgressDialog()
                                        ToastUtil.toastShort(
                                            this@ProductDetailActivity,
                                            errorMsg
                                        )
                                    }

                                    override fun onFailure(errorMsg: String?) {
                                        dismissProgressDialog()
                                        ToastUtil.toastShort(
                                            this@ProductDetailActivity,
                                            errorMsg
                                        )
                                    }

                                })
                        }
                    }

                }
                dialog.show()
            } else {
                ToastUtils.showShort(this, "商品信息获取中...")
            }
        }

        // 编辑
        findViewById<RoundTextView>(R.id.tv_product_edit).setOnClickListener {
            // The bean is passed as it stands, which is null before the first detail load has
            // finished.
            val intent = Intent(this, PublishProductActivity::class.java)
            intent.putExtra("productDetailBean", productBean)
            startActivity(intent)
        }
    }

    /**
     * Loads the detail and redraws the page. It runs again after a price change or a follow
     * change, and each run rebinds every listener and replaces productBean.
     */
    override fun initData() {
        // Here the progress dialog is tied to the subscription itself: it is shown on subscribe
        // and dismissed in doFinally, whether the call succeeds or fails.
        if (productId != null) StoreUtil.productDetail(productId!!)?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object : CommonObserver<Response<IJResponse<ProductDetailBean>>>() {
                override fun isHideToast(): Boolean = false
                override fun onSuccess(t: Response<IJResponse<ProductDetailBean>>) {
                    val errorMsg: String? = when (t.code()) {
                        200, 204, 201 -> {
                            // A 2xx response with an empty body gives a null result.
                            // updateUserInfo then skips its work, while updateShopInfo and
                            // updateMoreProduct still run with nulls.
                            val response = t.body()
                            productBean = response?.result
                            //商家信息
                            updateUserInfo(response?.result?.userInfo)
                            //商品信息
                            updateProductInfo(response?.result)
                            //店铺信息
                            updateShopInfo(response?.result?.userStore)
                            updateMoreProduct(response?.result?.moreProduct)

                            // isFavorite is a nullable Boolean, and the icon is left as it is when
                            // the value is null.
                            response?.result?.isFavorite?.let {
                                findViewById<ImageView>(R.id.iv_product_collect).isSelected = it
                            }
                            return
                        }

                        429, 500, 400 -> {
                            // The same non-2xx rule as the other calls: use the wrapped message if
                            // a body is present, else the HTTP reason phrase.
                            if (t.body() != null && t.body() is IJResponse<*>) (t.body() as IJResponse<ProductDetailBean>).message else t.message()
                        }

                        401 -> if (t.body() != null) t.body()!!.message else t.message()
                        403, 404 -> {
                            if (t.body() != null) t.body()!!.message else t.message()
                        }

                        else -> if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                    }

                    // An errorMsg reaches this line only for non-2xx codes, because the success
                    // branch returns first.
                    ToastUtils.showShort(this@ProductDetailActivity, errorMsg)
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(this@ProductDetailActivity, errorMsg)
                }

            })


    }

    //商家信息
    private fun updateUserInfo(userInfo: UserInfoBean?) {
        // With a null userInfo, nothing is filled and no buy, chat, follow or avatar listeners are
        // attached, so those controls do nothing yet.
        if (userInfo != null) {
            CommonUtils.loadUserAvatar(userInfo.avatar, findViewById(R.id.iv_user_avatar))
            CommonUtils.setText(findViewById(R.id.tv_user_name), userInfo.nickname)

            // Hides the note count when it is null or empty. Otherwise it shows the count followed
            // by the fixed suffix, for example "5条酒记".
            if (userInfo.noteTotalNum.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_user_note).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_user_note).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_user_note).text = "${userInfo.noteTotalNum}条酒记"
            }

            // A null onSellNum leaves whatever text the view already had.
            if (userInfo.onSellNum != null)
                findViewById<TextView>(R.id.tv_user_sale).text = "${userInfo.onSellNum}件在售"

            CommonUtils.followUser(
                this@ProductDetailActivity,
                userInfo.isStar,
                findViewById(R.id.tv_follow_store_user)
            )

            findViewById<RoundTextView>(R.id.tv_follow_store_user).setOnClickListener {
                // Toggles the follow state on the server. On success cancelOrStar reloads the
                // page, so the button shows the server's state and is not flipped here.
                cancelOrStar(userInfo.userId)
            }

            findViewById<RoundTextView>(R.id.tv_pay_product).setOnClickListener {
                // The buy button opens the SKU dialog. Because this listener is only set here,
                // buying needs a loaded seller.
                startSku()
            }

            findViewById<ImageView>(R.id.tv_contract_customer).setOnClickListener {
                var fromUser = UserHolder.getInstance().getUserInfo()

                // Blocks a chat with yourself. If both ids are null, they also compare equal and
                // the chat is blocked.
                if (fromUser?.userId == userInfo.userId) {
                    ToastUtils.showShort(this, "无法给自己发送消息")
                    return@setOnClickListener
                }

                startChat(userInfo)
            }

            findViewById<CircleImageView>(R.id.iv_user_avatar).setOnClickListener {
                val intent = Intent(this@ProductDetailActivity, ShopUserActivity::class.java)
                // The seller's userId is the only extra the shop page gets from this screen.
                intent.putExtra("userId", userInfo.userId)
                startActivity(intent)
            }
        }
    }

    /**
     * Shared by the seller card and the shop card follow buttons. A null id sends no request.
     */
    private fun cancelOrStar(fanUserId: Long?) {
        if (fanUserId != null) {
            PersonalCenterUtil.cancelOrStar(fanUserId)?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun isHideToast(): Boolean = true
                    override fun onSuccess(t: Response<BaseResponse>) {
                        val errorMsg: String? = when (t.code()) {
                            200, 204, 201 -> {
                                ToastUtils.showShort(this@ProductDetailActivity, "操作成功")
                                // Reloads the page so both follow buttons show the new server
                                // state.
                                initData()
                                return
                            }

                            429, 500, 400 -> {
                                if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                            }

                            401 -> if (t.body() != null) (t.body() as BaseResponse).message else t.message()
                            403, 404 -> {
                                if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                            }

                            else -> if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                        }
                        // Shows the derived message on any non-2xx response, and onFailure below
                        // shows the message passed to it.
                        ToastUtil.toastShort(this@ProductDetailActivity, errorMsg)
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtil.toastShort(this@ProductDetailActivity, errorMsg)
                    }

                })
        }
    }

    /**
     * Fills the product section from the bean. A null bean leaves it hidden, but the favourite
     * listener is still attached.
     */
    private fun updateProductInfo(productDetailBean: ProductDetailBean?) {
        if (productDetailBean != null) {
            if (isFromManage) {
                // onSale != 0 means the product is on sale, so the button offers "下架". A value of
                // 0 makes it offer "上架". The shelf-button callback relies on this label.
                if (productDetailBean.onSale != 0) {
                    findViewById<RoundTextView>(R.id.tv_product_down).text = "下架"
                } else {
                    findViewById<RoundTextView>(R.id.tv_product_down).text = "上架"
                }
            }

            // images holds a JSON array of strings in text form, for example ["a.jpg","","b.jpg"].
            // Gson throws if the text is not in that form.
            if (!productDetailBean.images.isNullOrEmpty()) {
                val json = productDetailBean.images
                val images: MutableList<String> =
                    Gson().fromJson(json, object : TypeToken<MutableList<String>>() {}.type)
                initBanner(images)
            }

            productDetailBean.isFavorite?.let {
                findViewById<ImageView>(R.id.iv_product_collect).isSelected = it
            }

            // The description block becomes visible only once a non-null bean arrives.
            findViewById<LinearLayout>(R.id.layout_product_dec).visibility = View.VISIBLE
            CommonUtils.setText(findViewById(R.id.tv_product_name), productDetailBean.title)
            CommonUtils.setText(findViewById(R.id.tv_product_dec_price), "${productDetailBean.price}")
            CommonUtils.setText(findViewById(R.id.tv_product_dec_original_price), "${productDetailBean.otPrice}")
            findViewById<RecyclerView>(R.id.rv_attr).adapter =
                ProductAttrListAdapter(productDetailBean.attribute)
            findViewById<RecyclerView>(R.id.rv_attr).layoutManager = LinearLayoutManager(this)
            CommonUtils.setText(findViewById(R.id.tv_product_dec_tip), productDetailBean.description)
            // Assigning flags replaces all earlier paint flags with exactly strike-through and
            // anti-aliasing.
            findViewById<TextView>(R.id.tv_product_dec_original_price).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        }

        // This listener is attached even when the bean is null, because toggleFavorite needs only
        // productId.
        findViewById<ImageView>(R.id.iv_product_collect).setOnClickListener {
            toggleFavorite()
        }
    }

    /**
     * Toggles the favourite on the server. On success the icon's selected state is inverted
     * locally and nothing is reloaded, so the icon matches the server only while each toggle
     * succeeds.
     */
    private fun toggleFavorite() {
        productId?.let {
            StoreUtil.favoriteProduct(it)?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                    override fun isHideToast(): Boolean = true
                    override fun onSuccess(t: Response<BaseResponse>) {
                        val errorMsg: String? = when (t.code()) {
                            200, 204, 201 -> {
                                val imageView = findViewById<ImageView>(R.id.iv_product_collect)
                                // The local flip assumes the server changed the state in the same
                                // direction.
                                imageView.isSelected = !imageView.isSelected
                                return
                            }

                            429, 500, 400 -> {
                                if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                            }

                            401 -> if (t.body() != null) (t.body() as BaseResponse).message else t.message()
                            403, 404 -> {
                                if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                            }

                            else -> if (t.body() != null && t.body() is BaseResponse) (t.body() as BaseResponse).message else t.message()
                        }
                        ToastUtil.toastShort(this@ProductDetailActivity, errorMsg)
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtil.toastShort(this@ProductDetailActivity, errorMsg)
                    }

                })
        }
    }

    /**
     * Builds banner pages from the non-empty URLs only. For ["a.jpg","","b.jpg"], bannerItems is
     * [a.jpg, b.jpg], so position 1 is b.jpg both in the banner and in the filtered list given to
     * the image viewer.
     */
    private fun initBanner(images: MutableList<String>) {
        val bannerItems = ArrayList<XBannerBean>()
        for (url in images) {
            if (url.isNotEmpty()) {
                val bean = XBannerBean(url)
                bannerItems.add(bean)
            }
        }

        // If every URL is empty, the banner gets no data and auto-play is not started.
        if (bannerItems.isNotEmpty()) {
            findViewById<XBanner>(R.id.mXBanner).setBannerData(R.layout.xbanner_layout, bannerItems)
            findViewById<XBanner>(R.id.mXBanner).setAutoPlayAble(true)
            findViewById<XBanner>(R.id.mXBanner).startAutoPlay()
            // Called for each page. The view is cast to ImageView, which needs the root of
            // xbanner_layout to be an ImageView.
            findViewById<XBanner>(R.id.mXBanner).loadImage { banner, model, view, position ->
                var item = bannerItems[position]
                var url= item.xBannerUrl.toString()
                val imageView = view as ImageView
                CommonUtils.loadImage(url, imageView)
                imageView.setOnClickListener {
                    // The image viewer receives the non-empty URLs the banner shows, starting at
                    // the tapped position.
                    CommonUtils.seeImages(this, images.filter { it.isNotEmpty() }, position, imageView)
                }
            }
        }
    }

    /**
     * A null or empty list is passed to the adapter unchanged. Tapping an item opens another
     * detail page for that product on top of this one.
     */
    private fun updateMoreProduct(moreProduct: List<ProductBean>?) {
        val sellProductAdapter = SellProductAdapter(moreProduct)
        sellProductAdapter.setOnItemClickListener { baseAdapter, view, position ->
            val item = baseAdapter.getItem(position) as ProductBean
            val intent = Intent(this@ProductDetailActivity, ProductDetailActivity::class.java)
            // Only productId is passed, so the new page opens in buyer mode because isFromManage
            // defaults to false.
            intent.putExtra("productId", item.productId)
            this@ProductDetailActivity.startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.linear_product_recycle).adapter = sellProductAdapter
    }

    /**
     * Runs even when userStore is null. The layout is still made visible, and null values go to
     * the loaders and listeners, which then pass a null userId.
     */
    private fun updateShopInfo(userStore: ShopsBean?) {
        //商家信息
        findViewById<ConstraintLayout>(R.id.product_business_layout).visibility = View.VISIBLE
        CommonUtils.loadUserAvatar(userStore?.avatar, findViewById(R.id.iv_business_avatar))
        CommonUtils.setText(findViewById(R.id.tv_business_name), userStore?.nickname)
        // A null total leaves the old sale-count text. Otherwise it reads as, for example,
        // "累计出售3件".
        if (userStore?.totalSellNum != null) {
            findViewById<TextView>(R.id.tv_sell_product_number).text = "累计出售${userStore.totalSellNum}件"
        }

        findViewById<RoundTextView>(R.id.tv_follow_user).setOnClickListener {
            // Uses the same follow path as the seller card, so a success reloads the whole page.
            cancelOrStar(userStore?.userId)
        }
        CommonUtils.followUser(
            this@ProductDetailActivity,
            userStore?.isStar,
            findViewById(R.id.tv_follow_user)
        )

        // storeLevel is converted with toInt before it goes to the rating view. A null storeLevel
        // leaves the rating unchanged.
        if (userStore?.storeLevel != null) findViewById<EmoRatingView>(R.id.publish_score_srb).setRating(userStore.storeLevel!!.toInt())
        // The text is set only when commentNum exists. goodRate is printed as it stands, with no
        // formatting.
        if (userStore?.commentNum != null) findViewById<TextView>(R.id.tv_comment_dec).text =
            "${userStore.commentNum}个评价 好评率${userStore.goodRate}"
        findViewById<TextView>(R.id.tv_comment_dec).setOnClickListener {
            val intent = Intent(this@ProductDetailActivity, CommentListActivity::class.java)
            intent.putExtra("userId", userStore?.userId)
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.tv_view_store).setOnClickListener {
            val intent = Intent(this@ProductDetailActivity, ShopUserActivity::class.java)
            intent.putExtra("userId", userStore?.userId)
            startActivity(intent)
        }

        findViewById<CircleImageView>(R.id.iv_business_avatar).setOnClickListener {
            val intent = Intent(this@ProductDetailActivity, ShopUserActivity::class.java)
            intent.putExtra("userId", userStore?.userId)
            startActivity(intent)
        }

        // Labels are drawn only when the list is non-null. An empty list clears nothing, because
        // initFlowLayout is not called.
        if (userStore?.labels != null) {
            initFlowLayout(userStore.labels!!)
        }
    }

    /**
     * removeAllViews runs first so that a reload after a follow or price change does not add the
     * tags twice.
     */
    private fun initFlowLayout(labels: List<LabelBean>) {
        findViewById<FlowLayout>(R.id.flow_layout).removeAllViews()
        for (i in labels.indices) {
            // Inflating with a null parent means the item root's layout_* attributes are not
            // applied when it is added to the FlowLayout.
            val root = LayoutInflater.from(this).inflate(R.layout.item_mine_flow_layout, null)
            val textView = root.findViewById<TextView>(R.id.tv_tag)
            val ivIcon = root.findViewById<ImageView>(R.id.iv_tab_icon)
            // The safe calls allow null elements in the list. A null element produces a tag with
            // no text and no icon load target.
            textView.text =labels.get(i)?.title
            CommonUtils.loadImage(labels.get(i)?.icon,ivIcon)
            findViewById<FlowLayout>(R.id.flow_layout).addView(root)
        }
    }

    /**
     * Opens a chat with the seller and attaches a card built from productBean. With a null
     * userInfo, the id and name become the text "null".
     */
    private fun startChat(userInfo: UserInfoBean?) {
        val info = ChatInfo()
        info.type = 1
        info.id = "${userInfo?.account}"
        // Falls back to the account when the nickname is null or empty. For example, nickname ""
        // and account "u42" give the chat name "u42".
        info.chatName = if (userInfo?.nickname.isNullOrEmpty()) "${userInfo?.account}" else "${userInfo?.nickname}"
        val intent = Intent(this@ProductDetailActivity, ChatActivity::class.java)
        intent.putExtra("chatInfo", info)
        intent.putExtra("customCardMessage", CustomCardMessage(productBean))
        // FLAG_ACTIVITY_NEW_TASK is added even though the start comes from an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Opens the SKU dialog for productBean. Its callback gives back the chosen count and goes to
     * order confirmation.
     */
    private fun startSku() {
        val productSkuDialog = ProductSkuDialog(this)
        productSkuDialog.setData(productBean) { count ->
            val intent = Intent()
            intent.setClass(this@ProductDetailActivity, OrderConfirmActivity::class.java)
            // productId is passed as a string, for example 123 becomes "123". The chosen count
            // travels under the key "stock".
            intent.putExtra("productId", "$productId")
            intent.putExtra("stock", count)
            startActivity(intent)
            ActivityHelper.anim(this@ProductDetailActivity, true)
        }
        // The dismiss listener is set before showing, so the dimmed window background added below
        // is always removed when the dialog closes.
        productSkuDialog.setOnDismissListener {
            productSkuDialog.dismissBlackWindowBackground(this)
        }
        productSkuDialog.showBlackWindowBackground(this)
        productSkuDialog.showAtLocation(
            window.decorView, Gravity.BOTTOM, 0, 0
        )
    }
}
