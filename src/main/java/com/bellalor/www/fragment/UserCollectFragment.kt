/*
 * Shows a user's favorites on two pages, notes and products, with tab labels carrying the favorite
 * counts. newInstance puts the user id in the arguments, and initView copies it into userId.
 * initData then requests that user's info. Failures and non-2xx responses build the pages at once,
 * and a 2xx response builds them only when it has a result. Each initPage call creates new child
 * fragments and a new adapter. The request is disposed with the view.
 */
package com.bellalor.www.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.bellalor.common.BaseFragment
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.bellalor.www.type.ProductTypeEnum
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_collect.view.*
import retrofit2.Response

class UserCollectFragment : BaseFragment() {
    /**
     * Null until initView reads the arguments, and still null when newInstance was given null; in
     * that case initData sends nothing and no pages are built.
     */
    private var userId: Long? = null

    companion object {
        fun newInstance(
            userId: Long?
        ): UserCollectFragment {
            return UserCollectFragment().apply {
                // The key is left out when userId is null, which initView treats as no user.
                arguments = Bundle(1).apply {
                    userId?.let {
                        putLong("userId", it)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_collect
    }

    override fun initView() {
        // The field survives onDestroyView, so a value read earlier is kept when the view is
        // recreated.
        if (userId == null) {
            // A missing key leaves userId null.
            userId = arguments?.takeIf { it.containsKey("userId") }?.getLong("userId")
        }
    }

    private var userInfo: UserInfoBean? = null

    /** The user-info request on its way, disposed with the view. */
    private var request: CommonObserver<*>? = null

    override fun initData() {
        userId?.let {
            // Requests the user passed in through the arguments, not the logged-in user.
            request = PersonalCenterUtil.getUserInfo(it)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                }
                ?.subscribeWith(object : CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                    // A failure still builds the pages from userInfo as it stands; before any
                    // success, both counts come from null.
                    override fun onFailure(errorMsg: String?) {
                        initPage()
                        ToastUtils.showShort(context, errorMsg)
                    }

                    override fun onSuccess(response: Response<IJResponse<UserInfoBean>>) {
                        val code = response.code()
                        // Only 200, 201 and 204 count as success. For example, a 500 with a null
                        // body takes response.message() as the toast text.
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
                                    // Any other code uses the body's message only when the body is
                                    // a BaseResponse.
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
                            // A 2xx with a null body or result builds nothing, and view_pager
                            // keeps no adapter.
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

    private fun initPage() {
        // Every call builds new lists, fragments and an adapter, replacing whatever view_pager
        // held before.
        val tabList = ArrayList<String>()
        tabList.add("酒记 ${CommonUtils.getNoNullString(userInfo?.favoriteNoteNum)}")

        tabList.add("商品 ${CommonUtils.getNoNullString(userInfo?.favoriteProductNum)}")
        val fragments = ArrayList<Fragment>()
        // Both pages get the id from the response, userInfo?.userId, not the userId field, so
        // after a failure with no earlier success they receive null.
        fragments.add(
            NoteListFragment(
                NoteTypeEnum.TYPE_USER_COLLECT,
                userInfo?.userId
            )
        )

        fragments.add(
            ProductListFragment(
                ProductTypeEnum.TYPE_USER_COLLECT,
                null,
                userInfo?.userId
            )
        )

        val fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragments, tabList)
        requireView().view_pager.adapter = fragmentAdapter
        // A limit of 2 keeps both pages alive while switching.
        requireView().view_pager.offscreenPageLimit = 2
        // Binds the tab bar only after the adapter is set, so the tabs read the current labels.
        requireView().tab_layout.setViewPager(requireView().view_pager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops a late response from reaching initPage, whose requireView() would throw
        // once the view is gone.
        request?.dispose()
    }

}
