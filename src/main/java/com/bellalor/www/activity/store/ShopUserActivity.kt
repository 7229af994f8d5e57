/*
 * Displays another user's store profile and lets the viewer follow or unfollow, block or share
 * that user. initView reads the user id from the launching intent, and initData uses it to fetch
 * the profile. The profile result then fills the header, the label tags and a three-page tab
 * pager. Each network call follows the same RxJava pattern: the request runs on the io scheduler,
 * a progress dialog is shown on subscribe and dismissed in doFinally, and any HTTP code outside
 * 200, 201 and 204 produces a toast with the server's message.
 */
package com.bellalor.www.activity.store

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.bellalor.common.BaseActivity
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.bean.user.LabelBean
import com.bellalor.common.bean.user.UserInfoBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.list.FansListActivity
import com.bellalor.www.fragment.UserCollectFragment
import com.bellalor.www.fragment.UserProductFragment
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.bellalor.www.widget.StoreUserMorePopupWindow
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.base.utils.DensityUtil
import com.gardalix.base.widget.CommonDialog
import com.gardalix.imagepicker.utils.ToastUtil
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import com.gardalix.ushare.widget.UMengSharePopupWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.shop_user_layout.*

import retrofit2.Response

/**
 * Profile screen whose views are bound through the synthetic imports of shop_user_layout, the
 * layout returned by getLayoutId.
 */
class ShopUserActivity : BaseActivity() {
    /**
     * Id of the profile owner. Every request and every tab fragment is keyed by it, and it stays
     * null until initView runs.
     */
    var userId: Long? =null

    override fun initView() {
        // getLongExtra returns 0 when the extra is missing, so after this line userId is never
        // null and the let blocks below still run, sending id 0.
        userId = intent.getLongExtra("userId", 0)
        initListener()
    }

