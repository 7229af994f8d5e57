/*
 * Loads a list of users for the logged-in user through StoreUtil.shopNewStar, then shows the
 * details and products of whichever entry is selected. initData requests the list, and
 * updateFanList binds it to shop_user_recycle and selects the first entry. Each tap on an entry
 * calls updateShopInfo again. updateShopInfo starts two independent requests: one fills the header
 * through updateShopUi and initFlowLayout, the other fills shop_product_recycle through
 * updateProductList. Every response is observed on the main thread, so handlers touch views
 * directly. Statuses 200, 201 and 204 update the UI, any other status shows a toast, and transport
 * failures toast the observer's error text.
 */
package com.bellalor.www.activity.store

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bellalor.common.BaseActivity
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.product.ProductDetailBean
import com.bellalor.common.bean.product.ShopsBean
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.bean.user.LabelBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.StoreUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.store.adapter.ShopProductListAdapter
import com.bellalor.www.activity.store.adapter.ShopUserListAdapter
import com.gardalix.base.utils.ToastUtils
import com.gardalix.rxhttputils.observer.CommonObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.shop_user_list_layout.*

import retrofit2.Response

class ShopUserListActivity : BaseActivity() {

    override fun initView() {
        setTitle("商家上新")
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_user_list_layout
    }

    /**
     * Nothing is requested when there is no user info or its userId is null, so the list stays
     * empty.
     */
    override fun initData() {
        UserHolder.getInstance().userInfo?.let {
            it.userId?.let { userId ->
                StoreUtil.shopNewStar(userId)?.subscribeOn(Schedulers.io())?.doOnSubscribe(object :
                    Consumer<Disposable> {
                    // Unlike the two requests in updateShopInfo, this one shows no progress dialog
                    // on subscribe.
                    override fun accept(t: Disposable?) {
                    }
                })?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally(object : Action {
                        // Left empty because no dialog was shown for this request.
                        override fun run() {
                        }
                    })?.subscribe(object :
                        CommonObserver<Response<IJResponse<List<FansBean>>>>() {
                        override fun isHideToast(): Boolean = false

                        // The Retrofit Response is handled here for every HTTP status; only
                        // network or parse errors go to onFailure.
                        override fun onSuccess(response: Response<IJResponse<List<FansBean>>>?) {
                            response?.let {
                                when (it.code()) {
                                    200, 201, 204 -> {
                                        // A null body or null result reaches updateFanList as
                                        // null, which binds an adapter but selects no entry.
                                        updateFanList(it.body()?.result)
                                    }
                                    // This branch shows the same toast as the other non-success
                                    // branches; there is no separate sign-in handling for 401
                                    // here.
                                    401 -> {
                                        ToastUtils.showShort(
                                            this@ShopUserListActivity,
                                            if (it.body() != null) it.body()?.message else it.message()
                                        )
                                    }
                                    429, 500, 400, 403, 404 -> {
                                        ToastUtils.showShort(
                                            this@ShopUserListActivity,
                                            if (it.body() != null) it.body()?.message else it.message()
                                        )
                                    }
                                    else -> {
                                        // The body's message is used when there is a body;
                                        // otherwise the HTTP status message from Retrofit is
                                        // shown.
                                        ToastUtils.showShort(
                                            this@ShopUserListActivity,
                                            it.body().let { body ->
                                                if (body != null) body.message else it.message()
                                            }
                                        )
                                    }
                                }
                            }
                        }

                        // The text comes from CommonObserver and is shown as-is, even if it is
                        // null.
                        override fun onFailure(errorMsg: String?) {
                            ToastUtils.showShort(
                                this@ShopUserListActivity,
                                errorMsg
                            )
                        }
                    })
            }
        }
    }

    /**
     * A new adapter is built on each call and replaces the previous one. The first entry is then
     * selected automatically, so the shop panel starts loading without a tap. For example, a list
     * of three users triggers updateShopInfo(list[0].userId).
     */
    private fun updateFanList(userList: List<FansBean>?) {
        var userAdapter = ShopUserListAdapter(userList)
        // The position is resolved against the adapter's own data, so it indexes the list that is
        // actually displayed.
        userAdapter.setOnItemClickListener { _, _, position ->
            val userId = userAdapter.data[position].userId
            updateShopInfo(userId)
        }

        shop_user_recycle.adapter = userAdapter

        // For a null or empty list no shop request is made, and the panel keeps its layout
        // defaults.
        if (userList?.isNotEmpty() == true) {
            val userInfo = userList[0]
            // A null element gives a null userId, which is still passed on to updateShopInfo.
            updateShopInfo(userInfo?.userId)
        }
    }

