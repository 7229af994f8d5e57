/*
 * Shows products in a two-column staggered grid and fetches each page from the backend query
 * chosen by the type given to the constructor. Filter state (keyword, price range, category,
 * brand, price sort, state) lives in fields. Callers set these fields directly, or through confirm
 * listeners registered on a host screen, which reload from page 0. Every response passes through
 * one observer: accepted status codes feed the total and list to the base list, and other codes or
 * errors show the failure view and a toast.
 */
package com.bellalor.www.fragment.list

import android.content.Intent
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.product.ProductBean
import com.bellalor.common.bean.product.ProductCategoryBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.http.utils.StoreUtil
import com.bellalor.www.activity.search.SearchActivity
import com.bellalor.www.activity.store.ProductDetailActivity
import com.bellalor.www.activity.user.ProductManageActivity
import com.bellalor.www.adapter.ProductListAdapter
import com.bellalor.www.fragment.ProductFragment
import com.bellalor.www.fragment.UserProductFragment
import com.bellalor.www.type.ProductTypeEnum
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 产品列表
 */
class ProductListFragment : BaseListFragment<ProductBean, ProductListAdapter> {
    /**
     * 详细搜索类型
     */
    private var type: ProductTypeEnum? = null

    /**
     * 关键字搜索
     */
    var keyword: String? = null

    /**
     * 产品id
     */
    private var productId = 0L

    /**
     * 用户/商家id
     */
    private var userId: Long? = null

    /**
     * 是否来自商家
     */
    @JvmField
    var isFromManage = false
    /**
     * Plain setter for the JvmField; the value is sent to the detail screen on every item click.
     */
    fun setFromManage(fromManage: Boolean) { isFromManage = fromManage }

    /**
     * 是否允许下拉
     */
    var isCanRefresh = true

    /**
     * 是否允许滚动
     */
    var isCanScroll = true

    /**
     * 最小价格
     */
    var betweenPriceMin: Float? = null

    /**
     * 最大价格
     */
    var betweenPriceMax: Float? = null

    /**
     * 系统分类 Id
     */
    var sysCategoryId: Long? = null

    /**
     * 分类 Id
     */
    var categoryId: Long? = null

    /**
     * 品牌 id
     */
    var brandId: Long? = null

    /**
     * 价格排序
     */
    @JvmField
    var sortPrice: String? = null
    /**
     * Only the TYPE_STORE, TYPE_SELL and TYPE_COMMENT queries read this value.
     */
    fun setSortPrice(sortPrice: String?) { this.sortPrice = sortPrice }

    /**
     * 状态
     */
    var state: Int? = null

    /**
     * With this constructor type stays null, so loadData sends no request and only dismisses the
     * progress dialog.
     */
    constructor()

    /**
     * productId stays 0 and userId stays null, so TYPE_RECOMMEND and the user-based types query
     * with those defaults.
     */
    constructor(type: ProductTypeEnum) : this() {
        this.type = type
    }

    /**
     * A null productId is stored as 0.
     */
    constructor(type: ProductTypeEnum, productId: Long?, userId: Long?) : this() {
        this.type = type
        this.productId = productId ?: 0L
        this.userId = userId
    }

    /**
     * Each confirm replaces the price range, category and brand filters and reloads page 0.
     * keyword, sysCategoryId, sortPrice and state are left as they were.
     */
    fun setConfirmListener(userProductFragment: UserProductFragment) {
        userProductFragment.setConfirmListener { min, max, productCategoryBean, brandBean ->
            if (!min.isNullOrEmpty()) {
                // A blank bound, or text that is no number (a lone "."), clears the previous value,
                // and category and brand are always overwritten, even with null.
                betweenPriceMin = min.toFloatOrNull()
            } else betweenPriceMin = null
            if (!max.isNullOrEmpty()) {
                betweenPriceMax = max.toFloatOrNull()
            } else betweenPriceMax = null
            categoryId = productCategoryBean?.productCategoryId
            brandId = brandBean?.brandId
            loadData(0)
        }
    }

    /**
     * Same filter handling as the UserProductFragment overload, wired to the manage screen's
     * confirm callback.
     */
    fun setConfirmListener(productManageActivity: ProductManageActivity) {
        productManageActivity.setConfirmListener { min, max, productCategoryBean, brandBean ->
            if (!min.isNullOrEmpty()) {
                betweenPriceMin = min.toFloatOrNull()
            } else betweenPriceMin = null
            if (!max.isNullOrEmpty()) {
                betweenPriceMax = max.toFloatOrNull()
            } else betweenPriceMax = null
            categoryId = productCategoryBean?.productCategoryId
            brandId = brandBean?.brandId
            loadData(0)
        }
    }

    /**
     * Same filter handling again, wired to the ProductFragment confirm callback.
     */
    fun setConfirmListener(productFragment: ProductFragment) {
        productFragment.setConfirmListener { min, max, productCategoryBean, brandBean ->
            if (!min.isNullOrEmpty()) {
                betweenPriceMin = min.toFloatOrNull()
            } else betweenPriceMin = null
            if (!max.isNullOrEmpty()) {
                betweenPriceMax = max.toFloatOrNull()
            } else betweenPriceMax = null
            categoryId = productCategoryBean?.productCategoryId
            brandId = brandBean?.brandId
            loadData(0)
        }
    }