    private fun initListener() {
        iv_back.setOnClickListener {  finish() }
        // A new popup is built on each tap of the more button, so the listeners attached below
        // belong only to that instance.
        iv_more.setOnClickListener {
            val storeUserMorePopupWindow = StoreUserMorePopupWindow(this@ShopUserActivity)
            storeUserMorePopupWindow.setWidth(
                DensityUtil.dp2px(
                    this,
                    105f
                )
            )
            // Blocking asks for confirmation first; the anonymous CommonDialog subclass only
            // restyles its submit button with a white background shape and white text.
            storeUserMorePopupWindow.tvBlack?.setOnClickListener {
                object : CommonDialog(this@ShopUserActivity) {
                    override fun initView(view: View?) {
                        super.initView(view)
                        val submit = view?.findViewById<TextView>(R.id.submit)
                        submit?.setBackgroundResource(R.drawable.shape_tv_solid_r10_rightbtoom_white)
                        submit?.setTextColor(this@ShopUserActivity.resources.getColor(R.color.white))
                    }
                }
                    .setContent("黑名单用户将无法关注你，@你，并且无法评论你，无法对你的内容进行点赞，无法进行商品对话")
                    .setNegativeButton("取消")
                    .setPositiveButton("确定")
                    .setListener(object : CommonDialog.OnCloseListener {
                        // Called for both buttons; confirm is true only for the positive one, and
                        // only then is the block request sent.
                        override fun onClick(dialog: Dialog?, confirm: Boolean) {
                            if (confirm) {
                                userId?.let {id ->
                                    PersonalCenterUtil.block(id)
                                        ?.subscribeOn(Schedulers.io())
                                        ?.doOnSubscribe { showProgressDialog() }
                                        ?.subscribeOn(AndroidSchedulers.mainThread())
                                        ?.observeOn(AndroidSchedulers.mainThread())
                                        ?.doFinally { dismissProgressDialog() }
                                        ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                                            // A successful block shows nothing, while every other
                                            // status code shows the same toast. The body is a
                                            // BaseResponse only when it is non-null, so an empty
                                            // body falls back to the HTTP reason phrase from
                                            // response.message().
                                            override fun onSuccess(response: Response<BaseResponse>) {
                                                when (response.code()) {
                                                    200, 201, 204 -> {
                                                    }
                                                    400, 429, 500 -> ToastUtil.toastShort(
                                                        this@ShopUserActivity,
                                                        if (response.body() is BaseResponse) response.body()!!.message else response.message()
                                                    )
                                                    401 -> ToastUtil.toastShort(
                                                        this@ShopUserActivity,
                                                        if (response.body() is BaseResponse) response.body()!!.message else response.message()
                                                    )
                                                    403, 404 -> ToastUtil.toastShort(
                                                        this@ShopUserActivity,
                                                        if (response.body() is BaseResponse) response.body()!!.message else response.message()
                                                    )
                                                    else -> ToastUtil.toastShort(
                                                        this@ShopUserActivity,
                                                        if (response.body() is BaseResponse) response.body()!!.message else response.message()
                                                    )
                                                }
                                            }

                                            override fun onFailure(errorMsg: String?) {
                                                ToastUtil.toastShort(this@ShopUserActivity, errorMsg)
                                            }

                                            // Returns true here, unlike the profile loader in
                                            // initData, whose observer returns false.
                                            override fun isHideToast(): Boolean {
                                                return true
                                            }
                                        })
                                }
                            }
                            // Runs right after either dialog button, without waiting for the block
                            // request to finish.
                            storeUserMorePopupWindow.dismiss()
                        }
                    }).show()
            }
            // The popup is anchored below the more button at a width of 105 dp converted to
            // pixels.
            storeUserMorePopupWindow.showAsDropDown(iv_more)
        }
        // The share link is read from SPStaticUtils under "downloadLink"; if nothing is stored the
        // default is an empty string, which shows an error toast instead of the share sheet.
        iv_share.setOnClickListener {v ->
            val link = SPStaticUtils.getString("downloadLink", "")
            if (!StringUtils.isEmpty(link)) {
                val shareWindow = UMengSharePopupWindow(
                    this@ShopUserActivity,
                    "i酱",
                    link,
                    "点击下载"
                )
                shareWindow.setDropUp()
                shareWindow.showAtLocation(
                    this@ShopUserActivity,
                    v,
                    Gravity.BOTTOM,
                    0,
                    0
                )
            } else {
                ToastUtils.showLong(
                    this,
                    "分享地址错误"
                )
            }
        }
        // Toggles the follow state. The request and the progress dialog follow the same Rx pattern
        // as the block call: the later subscribeOn(main) makes doOnSubscribe run on the main
        // thread, while the source still subscribes on io.
        tv_attention.setOnClickListener {
            userId?.let {id ->
                PersonalCenterUtil.cancelOrStar(id)
                    ?.subscribeOn(Schedulers.io())
                    ?.doOnSubscribe { showProgressDialog() }
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doFinally { dismissProgressDialog() }
                    ?.subscribe(object : CommonObserver<Response<BaseResponse>>() {
                        override fun onSuccess(response: Response<BaseResponse>) {
                            when (response.code()) {
                                // The new button state comes from the button's own text, not from
                                // the reply. The flag passed is whether the text equalled the
                                // follow label before CommonUtils.followUser updates it, so the
                                // button must hold an accurate label from initBaseInfo before the
                                // first tap.
                                200, 201, 204 -> CommonUtils.followUser(
                                    this@ShopUserActivity,
                                    tv_attention.text.toString() == "关注",
                                    tv_attention
                                )
                                400, 429, 500 -> ToastUtil.toastShort(
                                    this@ShopUserActivity,
                                    if (response.body() is BaseResponse) response.body()!!.message else response.message()
                                )
                                401 -> ToastUtil.toastShort(
                                    this@ShopUserActivity,
                                    if (response.body() is BaseResponse) response.body()!!.message else response.message()
                                )
                                403, 404 -> ToastUtil.toastShort(
                                    this@ShopUserActivity,
                                    if (response.body() is BaseResponse) response.body()!!.message else response.message()
                                )
                                else -> ToastUtil.toastShort(
                                    this@ShopUserActivity,
                                    if (response.body() is BaseResponse) response.body()!!.message else response.message()
                                )
                            }
                        }

                        override fun onFailure(errorMsg: String?) {
                            ToastUtil.toastShort(this@ShopUserActivity, errorMsg)
                        }

                        override fun isHideToast(): Boolean {
                            return true
                        }
                    })
            }

        }
        // Both counters open FansListActivity. Only the follow entry adds a bundle, with type set
        // to "1"; the fans entry sends none.
        follow_layout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("type","1")
            ActivityHelper.jumpToActivityWithBundle(
                this,
                FansListActivity::class.java,
                bundle,
                1
            )
        }
        fans_layout.setOnClickListener {
            ActivityHelper.jumpToActivity(
                this, FansListActivity::class.java,
                1
            )
        }
    }

    /**
     * Depends on initView having set userId. While userId is null, no request is made and the
     * screen keeps its layout defaults.
     */
    override fun initData() {
        userId?.let {id ->
            PersonalCenterUtil.getUserInfo(id)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe { showProgressDialog() }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<IJResponse<UserInfoBean>>>() {
                    // Only 200, 201 and 204 reach initBaseInfo, which receives the result inside
                    // the IJResponse body, or null when the body is empty.
                    override fun onSuccess(response: Response<IJResponse<UserInfoBean>>) {
                        when (response.code()) {
                            200, 201, 204 -> {
                                val body = response.body()
                                initBaseInfo(body?.result)
                            }
                            400, 429, 500 -> ToastUtils.showShort(
                                this@ShopUserActivity,
                                if (response.body() != null) response.body()?.message else response.message()
                            )
                            401 -> ToastUtils.showShort(
                                this@ShopUserActivity,
                                if (response.body() != null) response.body()?.message else response.message()
                            )
                            403, 404 -> ToastUtils.showShort(
                                this@ShopUserActivity,
                                if (response.body() != null) response.body()?.message else response.message()
                            )
                            else -> ToastUtils.showShort(
                                this@ShopUserActivity,
                                if (response.body() is BaseResponse) (response.body() as BaseResponse).message else response.message()
                            )
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtils.showShort(this@ShopUserActivity, errorMsg)
                    }

                    // Returns false here, while the block and follow observers return true.
                    override fun isHideToast(): Boolean {
                        return false
                    }
                })
        }

    }

    /**
     * A null userInfo leaves every view unchanged. Otherwise the avatar, name, "ID:" plus account,
     * follow button and counters are filled, followed by the tags, the tabs and the slogan.
     */
    private fun initBaseInfo(userInfo: UserInfoBean?) {
        if (userInfo != null) {
            CommonUtils.loadImage(userInfo.avatar,iv_user_avatar)
            CommonUtils.setText(tv_user_name, userInfo.nickname)
            CommonUtils.setText(tv_id, "ID:" + userInfo.account)
            // Seeds the follow button from the server's isStar flag; later toggles rely on the
            // text set here.
            CommonUtils.followUser(this, userInfo.isStar, tv_attention)

            CommonUtils.setText(tv_follow_number, userInfo.starsNum)
            CommonUtils.setText(tv_fans_number, userInfo.fanNum)
            // The like-and-collect tile shows the sum of two numeric strings. For example, zanNum
            // "12" and favoriteNum "30" give 42. If either value is null or empty the tile is left
            // as it was, and toInt throws on any non-numeric text.
            if (!userInfo.zanNum.isNullOrEmpty()&&!userInfo.favoriteNum.isNullOrEmpty()){
              val likeCollectNum = userInfo.zanNum!!.toInt() + userInfo.favoriteNum!!.toInt()
                CommonUtils.setText(tv_like_collect_number, likeCollectNum.toString())
            }

            // The empty check keeps initFlowLayout from running with no labels, so any previous
            // tags stay in place.
            if (!userInfo.lables.isNullOrEmpty()) initFlowLayout(userInfo.lables!!)
            initTabLayout(userInfo)

            // The slogan view is only ever made visible here, never hidden, while its text is set
            // whether or not a slogan exists.
            if (!userInfo.slogan.isNullOrEmpty()) tv_slogan.visibility = View.VISIBLE
            tv_slogan.text = userInfo.slogan
        }
    }

    /**
     * Builds one tag view per label, each holding its title and icon, in list order.
     */
    private fun initFlowLayout(labels: List<LabelBean>) {
        // Clearing the layout first keeps a second profile load from adding duplicate tags.
        flow_layout.removeAllViews()
        var i = 0
        // Index loop from 0 to size minus 1; an empty list simply adds nothing.
        while (i <= labels.size - 1) {
            val view =
                LayoutInflater.from(this).inflate(R.layout.item_mine_flow_layout, null)
            val tvTag = view.findViewById<TextView>(R.id.tv_tag)
            val ivIcon = view.findViewById<ImageView>(R.id.iv_tab_icon)
            tvTag.text = labels[i]?.title
            CommonUtils.loadImage(labels[i]?.icon, ivIcon)
            flow_layout.addView(view)
            i++
        }

    }

    /**
     * Builds the titles and pages of the tab pager. Each title is its label followed by the count
     * passed through CommonUtils.getNoNullString; for example, a noteTotalNum of 5 appends "5" to
     * the first title.
     */
    private fun initTabLayout(userInfo: UserInfoBean){
        val strings = ArrayList<String>()
        strings.add("酒记" + CommonUtils.getNoNullString(userInfo.noteTotalNum))
        strings.add("商品" + CommonUtils.getNoNullString(userInfo.productTotalNum))
        strings.add("收藏" + CommonUtils.getNoNullString(userInfo.favoriteTotalNum))
        // Fragment order must match the title order above, because the adapter pairs each title
        // with the fragment at the same index: notes, products, then collections, all for userId.
        var fragments = java.util.ArrayList<Fragment>()
        fragments.add(NoteListFragment(NoteTypeEnum.TYPE_USER,userId))
        fragments.add(UserProductFragment.newInstance(userId))
        fragments.add(UserCollectFragment.newInstance(userId))
        // A new adapter is created on every call, so a fresh profile load replaces all three pages
        // before the tab strip is rebound to the pager.
        val adapter = BaseFragmentAdapter(supportFragmentManager, fragments, strings)
        view_pager.adapter = adapter
        tab_layout.setViewPager(view_pager)
    }

    override fun getLayoutId(): Int {
       return R.layout.shop_user_layout
    }
}
