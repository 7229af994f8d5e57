/*
 * Builds the shop home screen from three independent network requests: a composite store query,
 * the list of new fans and the banner list. Each request subscribes on the IO scheduler and
 * delivers on the main thread. Its observer goes into requests, so onDestroyView can dispose of
 * it. The composite result feeds the system-category grid, the featured-brand list and the
 * ViewPager of product-category pages. Any status outside 200, 201 and 204 becomes a single toast
 * message. Pull-to-refresh reruns initData, which builds fresh adapters and adds more observers to
 * requests.
 */
package com.bellalor.www.fragment

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bellalor.common.BaseFragment
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.product.ProductBannerBean
import com.bellalor.common.bean.product.ProductCategoryBean
import com.bellalor.common.bean.product.StoreCompositeBean
import com.bellalor.common.bean.product.SysCategoryBean
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.StoreUtil
import com.bellalor.www.R
import com.bellalor.www.activity.brand.BrandDetailActivity
import com.bellalor.www.activity.brand.BrandListActivity
import com.bellalor.www.activity.search.SearchActivity
import com.bellalor.www.activity.store.ProductListActivity
import com.bellalor.www.activity.store.ShopUserListActivity
import com.bellalor.www.adapter.BrandAdapter
import com.bellalor.www.adapter.SystemCategoryAdapter
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.type.ProductTypeEnum
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.listener.OnBannerListener
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_main_shop.*
import retrofit2.Response
import java.io.Serializable

/**
 * The view fields used here, such as refresh_layout, banner and view_pager, come from the kotlinx
 * synthetic import of fragment_main_shop, so they resolve only while the fragment's view exists.
 */
class ShopFragment : BaseFragment() {

    /** The requests on their way, disposed with the view. */
    private val requests = ArrayList<CommonObserver<*>>()

    override fun initView() {
        // A refresh reissues all three requests through initData, and finishRefresh(500) ends the
        // spinner after a fixed 500 ms delay instead of waiting for the responses.
        refresh_layout?.setOnRefreshListener {
            initData()
            refresh_layout?.finishRefresh(500)
        }
        shop_search?.setOnClickListener {
            ActivityHelper
                .jumpToActivity(activity, SearchActivity::class.java, 1)
        }
        // Both side buttons only show the same fixed toast text and open no screen.
        left_layout?.setOnClickListener {
            ToastUtils.showShort(activity, "功能开发中,敬请期待!")
        }
        right_layout?.setOnClickListener {
            ToastUtils.showShort(activity, "功能开发中,敬请期待!")
        }
    }

