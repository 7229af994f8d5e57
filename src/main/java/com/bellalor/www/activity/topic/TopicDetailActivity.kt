/*
 * Shows one topic's detail screen, with a header filled from a topic-detail request and two note
 * tabs (hot and newest) for the same topic id. initView reads topicId from the launching intent
 * before initTabLayout builds the fragments, so both tabs receive that id. initData sends two
 * independent requests: one caches a share download link in SPStaticUtils under "downloadLink",
 * which the share button reads at click time, and one fills the header. Both requests treat 200,
 * 201 and 204 as success and otherwise show a toast with a message chosen from the response.
 */
package com.bellalor.www.activity.topic

import android.view.Gravity
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.bellalor.common.BaseActivity
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.bean.common.ShareBean
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.CommonUtil
import com.bellalor.common.http.utils.TopicUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.common.utils.StatusNavUtils
import com.bellalor.www.R
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.gardalix.base.widget.MyTabLayout
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import com.gardalix.ushare.widget.UMengSharePopupWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class TopicDetailActivity : BaseActivity() {

    /**
     * After initView has run this is never null, because getLongExtra returns 0 for a missing
     * extra, and the detail request then asks for topic 0.
     */
    var topicId: Long? = null
    override fun initView() {
        StatusNavUtils.setImmersiveStatusBar(this, false)
        // Must come before initTabLayout, which passes topicId into both NoteListFragment
        // instances.
        topicId = intent.getLongExtra("topicId", 0)
        initTabLayout()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // If no link has been stored yet, for example because the share request has not
            // succeeded, the empty default leads to the error toast below.
            val shareUrl = SPStaticUtils.getString("downloadLink", "")
            if (!StringUtils.isEmpty(shareUrl)) {
                val sharePopupWindow = UMengSharePopupWindow(this, "i酱", shareUrl, "点击下载")
                sharePopupWindow.setDropUp()
                sharePopupWindow.showAtLocation(this, it, Gravity.BOTTOM, 0, 0)
            } else {
                ToastUtils.showLong(this, "分享地址错误")
            }
        }

    }

    override fun initData() {
        // Share-info request. On success its downloadLink is kept under "downloadLink" for the share buttons.
        CommonUtil.share()?.subscribeOn(Schedulers.io())?.doOnSubscribe {
        }?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
            }?.subscribe(object : CommonObserver<Response<IJResponse<ShareBean>>>() {
                override fun onSuccess(t: Response<IJResponse<ShareBean>>) {
                    // Only these three codes count as success, so a 202 reply, although successful
                    // to Retrofit, still goes to the toast branch.
                    when (t.code()) {
                        200, 201, 204 -> {
                            SPStaticUtils.put("downloadLink", t.body()?.result?.downloadLink)
                        }
                        else -> {
                            ToastUtils.showLong(
                                this@TopicDetailActivity,
                                if (t.code() == 400 || t.code() == 429 || t.code() == 500 || t.code() == 403 || t.code() == 404) {
                                    if (t.body() != null)
                                        t.body()!!.message else t.message()
                                } else if (t.code() == 401) {
                                    if (t.body() != null)
                                        t.body()!!.message else t.message()
                                } else {
                                    if (t.body() is BaseResponse) {
                                        t.body()!!.message
                                    } else {
                                        t.message()
                                    }
                                }
                            )
                        }
                    }

                }

                // Shows the error text from the observer as a long toast, and that text may be
                // null.
                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showLong(this@TopicDetailActivity, errorMsg)

                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })

        // Runs without waiting for the share request, so the header and the cached link can arrive
        // in either order.
        topicId?.let { it ->
            TopicUtil.topicDetail(it)?.subscribeOn(Schedulers.io())?.doOnSubscribe {
            }?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally {
                }?.subscribe(object : CommonObserver<Response<IJResponse<TopicBean>>>() {
                    override fun onSuccess(t: Response<IJResponse<TopicBean>>) {
                        when (t.code()) {
                            200, 201, 204 -> {
                                // A 204 reply carries no body, so topicBean is null and the title,
                                // subtitle and background image all receive null.
                                var topicBean = t.body()?.result
                                CommonUtils.setText(findViewById(R.id.tv_topic_title), topicBean?.title)
                                CommonUtils.setText(findViewById(R.id.tv_sub_title), topicBean?.description)
                                CommonUtils.loadImage(topicBean?.image, findViewById(R.id.iv_topic_bg))
                            }
                            else -> {
                                ToastUtils.showShort(
                                    this@TopicDetailActivity,
                                    if (t.code() == 400 || t.code() == 429 || t.code() == 500 || t.code() == 403 || t.code() == 404) {
                                        if (t.body() != null)
                                            t.body()!!.message else t.message()
                                    } else if (t.code() == 401) {
                                        if (t.body() != null)
                                            t.body()!!.message else t.message()
                                    } else {
                                        if (t.body() is BaseResponse) {
                                            t.body()!!.message
                                        } else {
                                            t.message()
                                        }
                                    }
                                )
                            }
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        ToastUtils.showShort(this@TopicDetailActivity, errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return false
                    }
                })
        }

    }

    /**
     * Titles and fragments are matched by index, with 热门 paired with TYPE_TOPIC_HOT and 最新 with
     * TYPE_TOPIC_NEW, so both lists must keep the same length and order.
     */
    private fun initTabLayout() {
        val titles: MutableList<String> = ArrayList()
        titles.add("热门")
        titles.add("最新")
        val fragmentList: MutableList<Fragment> = ArrayList()
        fragmentList.add(
            NoteListFragment(
                NoteTypeEnum.TYPE_TOPIC_HOT,
                topicId
            )
        )
        fragmentList.add(
            NoteListFragment(
                NoteTypeEnum.TYPE_TOPIC_NEW,
                topicId
            )
        )
        // The pager gets its adapter before being linked to the tab layout below, so the tabs can
        // take their labels from the page titles.
        val adapter = BaseFragmentAdapter(supportFragmentManager, fragmentList, titles)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        val tabLayout: MyTabLayout = findViewById(R.id.tab_layout)
        //让tableLayout和ViewPage关联到一起
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    override fun getLayoutId(): Int {
        return R.layout.topic_detail_layout
    }
}