    /**
     * A null or empty keyword is stored as "" rather than null. Only the search, store, sell and
     * comment queries send it.
     */
    fun search(keyWord: String?) {
        keyword = if (!keyWord.isNullOrEmpty()) keyWord else ""
        refreshData(true)
    }

    /**
     * The adapter shares the base class list mList instead of keeping its own copy.
     */
    override fun createAdapter(): ProductListAdapter = ProductListAdapter(mList)

    override fun setLayoutManager() {
        // Two columns that stack vertically, so items of different heights fill each column
        // independently.
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = manager
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // isCanRefresh is read only here, so it must be set before the recycler view is
        // initialised.
        cancelRefresh(isCanRefresh)
        setMargin(5)
        // Inside the search screen nothing loads until a keyword arrives through search.
        if (activity !is SearchActivity) {
            refreshData(true)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.getItem(position)
            val intent = Intent(activity, ProductDetailActivity::class.java)
            intent.putExtra("productId", bean?.productId)
            intent.putExtra("isFromManage", isFromManage)
            startActivity(intent)
        }
    }

    /**
     * Every branch requests 20 items, and page is passed through unchanged.
     */
    override fun loadData(page: Int) {
        val observable = when (type) {
            ProductTypeEnum.TYPE_SEARCH -> CommonUtil.searchProduct(keyword, page, 20)
            ProductTypeEnum.TYPE_MINE -> StoreUtil.myProducts(state, page, 20)
            // All filter arguments are null, so only userId narrows this query and the filter
            // fields are ignored.
            ProductTypeEnum.TYPE_USER -> StoreUtil.products(null, null, null, null, null, null, null, page, 20, userId)
            // Both collection types use the same call and differ only in the userId passed.
            ProductTypeEnum.TYPE_MINE_COLLECT, ProductTypeEnum.TYPE_USER_COLLECT -> PersonalCenterUtil.productList(userId, page, 20)
            // Lists products related to productId, which is 0 when the constructor did not supply
            // one.
            ProductTypeEnum.TYPE_RECOMMEND -> StoreUtil.relationProducts(productId, page, 20)
            ProductTypeEnum.TYPE_STORE -> StoreUtil.products(keyword, categoryId, sysCategoryId, brandId, betweenPriceMin, betweenPriceMax, sortPrice, page, 20)
            // Same filters as TYPE_STORE plus userId; TYPE_COMMENT below builds an identical
            // query.
            ProductTypeEnum.TYPE_SELL -> StoreUtil.products(keyword, categoryId, sysCategoryId, brandId, betweenPriceMin, betweenPriceMax, sortPrice, page, 20, userId)
            ProductTypeEnum.TYPE_COMMENT -> StoreUtil.products(keyword, categoryId, sysCategoryId, brandId, betweenPriceMin, betweenPriceMax, sortPrice, page, 20, userId)
            else -> {
                // Also reached when type is null.
                dismissProgressDialog()
                null
            }
        }
        // The subscribeOn nearest the source decides where the request runs, so it runs on io.
        // observeOn then moves results to the main thread for the view calls.
        observable?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
            }
            ?.subscribe(
                object : CommonObserver<Response<IJResponse<List<ProductBean>>>>() {
                    override fun onSuccess(response: Response<IJResponse<List<ProductBean>>>) {
                        val code = response.code()
                        // Only these three codes count as success; another 2xx code such as 202
                        // goes to the failure branch.
                        if (code == 200 || code == 201 || code == 204) {
                            val body = response.body()
                            val meta = body?.meta
                            val total = meta?.pagination?.total
                            val list = body?.result
                            // A missing body, meta or pagination block all give a null total,
                            // which shows the empty view even if result holds items.
                            if (total == null) {
                                showNoDataView()
                            } else {
                                // list can still be null here when the body has pagination but no
                                // result.
                                showDataSuccess(total, list)
                            }
                        } else {
                            // Retrofit fills body() only for 2xx responses. For error codes the
                            // message therefore usually comes from response.message(), the HTTP
                            // status text.
                            val responseBody: Any? = response.body()
                            // These codes read the message from the IJResponse body, the others only from a BaseResponse body
                            val msg = when (code) {
                                401, 403, 404, 429, 400, 500 ->
                                    if (responseBody != null) (responseBody as IJResponse<*>).message else response.message()
                                else ->
                                    if (responseBody is BaseResponse) responseBody.message else response.message()
                            }
                            // The failure view is shown first, then the message as a short toast.
                            showDataFailure()
                            ToastUtils.showShort(context, msg)
                        }
                    }

                    // Network or parsing errors arrive here instead of onSuccess and are shown the
                    // same way as a rejected status code.
                    override fun onFailure(errorMsg: String?) {
                        showDataFailure()
                        ToastUtils.showShort(context, errorMsg)
                    }

                    override fun isHideToast(): Boolean = false
                })
    }
}
