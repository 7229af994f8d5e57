/*
 * Shows the product management screen as three tabs (on sale, pending review, delisted), each
 * backed by a ProductListFragment. Every onResume requests StoreUtil.manageCount, and on a 200,
 * 201 or 204 reply rewrites the tab titles with the returned counts. The fragments, adapter and
 * tab strip are built only after the first successful reply; later replies just refresh the strip.
 * The filter button opens a FiltrateProductPopupWindow, which is handed the listeners registered
 * through setConfirmListener.
 */
package com.bellalor.www.activity.user

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.bellalor.common.BaseActivity
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.product.ManageCountBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.StoreUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.type.ProductTypeEnum
import com.bellalor.www.widget.FiltrateProductPopupWindow
import com.bellalor.www.widget.FiltrateProductPopupWindow.OnConfirmListener
import com.gardalix.base.utils.DensityUtil
import com.gardalix.base.utils.ToastUtils
import com.gardalix.rxhttputils.observer.CommonObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

/**
 *
 * * 商品管理页面
 */
class ProductManageActivity : BaseActivity() {
    /**
     * Cleared and refilled on each successful count reply; the adapter is built with this same
     * list object.
     */
    val tabList = ArrayList<String>()
    /**
     * Stays empty until the first successful reply, and its emptiness decides between building the
     * tabs and only refreshing them.
     */
    val fragments = ArrayList<Fragment>()
    /**
     * Listeners kept without duplicates; the whole list is passed to each popup that is opened.
     */
    private var confirmListeners = ArrayList<OnConfirmListener>()
    override fun getLayoutId(): Int = R.layout.product_manage_layout

    override fun initView() {
        setTitle("商品管理")
        findViewById<TextView>(R.id.iv_sx).setOnClickListener {

            val popup = FiltrateProductPopupWindow(this)
            // The popup is 300dp wide and full height, anchored to the end edge of the window.
            popup.width = DensityUtil.dp2px(this, 300f)
            popup.height = ViewGroup.LayoutParams.MATCH_PARENT
            popup.setConfirmListener(confirmListeners)
            popup.animationStyle = R.style.showAsDropRight
            popup.showAtLocation(it, Gravity.END, 0, 0)
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Counts are refetched each time the screen returns to the foreground, not only on
        // creation.
        initTabLayout()
    }

    @SuppressLint("CheckResult")
    private fun initTabLayout() {
        // manageCount may return null, and then the null-safe chain sends no request and shows no
        // dialog.
        StoreUtil.manageCount()
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {
                    showProgressDialog()
                }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                    // Runs after both success and error, so the dialog is dismissed either way.
                    dismissProgressDialog()
                }?.subscribe(object : CommonObserver<Response<IJResponse<ManageCountBean>>>() {
                    override fun onSuccess(response: Response<IJResponse<ManageCountBean>>) {
                        // Any other status is treated as an error. For 401, 400, 403, 404, 429 and
                        // 500 the toast shows the body message if a body exists, else
                        // response.message(). A status such as 502 falls to the last branch.
                        if (response.code() != 200 && response.code() != 201 && response.code() != 204) {
                            val body: Any? = response.body()
                            ToastUtils.showShort(this@ProductManageActivity, if (response.code() == 401) (if (response.body() != null) response.body()?.message
                            else response.message())
                            else if (response.code() == 500 || response.code() == 403 || response.code() == 404 || response.code() == 400 || response.code() == 429)
                                (if (response.body() != null) response.body()?.message else response.message())
                            else
                                (if (body is BaseResponse) body.message else response.message()))
                        } else {
                            val body = response.body()
                            tabList.clear()
                            // Each title is a label, a middle dot and a count; getNoNullString
                            // receives a null string when the result or count is missing. For
                            // example, onSellCount 5 gives 在售·5.
                            tabList.add("在售·${CommonUtils.getNoNullString(body?.result?.onSellCount?.toString())}")
                            tabList.add("待审核·${CommonUtils.getNoNullString(body?.result?.checkCount?.toString())}")
                            tabList.add("已下架·${CommonUtils.getNoNullString(body?.result?.offSellCount?.toString())}")
                            if (fragments.isEmpty()) {
                                // One fragment is made per tab, and state is the tab index plus
                                // one, so tab 0 gets 1 and tab 2 gets 3.
                                for (index in 0..tabList.size - 1) {
                                    val fragment = ProductListFragment(ProductTypeEnum.TYPE_MINE,
                                            null, UserHolder.getInstance().userInfo?.userId)
                                    fragment.setConfirmListener(this@ProductManageActivity)
                                    fragment.state = index + 1
                                    fragment.setFromManage(true)
                                    fragments.add(fragment)
                                }
                                val adapter = BaseFragmentAdapter(supportFragmentManager, fragments,
                                        tabList)
                                // The page limit equals the fragment count of three, so every list
                                // page stays alive while switching tabs.
                                findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = fragments.size
                                findViewById<ViewPager>(R.id.view_pager).adapter = adapter
                                findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById(R.id.view_pager))
                            } else {
                                // Later replies reuse the fragments and only redraw the titles
                                // from the refilled tabList.
                                findViewById<SlidingTabLayout>(R.id.tab_layout).notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtils.showShort(this@ProductManageActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean = false
                })
    }

    fun setConfirmListener(listener: OnConfirmListener) {
        // A listener already in the list is ignored, so registering it twice adds it only once.
        if (!confirmListeners.contains(listener)) confirmListeners.add(listener)
    }
}