    /**
     * Resets the panel before loading: empty_view is shown and shop_info_layout is hidden. The two
     * requests below run independently, and a success from either one makes shop_info_layout
     * visible again and hides empty_view.
     */
    private fun updateShopInfo(userId: Long?) {
        empty_view.visibility = View.VISIBLE
        shop_info_layout.visibility = View.GONE

        // 商家信息
        StoreUtil.shopNewStore(userId)?.subscribeOn(Schedulers.io())?.doOnSubscribe(object :
            Consumer<Disposable> {
            // Each of the two requests shows the dialog when it subscribes, and each dismisses it
            // in its own doFinally.
            override fun accept(t: Disposable?) {
                showProgressDialog()
            }
        })?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally(object : Action {
                // doFinally runs after success, error or disposal, so the dialog is dismissed on
                // every outcome.
                override fun run() {
                    dismissProgressDialog()
                }
            })?.subscribe(object :
                CommonObserver<Response<IJResponse<ShopsBean>>>() {
                override fun isHideToast(): Boolean = false

                override fun onSuccess(response: Response<IJResponse<ShopsBean>>?) {
                    response?.let {
                        when (it.code()) {
                            200, 201, 204 -> {
                                // A null body or result still reaches updateShopUi, where each
                                // null field is simply skipped.
                                updateShopUi(it.body()?.result)
                                // The panel is revealed even when the result was null, showing
                                // whatever values the views already hold.
                                shop_info_layout.visibility = View.VISIBLE
                                empty_view.visibility = View.GONE
                            }
                            401 -> {
                                ToastUtils.showShort(
                                    this@ShopUserListActivity,
                                    if (it.body() != null) it.body()?.message else it.message()
                                )
                            }
                            429, 500, 400, 403, 404 -> {
                                ToastUtils.showShort(
                                    this@ShopUserListActivity,
                                    if (it.body() != null) it.body()?.message else it.message()
                                )
                            }
                            else -> {
                                ToastUtils.showShort(
                                    this@ShopUserListActivity,
                                    it.body().let { body ->
                                        if (body != null) body.message else it.message()
                                    }
                                )
                            }
                        }
                    }
                }

                // Failure leaves empty_view visible unless the product request succeeds.
                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(
                        this@ShopUserListActivity,
                        errorMsg
                    )
                }
            })

        // 商家商品列表
        StoreUtil.shopNewList(userId)?.subscribeOn(Schedulers.io())?.doOnSubscribe(object :
            Consumer<Disposable> {
            override fun accept(t: Disposable?) {
                showProgressDialog()
            }
        })?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally(object : Action {
                override fun run() {
                    dismissProgressDialog()
                }
            })?.subscribe(object :
                CommonObserver<Response<IJResponse<List<ProductDetailBean>>>>() {
                override fun isHideToast(): Boolean = false

                // This mirrors the shop-info handler but feeds the product list; either success
                // alone is enough to show the panel.
                override fun onSuccess(response: Response<IJResponse<List<ProductDetailBean>>>?) {
                    response?.let {
                        when (it.code()) {
                            200, 201, 204 -> {
                                // A null result is passed through to the adapter unchanged.
                                updateProductList(it.body()?.result)
                                shop_info_layout.visibility = View.VISIBLE
                                empty_view.visibility = View.GONE
                            }
                            401 -> {
                                ToastUtils.showShort(
                                    this@ShopUserListActivity,
                                    if (it.body() != null) it.body()?.message else it.message()
                                )
                            }
                            429, 500, 400, 403, 404 -> {
                                ToastUtils.showShort(
                                    this@ShopUserListActivity,
                                    if (it.body() != null) it.body()?.message else it.message()
                                )
                            }
                            else -> {
                                ToastUtils.showShort(
                                    this@ShopUserListActivity,
                                    it.body().let { body ->
                                        if (body != null) body.message else it.message()
                                    }
                                )
                            }
                        }
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(
                        this@ShopUserListActivity,
                        errorMsg
                    )
                }
            })
    }

    /**
     * Each field is written only when it is non-null. When switching shops, a field missing from
     * the new shop therefore keeps the previous shop's value.
     */
    private fun updateShopUi(shopsBean: ShopsBean?) {
        CommonUtils.setText(tv_shop_name, shopsBean?.nickname)

        shopsBean?.commentNum?.let {
            // For example, a commentNum of 12 renders as "12个评价".
            tv_comment_number.text = "${it}个评价"
        }

        shopsBean?.labels?.let {
            // The tag row is rebuilt only when labels is non-null; otherwise the previous shop's
            // tags remain.
            initFlowLayout(it)
        }

        shopsBean?.storeLevel?.let {
            publish_score_srb.setRating(it)
        }
    }

    /**
     * Old tags are removed first so that repeated selections do not pile up. For an empty list the
     * range 0..-1 is empty and no views are added.
     */
    private fun initFlowLayout(labels: List<LabelBean>) {
        flow_layout.removeAllViews()
        for (i in 0..labels.size - 1) {
            // The item is inflated with a null parent, so the inflater does not apply the item
            // root's layout params.
            val view = LayoutInflater.from(this).inflate(R.layout.item_mine_flow_layout, null)
            val tvTag = view.findViewById(R.id.tv_tag) as TextView
            val ivTabIcon = view.findViewById(R.id.iv_tab_icon) as ImageView

            // Elements may be null; a null element gives a null title and a null icon URL.
            tvTag.text = labels[i]?.title
            CommonUtils.loadImage(labels[i]?.icon, ivTabIcon)

            flow_layout.addView(view)
        }
    }

    /**
     * Builds a fresh adapter on each call, replacing the previous shop's products.
     */
    private fun updateProductList(productList: List<ProductDetailBean>?) {
        var productAdapter = ShopProductListAdapter(productList)

        // A tap opens ProductDetailActivity with the tapped item's productId under the "productId"
        // extra; a null item passes a null extra.
        productAdapter.setOnItemClickListener { adapter, _, position ->
            val item = productAdapter.data[position]

            val intent = Intent(this, ProductDetailActivity::class.java)
            intent.putExtra("productId", item?.productId)
            startActivity(intent)
        }
        shop_product_recycle.adapter = productAdapter
    }
}
