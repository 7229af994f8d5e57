/*
 * Shows a user's goods in a two-page pager, a product list and store comments, whose tab labels
 * carry counts taken from a user-info request. initData asks for the info of the user held in
 * UserHolder. Non-2xx responses and failures still call initPage, and so do 2xx responses with a
 * result. initPage builds the child pages once and the adapter once per view, and afterwards only
 * rewrites the labels. A filter icon, shown only while the first page is selected, opens a side
 * popup using whatever listener setConfirmListener last stored.
 */
package com.bellalor.www.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bellalor.common.BaseFragment
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.UserHolder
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
import kotlinx.android.synthetic.main.fragment_user_product.view.*
import retrofit2.Response

class ProductFragment : BaseFragment() {

    /**
     * Filled once and kept across view recreation, because the field outlives onDestroyView, so
     * each new adapter reuses the same two page instances.
     */
    private val fragments = ArrayList<Fragment>()

    /**
     * The adapter holds this same list, so initPage clears and refills it in place rather than
     * replacing it.
     */
    private val tabList = ArrayList<String>()

    /**
     * Not applied when set; each popup built on a filter click reads it at that moment, so a
     * listener set later still reaches later popups.
     */
    private var onConfirmListener: FiltrateProductPopupWindow.OnConfirmListener? = null

    override fun getLayoutId() = R.layout.fragment_user_product

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().iv_sx.setOnClickListener {
            // A new popup per click, 300dp wide and full height, slid in from the end edge of the
            // screen.
            val popupWindow = FiltrateProductPopupWindow(activity)
            popupWindow.width = DensityUtil.dp2px(context, 300f)
            popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
            popupWindow.setConfirmListener(onConfirmListener)
            popupWindow.animationStyle = R.style.showAsDropRight
            popupWindow.showAtLocation(view, Gravity.END, 0, 0)
        }
    }

    override fun initView() {
    }

    private var userInfo: UserInfoBean? = null

    /** The user-info request on its way, disposed with the view. */
    private var request: CommonObserver<*>? = null

    override fun initData() {
        UserHolder.getInstance().getUserInfo()?.userId?.let {
            // When no user is held or it has no userId, nothing is sent, initPage never runs and
            // the pager stays without an adapter.
            request = PersonalCenterUtil.getUserInfo(it.toLong())
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                }
                ?.subscribeWith(object : CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                    // A failure still builds the pages; with userInfo still null, both counts show
                    // 0.
                    override fun onFailure(errorMsg: String?) {
                        initPage()
                        ToastUtils.showShort(context, errorMsg)
                    }

                    override fun onSuccess(response: Response<IJResponse<UserInfoBean>>) {
                        val code = response.code()
                        // Only 200, 201 and 204 count as success. For example, a 404 with a body
                        // takes the body's message, and a 404 without one takes
                        // response.message().
                        if (code != 200 && code != 201 && code != 204) {
                            val errMsg = when (response.code()) {
                                429, 500, 400, 403, 404 -> {
                                    if (response.body() != null) {
                                        response.body()!!.message
                                    } else {
                                        response.message()
                                    }
                                }
                                401 -> {
                                    if (response.body() != null) {
                                        response.body()!!.message
                                    } else {
                                        response.message()
                                    }
                                }
                                else -> {
                                    // Other codes, such as 302, use the body's message only when
                                    // the body is a BaseResponse.
                                    if (response.body() is BaseResponse) {
                                        (response.body() as BaseResponse).message
                                    } else {
                                        response.message()
                                    }
                                }
                            }

                            initPage()
                            ToastUtils.showShort(context, errMsg)
                        } else {
                            // A 2xx whose body or result is null calls nothing, so the pages are
                            // not built.
                            response.body()?.result?.let {
                                userInfo = it
                                initPage()
                            }
                        }
                    }

                    override fun isHideToast(): Boolean {
                        return false
                    }
                })
        }
    }

    /**
     * Can run more than once. The child pages are created only on the first call, the adapter on
     * the first call for each view. Later calls rewrite the labels in the same tabList the adapter
     * holds, then refresh the tab bar.
     */
    private fun initPage() {
        tabList.clear()
        // For example, onSellNum 12 gives a label ending "·12"; a null userInfo or count gives
        // "·0".
        tabList.add("在售·${userInfo?.onSellNum ?: 0}")
        tabList.add("评价·${userInfo?.commentNum ?: 0}")
        // Repeated responses would otherwise append duplicate pages to the list the adapter
        // already shows.
        if (fragments.isEmpty()) {
            fragments.add(
                ProductListFragment(
                    ProductTypeEnum.TYPE_SELL,
                    null,
                    userInfo?.userId
                ).let {
                    it.setConfirmListener(this)
                    it.setFromManage(true)
                    it
                }
            )
            fragments.add(StoreCommentFragment.newInstance(userInfo?.userId))
        }
        // A null adapter means this is the first call since this view was created.
        if (requireView().view_pager.adapter == null) {
            val fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragments, tabList)
            requireView().view_pager.adapter = fragmentAdapter
            // A limit of 2 covers both pages, so neither is destroyed when switching tabs.
            requireView().view_pager.offscreenPageLimit = 2
            requireView().view_pager.addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        requireView().iv_sx.visibility = View.VISIBLE
                    } else {
                        requireView().iv_sx.visibility = View.GONE
                    }
                }
            })
            requireView().tab_layout.setViewPager(requireView().view_pager)
        } else {
            requireView().tab_layout.notifyDataSetChanged()
        }
    }

    fun setConfirmListener(listener: FiltrateProductPopupWindow.OnConfirmListener?) {
        this.onConfirmListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops a late callback from calling requireView() on a destroyed view, which
        // would throw IllegalStateException.
        request?.dispose()
    }
}
