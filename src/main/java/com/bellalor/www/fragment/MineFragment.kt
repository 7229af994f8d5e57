/*
 * Shows the signed-in user's profile: header details, tags and three content tabs, with buttons
 * that open settings, trades, profile editing, follow and fan lists, and a share popup. The header
 * is drawn from the user cached in the UserHolder singleton. On every resume a network load
 * starts, and on success it saves fresh data into that cache and repaints. The request is kept in
 * a field so onPause can dispose it. The tab pager is rebuilt on first setup and on each
 * pull-to-refresh, and currentTab carries the selected page across the rebuild.
 */
package com.bellalor.www.fragment

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.bellalor.common.BaseFragment
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.UserHolder
import com.bellalor.common.bean.user.LabelBean
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.LoginUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.list.FansListActivity
import com.bellalor.www.activity.trade.MineTradeActivity
import com.bellalor.www.activity.user.SettingActivity
import com.bellalor.www.activity.user.edit.EditUserActivity
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import com.gardalix.ushare.widget.UMengSharePopupWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_mine.*
import retrofit2.Response

class MineFragment : BaseFragment() {
    /**
     * The tab index read from tab_layout just before the pager adapter is replaced, then set back
     * afterwards. For example, if the user is on tab 2 when refreshing, tab 2 is selected again.
     */
    var currentTab = 0
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the same layout that getLayoutId reports, with attachToRoot false because the
        // fragment manager attaches the returned view itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_mine, container, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Both calls use the synthetic view references, so they need the fragment_mine views to exist
     * already.
     */
    override fun initView() {
        initListener()
        initTabLayout()
    }

    override fun onResume() {
        super.onResume()
        // The load is asynchronous. refreshUi first paints the cached user, then runs again from
        // onSuccess once fresh data is saved.
        loadUserInfo()
        refreshUi()
    }

    /** The profile request on its way, disposed on pause; onResume sends it again. */
    private var request: CommonObserver<*>? = null

    override fun onPause() {
        super.onPause()
        request?.dispose()
    }

    private fun refreshUi() {
        iv_more_set.visibility = View.VISIBLE
        // With no cached user nothing is changed, and the views keep whatever they showed before.
        if (UserHolder.getInstance().userInfo != null) {
            val userInfo = UserHolder.getInstance().userInfo
            CommonUtils.loadImage(userInfo!!.avatar, iv_user_avatar)
            CommonUtils.setText(tv_user_name, userInfo.nickname)
            CommonUtils.setText(tv_id, "ID: " + userInfo.account)
            CommonUtils.setText(tv_follow_number, userInfo.starsNum)
            CommonUtils.setText(tv_fans_number, userInfo.fanNum)
            // The combined figure appears only when both counts are non-empty. For example, zanNum
            // "12" and favoriteNum "3" show "15". If either count is missing, the label is left as
            // it was.
            val zanNumber = userInfo.zanNum
            if (!zanNumber.isNullOrEmpty()) {
                val collectNumber = userInfo.favoriteNum
                if (!collectNumber.isNullOrEmpty()) {
                    val likeCollect = zanNumber.toInt() + collectNumber.toInt()
                    CommonUtils.setText(tv_like_collect_number, likeCollect.toString())
                }
            }
            CommonUtils.setText(tv_visitor_number, userInfo.guest)
            val labels = userInfo.lables
            if (!labels.isNullOrEmpty()) {
                initFlowLayout(labels)
            }
            // The slogan is only made visible here when it is non-empty, but its text is assigned
            // in either case.
            if (!userInfo.slogan.isNullOrEmpty()) {
                tv_slogan.visibility = View.VISIBLE
            }
            tv_slogan.setText(userInfo.slogan)
        }
    }