    override fun initData() {
        // If storeComposite returns null, the safe-call chain does nothing, so no dialog appears
        // and no observer is recorded.
        val queryRequest = StoreUtil.storeComposite()
        // The first subscribeOn sets IO as the subscription thread for the source, and the later
        // subscribeOn(mainThread) makes the doOnSubscribe above it, which shows the dialog, run on
        // the main thread.
        queryRequest?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                showProgressDialog()
            }?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                // doFinally runs after success, error or disposal, so the dialog is dismissed in
                // every case.
                dismissProgressDialog()
            }?.subscribeWith(object : CommonObserver<Response<IJResponse<StoreCompositeBean>>>() {
                override fun onSuccess(response: Response<IJResponse<StoreCompositeBean>>) {
                    // Only 200, 201 and 204 return early; every other code yields a message for
                    // the toast at the end. For example, a 404 whose body message is null shows
                    // response.message(), the HTTP reason phrase.
                    val message = when (response.code()) {
                        200, 201, 204 -> {
                            val body = response.body()
                            updateSystemCategoryList(body?.result?.sysCategory)
                            // The list is cast to ArrayList because updateBrandList appends its
                            // extra entry to it.
                            updateBrandList(body?.result?.brandLst as ArrayList<BrandBean>?)
                            updateProductCategoryList(body?.result?.productCategory)
                            // Returning here skips the toast below, so a success shows nothing.
                            return
                        }

                        429, 500, 400 -> {
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        401 -> {
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        403, 404 -> {
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        else -> {
                            val body = response.body()
                            // In the fallback branch the body's message is used only when the body
                            // is a BaseResponse; otherwise the HTTP reason phrase is used.
                            if (body is BaseResponse) {
                                body.message
                            } else {
                                response.message()
                            }
                        }
                    }
                    ToastUtils.showShort(context, message)
                }

                override fun onFailure(errorMsg: String?) {
                    // Errors that never produced an HTTP response arrive here as text from
                    // CommonObserver and are shown unchanged.
                    ToastUtils.showShort(context, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })?.let { requests.add(it) }
        // shopNewUser and httpBanner start right after the composite subscription rather than
        // after it completes, so all three requests run at once; the composite and banner requests
        // both show and dismiss the same progress dialog.
        shopNewUser()
        httpBanner()
    }

    private fun httpBanner() {
        StoreUtil.getBanner()?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                showProgressDialog()
            }?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                dismissProgressDialog()
            }?.subscribeWith(object :
                CommonObserver<Response<IJResponse<List<ProductBannerBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<ProductBannerBean>>>) {
                    val message = when (response.code()) {
                        200, 201, 204 -> {
                            val list = response.body()?.result
                            val banner =
                                banner as Banner<ProductBannerBean, BannerImageAdapter<ProductBannerBean>>
                            // Auto-looping is off only when exactly one banner arrives. With 3
                            // banners it loops, with 1 it stays still, and with a null list, null
                            // != 1 holds, so looping stays on.
                            banner.isAutoLoop(list?.size != 1)
                            val mAdapter = object :
                                BannerImageAdapter<ProductBannerBean>(ArrayList<ProductBannerBean>()) {
                                override fun onBindView(
                                    holder: BannerImageHolder, data: ProductBannerBean,
                                    position: Int, size: Int
                                ) {
                                    // Each page loads the banner's image field into its ImageView
                                    // through Glide, tied to the host activity.
                                    Glide.with(activity!!).load(data.image).into(holder.imageView)
                                }
                            }
                            banner.setAdapter(mAdapter)
                            banner.setOnBannerListener(object :
                                OnBannerListener<ProductBannerBean?> {
                                // A banner tap opens ProductListActivity with the same extra keys
                                // the system-category grid uses, passing the banner's categoryId
                                // as sysCategoryId.
                                override fun OnBannerClick(data: ProductBannerBean?, position: Int) {
                                    val intent=
                                        Intent(activity, ProductListActivity::class.java)
                                    intent.putExtra("sysCategoryId", data?.categoryId)
                                    intent.putExtra("categoryName", data?.categoryTitle)
                                    startActivity(intent)
                                }
                            })

                            // The data is set after the adapter and the click listener, so every
                            // page binds through the adapter defined above.
                            banner.setDatas(list)
                            return
                        }

                        429, 500, 400 -> {
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        401 -> {
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        403, 404 -> {
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        else -> {
                            val body = response.body()
                            if (body is BaseResponse) {
                                body.message
                            } else {
                                response.message()
                            }
                        }
                    }
                    ToastUtils.showShort(context, message)
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(context, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })?.let { requests.add(it) }
    }

    /** 平台专区数据 */
    private fun updateSystemCategoryList(sysCategory: List<SysCategoryBean>?) {
        // Each call builds a new adapter that replaces the previous one, so a refresh rebuilds the
        // grid from scratch.
        val mAdapter = SystemCategoryAdapter(sysCategory)
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.getItem(position)
            val intent =
                Intent(activity, ProductListActivity::class.java)
            // A null item still starts the activity, with null extras.
            intent.putExtra("sysCategoryId", item?.sysCategoryId)
            intent.putExtra("categoryName", item?.title)
            startActivity(intent)
        }
        system_recycle?.adapter = mAdapter
    }

    /** 精选品牌数据 */
    private fun updateBrandList(brandLst: ArrayList<BrandBean>?) {
        // With a null or empty list the method returns before touching brand_recycle, so any
        // earlier adapter stays in place.
        if (brandLst.isNullOrEmpty()) {
            return
        }
        // trailing "more" entry that opens the full brand list
        brandLst.add(
            BrandBean(null, null, "", "", "更多", null)
        )
        // The adapter receives the list from the response, which now also holds the appended
        // entry.
        val mAdapter = BrandAdapter(brandLst)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position == brandLst.size - 1) {
                // With 4 brands the list holds 5 entries, so position 4 (size - 1) opens
                // BrandListActivity and positions 0 to 3 open the detail page.
                ActivityHelper
                    .jumpToActivity(activity, BrandListActivity::class.java, 1)
            } else {
                val item = mAdapter.getItem(position)
                val intent = Intent(activity, BrandDetailActivity::class.java)
                intent.putExtra("brandId", item?.brandId)
                // The cast to Serializable selects the Serializable overload of putExtra, so the
                // whole bean travels along with its id.
                intent.putExtra("brandBean", item as Serializable)
                startActivity(intent)
            }
        }
        brand_recycle?.adapter = mAdapter
    }

    /** 根商品分类更新ViewPager和TabLayout */
    private fun updateProductCategoryList(productCategory: List<ProductCategoryBean?>?) {
        // An empty or null category list returns early and leaves the current pager and tabs
        // unchanged.
        if (productCategory.isNullOrEmpty()) {
            return
        }
        val titles = ArrayList<String?>()
        // Entries with a null or empty title get a page with no tab title.
        for (index in 0..productCategory.size - 1) {
            val title = productCategory[index]?.title
            if (title.isNullOrEmpty()) {
                titles.add(null)
                continue
            }
            titles.add(title)
        }
        val fragments = ArrayList<Fragment>()
        for (element in productCategory) {
            val page =
                ProductListFragment(ProductTypeEnum.TYPE_STORE)
            // A null element yields a page whose two ids are both null.
            page.categoryId = element?.productCategoryId
            page.sysCategoryId = element?.parentId
            page.isCanRefresh = false
            fragments.add(page)
        }
        // childFragmentManager nests the pages inside this fragment, so they follow its lifecycle.
        val mAdapter = BaseFragmentAdapter(childFragmentManager, fragments, titles)
        // The offscreen limit equals the page count, so every page stays alive once created; with
        // 5 categories the limit is 5.
        view_pager.offscreenPageLimit = fragments.size
        view_pager?.adapter = mAdapter
        // Passing false means the tabs do not rebuild themselves when the adapter's data changes.
        tab_layout?.setupWithViewPager(view_pager, false)
    }

    /** 店铺鲜用户 */
    private fun shopNewUser() {
        // Without a logged-in user the method returns before any request, and layout_new keeps its
        // current visibility.
        val currentUserId = UserHolder.getInstance().userInfo?.userId ?: return
        val newFansRequest = StoreUtil.shopNewStar(currentUserId)
        // The empty doOnSubscribe and doFinally blocks mean this request shows no progress dialog.
        newFansRequest?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
            }?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
            }?.subscribeWith(object : CommonObserver<Response<IJResponse<List<FansBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<FansBean>>>) {
                    val message = when (response.code()) {
                        200, 201, 204 -> {
                            val list = response.body()?.result
                            if (list.isNullOrEmpty()) {
                                layout_new.visibility = View.GONE
                            } else {
                                layout_new.visibility = View.VISIBLE
                                val avatar = list[0]?.avatar
                                // The overlay gets a two-item list built from the first fan's
                                // avatar repeated twice.
                                val items = arrayListOf(avatar, avatar)
                                // Because of type erasure, the cast to List<String> does not check
                                // for null elements.
                                overlay_view.setIconList(items as List<String>)
                                overlay_view.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        ActivityHelper.jumpToActivity(activity,
                                            ShopUserListActivity::class.java, 1)
                                    }
                                })
                            }

                            return
                        }

                        429, 500, 400 -> {
                            // Every error branch hides the new-fans row before it picks the
                            // message.
                            layout_new.visibility = View.GONE
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        401 -> {
                            layout_new.visibility = View.GONE
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        403, 404 -> {
                            layout_new.visibility = View.GONE
                            val body = response.body()
                            body?.message ?: response.message()
                        }

                        else -> {
                            layout_new.visibility = View.GONE
                            val body = response.body()
                            if (body is BaseResponse) {
                                body.message
                            } else {
                                response.message()
                            }
                        }
                    }
                    // The toast uses activity here, while the other two requests pass context.
                    ToastUtils.showShort(activity, message)
                }

                override fun onFailure(errorMsg: String?) {
                    // A transport failure also hides the row.
                    layout_new.visibility = View.GONE
                    ToastUtils.showShort(activity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })?.let { requests.add(it) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_shop
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing each stored observer drops responses that arrive after the view is gone, and
        // clearing the list lets a recreated view start with no observers.
        requests.forEach { it.dispose() }
        requests.clear()
    }

}
