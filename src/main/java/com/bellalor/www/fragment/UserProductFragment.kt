/*
 * Shows a user's products and reviews in a two-tab pager whose titles carry counts fetched for
 * that user. The user id travels from newInstance through the arguments into initView, and
 * initData then requests the user info. Every outcome except a success response without a result
 * calls initPage. That covers a result, an error code and a failure. initPage builds the pages and
 * adapter once and otherwise only refreshes the titles. A filter icon opens a side popup wired to
 * the listener given through setConfirmListener, and the pending request is disposed when the view
 * is destroyed.
 */
package com.bellalor.www.fragment

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bellalor.common.BaseFragment
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.R
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.fragment.list.StoreCommentFragment
import com.bellalor.www.type.ProductTypeEnum
import com.bellalor.www.widget.FiltrateProductPopupWindow
import com.gardalix.base.utils.DensityUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_user_product.*
import retrofit2.Response

class UserProductFragment : BaseFragment() {

    companion object {
        /**
         * A null id puts nothing into the bundle, so initView leaves userId null and initData
         * makes no request at all.
         */
        fun newInstance(userId: Long?): UserProductFragment {
            val bundle = Bundle(1)
            userId?.also {
                bundle.putLong("userId", it)
            }
            val fragment = UserProductFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * While this stays null, no request is made and initPage never runs, so the pager stays empty.
     */
    private var userId: Long? = null

    /**
     * Filled once and kept across view recreation, so the same page instances back every adapter
     * built in initPage.
     */
    private val fragments = arrayListOf<Fragment>()
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it lets
     * notifyDataSetChanged show new titles.
     */
    private val tabList = arrayListOf<String>()

    /**
     * Stays null when the request fails or returns an error code, in which case both titles show a
     * count of 0.
     */
    private var userInfo: UserInfoBean? = null

    /**
     * Read only when the popup is created, so changing it does not affect a popup already on
     * screen.
     */
    private var onConfirmListener: FiltrateProductPopupWindow.OnConfirmListener? = null

    /** The user-info request on its way, disposed with the view. */
    private var request: CommonObserver<*>? = null

    override fun getLayoutId(): Int = R.layout.fragment_user_product

    override fun initView() {
        // Arguments are read only while userId is still null. A missing key leaves it null.
        userId ?: arguments?.takeIf { it.containsKey("userId") }?.also {
            userId = it.getLong("userId")
        }
    }

    override fun initData() {
        userId?.also {
            request = PersonalCenterUtil.getUserInfo(it)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                }
                .subscribeWith(object : CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                    override fun onSuccess(response: Response<IJResponse<UserInfoBean>>) {
                        val body = response.body()
                        // With code 200, 201 or 204 and a result in the body, the bean is stored
                        // and the page built. With such a code but no body or no result, initPage
                        // is not called.
                        when (response.code()) {
                            200, 201, 204 -> {
                                body?.result?.also { bean ->
                                    userInfo = bean
                                    initPage()
                                }
                            }
                            else -> {
                                // The page is still built with whatever userInfo holds, so a first
                                // load ending in an error shows zero counts.
                                initPage()
                                ToastUtils.showShort(
                                    context,
                                    when (response.code()) {
                                        400, 403, 404, 429, 500 -> {
                                            if (body != null) body.message else response.message()
                                        }
                                        401 -> {
                                            if (body != null) body.message else response.message()
                                        }
                                        else -> {
                                            // For other codes, the body's own message is used only
                                            // when the body is a BaseResponse, and otherwise the
                                            // HTTP status message.
                                            if (body is BaseResponse) body.message else response.message()
                                        }
                                    }
                                )
                            }
                        }
                    }

                    // A failed request also builds the page, so the tabs appear even without user
                    // data.
                    override fun onFailure(errorMsg: String?) {
                        initPage()
                        ToastUtils.showShort(context, errorMsg)
                    }

                    override fun isHideToast(): Boolean = false
                })
        }
    }


    private fun initPage() {
        tabList.clear()
        // For example, an onSellNum of 5 gives a title ending in ·5, and a missing user or count
        // gives ·0.
        tabList.add("在售·${userInfo?.onSellNum ?: 0}")
        tabList.add("评价·${userInfo?.commentNum ?: 0}")

        // Pages are created only on the first call, and the adapter on the first call for each
        // view. Later calls only refresh the titles.
        if (fragments.isEmpty()) {
            fragments.add(
                ProductListFragment(
                    ProductTypeEnum.TYPE_SELL,
                    null,
                    userInfo?.userId
                ).apply {
                    setConfirmListener(this@UserProductFragment)
                }
            )
            fragments.add(StoreCommentFragment.newInstance(userInfo?.userId))
        }
        // A recreated view brings a new view_pager with no adapter, so the adapter is rebuilt over
        // the kept fragments.
        if (view_pager.adapter == null) {
            view_pager.adapter = BaseFragmentAdapter(childFragmentManager, fragments, tabList)
            // With exactly two pages, a limit of 2 keeps both pages alive when switching tabs.
            view_pager.offscreenPageLimit = 2
            view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The filter icon belongs to the product list on page 0 and is hidden on the
                    // review page.
                    if (position == 0) {
                        iv_sx.visibility = View.VISIBLE
                    } else {
                        iv_sx.visibility = View.GONE
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            tab_layout.setViewPager(view_pager)
        } else {
            tab_layout.notifyDataSetChanged()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_sx.setOnClickListener {
            // The popup fills the screen height, is 300dp wide, and is anchored to the end edge of
            // the window.
            FiltrateProductPopupWindow(activity as Activity).apply {
                width = DensityUtil.dp2px(this@UserProductFragment.context, 300f)
                height = WindowManager.LayoutParams.MATCH_PARENT
                setConfirmListener(onConfirmListener)
                animationStyle = R.style.showAsDropRight
                showAtLocation(view, Gravity.END, 0, 0)
            }
        }
    }

    fun setConfirmListener(listener: FiltrateProductPopupWindow.OnConfirmListener?) {
        onConfirmListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops onSuccess and onFailure from calling initPage, which touches view_pager
        // and tab_layout, after the view is gone.
        request?.dispose()
    }

}
