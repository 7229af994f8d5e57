/*
 * Hosts five tab fragments in one container. They are built once with the activity and switched by
 * hiding and showing rather than replacing, so each keeps its state. current holds the shown index
 * and is -1 before the first select. initData fetches the share link and stores it in
 * SPStaticUtils.
 */
package com.bellalor.www

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.SPStaticUtils
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.common.ShareBean
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.www.activity.publish.PublishActivity
import com.bellalor.www.fragment.HomeFragment
import com.bellalor.www.fragment.MessageFragment
import com.bellalor.www.fragment.MineFragment
import com.bellalor.www.fragment.PublishFragment
import com.bellalor.www.fragment.ShopFragment
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 主页: the bottom tabs 首页, 商铺, 发布, 消息 and 我的. The publish tab opens PublishActivity over
 * the current tab; PublishFragment only holds its place.
 */
class MainActivity : BaseActivity() {
    private val fragments = arrayOf<Fragment>(HomeFragment(), ShopFragment(), PublishFragment(), MessageFragment(), MineFragment())
    private val tabIds = intArrayOf(R.id.tab_home, R.id.tab_shop, R.id.tab_publish, R.id.tab_message, R.id.tab_mine)
    private var current = -1

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        tabIds.forEachIndexed { index, id ->
            findViewById<TextView>(id).setOnClickListener {
                // Index 2 opens a screen instead of showing a fragment, so current and the
                // highlighted tab stay as they were.
                if (index == 2) {
                    startActivity(android.content.Intent(this, PublishActivity::class.java))
                    overridePendingTransition(R.anim.activity_bottom_to_top, 0)
                } else {
                    select(index)
                }
            }
        }
        select(0)
    }

    override fun initData() {
        // Share-info request, once per start as TopicDetailActivity makes it: the share buttons read its downloadLink under "downloadLink".
        CommonUtil.share()?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : CommonObserver<Response<IJResponse<ShareBean>>>() {
                override fun onSuccess(t: Response<IJResponse<ShareBean>>) {
                    when (t.code()) {
                        // Only these codes count as success; any other reply shows the body's
                        // message, or the HTTP message when there is no body.
                        200, 201, 204 -> SPStaticUtils.put("downloadLink", t.body()?.result?.downloadLink)
                        else -> ToastUtils.showLong(this@MainActivity, if (t.body() != null) t.body()!!.message else t.message())
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showLong(this@MainActivity, errorMsg)
                }

                override fun isHideToast(): Boolean = false
            })
    }

    private fun select(index: Int) {
        // Tapping the tab already shown does nothing.
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        // current is -1 on the first call, so there is nothing to hide yet.
        if (current >= 0) transaction.hide(fragments[current])
        val fragment = fragments[index]
        // The first visit adds the fragment, and later visits only show it.
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.main_container, fragment)
        // commitNow makes isAdded true before the next tap, so a quick second visit cannot add the
        // same fragment twice.
        transaction.commitNow()
        // Only the chosen tab's TextView is marked selected.
        tabIds.forEachIndexed { i, id -> findViewById<TextView>(id).isSelected = i == index }
        current = index
    }
}