    private fun loadUserInfo() {
        // loadUserInfo may return null, so the chain is null-safe and request is then null. The
        // call runs on the io scheduler, and results arrive on the main thread.
        request = LoginUtil
            .loadUserInfo()
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {}
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {}
            ?.subscribeWith(object :
                CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                override fun onSuccess(response: Response<IJResponse<UserInfoBean>>) {
                    // 200, 201 and 204 count as success. The result goes into UserHolder, the
                    // phone is stored on its own only when present, and then the header is
                    // repainted.
                    if (response.code() == 200 || response.code() == 201
                        || response.code() == 204
                    ) {
                        val baseResponse = response.body()
                        // 保存用户资料
                        UserHolder.getInstance().save(baseResponse?.result)
                        val userInfo = baseResponse?.result
                        userInfo?.phone?.let { UserHolder.getInstance().savePhone(it) }
                        refreshUi()
                    } else {
                        // For 401 and for 429, 500, 400, 403 and 404, the toast shows the body's
                        // message when there is a body, and otherwise the HTTP reason phrase. For
                        // any other code, the body's message is used only if the body is a
                        // BaseResponse. For example, a 404 with an empty body shows
                        // response.message().
                        ToastUtils.showShort(
                            context, if (response.code() == 401) {
                                if (response.body() != null) {
                                    response.body()!!.message
                                } else {
                                    response.message()
                                }
                            } else if (response.code() == 429 || response.code() == 500
                                || response.code() == 400 || response.code() == 403
                                || response.code() == 404
                            ) {
                                if (response.body() != null) {
                                    response.body()!!.message
                                } else {
                                    response.message()
                                }
                            } else {
                                if (response.body() is BaseResponse) {
                                    (response.body() as BaseResponse).message
                                } else {
                                    response.message()
                                }
                            }
                        )
                    }
                }

                // A failure that produced no HTTP response reaches this method, and its message is
                // shown as a toast.
                override fun onFailure(errorMsg: String) {
                    ToastUtils.showShort(context, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }


    private fun initListener() {
        // A pull rebuilds the tab pager with fresh child fragments and titles taken from the
        // cached user. It does not reload the profile. The spinner is closed after a 500 ms delay.
        refresh_layout.setOnRefreshListener(OnRefreshListener {
            initTabLayout()
            refresh_layout.finishRefresh(500)
        })
        iv_more_set.setOnClickListener {
            // The button is hidden while Settings opens. refreshUi sets it visible again when this
            // fragment resumes.
            iv_more_set.visibility = View.INVISIBLE
            // 设置页面
            ActivityHelper.jumpToActivity(activity, SettingActivity::class.java,
                2
            )
        }
        // 跳转交易管理
        iv_trade.setOnClickListener { startActivity(Intent(activity, MineTradeActivity::class.java)) }
        // The share link comes from the "downloadLink" preference, which defaults to empty. An
        // empty link shows an error toast instead of the popup. Otherwise the popup opens at the
        // bottom of this fragment's root view.
        iv_share.setOnClickListener {
            val downloadLink = SPStaticUtils.getString("downloadLink", "")
            if (!StringUtils.isEmpty(downloadLink)) {
                val mSharePopupWindow = UMengSharePopupWindow(
                    activity,
                    "i酱",
                    downloadLink,
                    "点击下载"
                )
                mSharePopupWindow.setDropUp()
                mSharePopupWindow.showAtLocation(activity, view, Gravity.BOTTOM,0,0)
            }else{
                ToastUtils.showLong(context, "分享地址错误")
            }
        }
        tv_edit_user_info!!.setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    EditUserActivity::class.java
                )
            )
        }

        // This click passes type "1" in a bundle, while the fans_layout click opens the same
        // activity with no bundle. That type value is the only difference between the two
        // launches.
        follow_layout!!.setOnClickListener { // 粉丝列表
            val bundle = Bundle()
            bundle.putString("type", "1")
            ActivityHelper.jumpToActivityWithBundle(
                activity, FansListActivity::class.java, bundle,
                1
            )
        }
        fans_layout.setOnClickListener { // 粉丝列表
            ActivityHelper.jumpToActivity(activity, FansListActivity::class.java, 1)
        }
    }

    private fun initFlowLayout(labels: List<LabelBean>) {
        // refreshUi runs on every resume and again after each successful load. Clearing first keeps
        // the tags from being added twice.
        flow_layout.removeAllViews()
        // Each tag view is inflated without a parent, so layout_ attributes on its root are not
        // applied. flow_layout.addView gives it default layout params.
        for (i in labels.indices) {
            val itemView =
                LayoutInflater.from(context).inflate(R.layout.item_mine_flow_layout, null)
            val tab = itemView.findViewById<TextView>(R.id.tv_tag)
            val iv = itemView.findViewById<ImageView>(R.id.iv_tab_icon)
            tab.text = labels[i]?.title
            CommonUtils.loadImage(labels[i]?.icon, iv)
            flow_layout.addView(itemView)
        }
    }

    private fun initTabLayout() {
        // This must be read before setViewPager installs the new adapter, because replacing the
        // adapter can move the selection.
        currentTab = tab_layout.currentTab
        val mTitles = ArrayList<String>()
        var userInfo = UserHolder.getInstance().userInfo
        // Each title is a fixed label followed by its count from the cached user. For example,
        // noteTotalNum "8" gives "酒记8". With no cached user, each count comes from
        // getNoNullString(null).
        mTitles.add("酒记" + CommonUtils.getNoNullString(userInfo?.noteTotalNum))
        mTitles.add("商品" + CommonUtils.getNoNullString(userInfo?.productTotalNum))
        mTitles.add("收藏" + CommonUtils.getNoNullString(userInfo?.favoriteTotalNum))

        val mFragments = ArrayList<Fragment>()
        // New child fragments are created on every call, so a pull-to-refresh replaces the old
        // pages instead of reloading them.
        var noteListFragment = NoteListFragment(NoteTypeEnum.TYPE_MINE)
        noteListFragment.setCanRefresh(false)
        mFragments.add(noteListFragment)
        mFragments.add(ProductFragment())
        mFragments.add(CollectFragment())

        val mAdapter = BaseFragmentAdapter(
            childFragmentManager,
            mFragments,
            mTitles
        )
        view_pager.adapter = mAdapter
        // With three pages, a limit of 3 keeps every page alive while the user switches tabs.
        view_pager.offscreenPageLimit = 3
        tab_layout.setViewPager(view_pager)
        tab_layout.currentTab = currentTab
    }

    /**
     * Nothing is loaded here, because the profile is fetched in onResume.
     */
    override fun initData() {}

}
