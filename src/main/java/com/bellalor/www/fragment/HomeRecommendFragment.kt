/*
 * Loads the recommend tab of the home screen: one composite request fetches an activity, a
 * day-price image, a topic list and note categories, and the results fill a banner, a topic
 * RecyclerView and a tabbed ViewPager. Loading starts from pull-to-refresh and each time the tab
 * becomes visible, so it can run many times. Each request's observer is kept in requests, and all
 * are disposed in onDestroyView so no callback touches the view after it is gone.
 */
package com.bellalor.www.fragment

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.bellalor.common.BaseFragment
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.bean.note.NoteCategoryBean
import com.bellalor.common.bean.note.NoteCompositeBean
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.www.R
import com.bellalor.www.activity.note.PriceTableActivity
import com.bellalor.www.activity.topic.TopicDetailActivity
import com.bellalor.www.adapter.TopicListAdapter
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.gardalix.base.widget.MyTabLayout
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import retrofit2.Response

/**
 * 首页-推荐
 */
class HomeRecommendFragment : BaseFragment() {

    /** The requests on their way, disposed with the view. */
    private val requests = ArrayList<CommonObserver<*>>()


    override fun getLayoutId(): Int {

        return R.layout.fragment_homerecommend
    }


    override fun initView() {

        // Pull-to-refresh starts a new load, and finishRefresh(500) closes the indicator after 500
        // ms whether or not the request has finished.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {

            initData()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(500)

        }
    }

    /***
     * 当前Tab是否可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {

        super.setUserVisibleHint(isVisibleToUser)
        // Each time the tab becomes visible it reloads, so switching tabs back and forth issues
        // repeated requests and adds an observer each time.
        if (isVisibleToUser){
            initData()
        }
    }


    override fun initData() {

        // The first subscribeOn puts the network call on the io scheduler. The later
        // subscribeOn(mainThread) makes doOnSubscribe show the dialog on the main thread.
        // observeOn delivers results on the main thread, and doFinally dismisses the dialog on
        // success, error or dispose. If noteComposite() returns null, nothing runs and nothing is
        // added to requests.
        NoteUtil.noteComposite()?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribeWith(object : CommonObserver<Response<IJResponse<NoteCompositeBean>>>() {
                override fun onSuccess(response: Response<IJResponse<NoteCompositeBean>>) {

                    // Branches on the HTTP status: 200, 201 and 204 fill the UI, the listed error
                    // codes and all other codes show a toast.
                    when(response.code()){
                        //成功
                        200,201,204->{

                            // Any of body, result or its fields may be null, and the update
                            // methods below each accept null.
                            val body = response.body()
                            //获取 banner 活动和报价单
                            var activityBean =  body?.result?.activity
                            var priceTable = body?.result?.dayPrice
                            showBanner(activityBean, priceTable)
                            //更新话题区域
                            updateTopicList(body?.result?.topicLst);
                            //更新 tab 及列表数据
                            updateNoteCategoryList(body?.result?.category)
                        }
                        //请求错误
                        400,
                        401,
                        403,
                        404,
                        429,
                        500->{
                            val body = response.body()
                            // Retrofit usually leaves body() null for non-2xx responses, so this
                            // mostly falls back to the HTTP status message.
                            val errorMsg = if (body != null) body.message else response.message()
                            ToastUtils.showShort(context, errorMsg)
                        }
                        else->{
                            // Uses the body's message only when the body is a BaseResponse,
                            // otherwise the HTTP status message.
                            val errorMsg = when(val body = response.body()){
                                is BaseResponse ->{ body.message }
                                else ->{ response.message() }
                            }
                            ToastUtils.showShort(context, errorMsg)
                        }
                    }
                }

                override fun isHideToast(): Boolean {
                    return false
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtils.showShort(context, errorMsg)
                }

            })?.let { requests.add(it) }
    }

    /**
     * 加载首页 banner
     */
    private fun showBanner(activityBean: TopicBean?, priceTable: String?) {
        //判断是否显示 banner
        if (activityBean?.logo.isNullOrEmpty()) {
            // The banner is hidden only when both the activity logo and the price table are null
            // or empty; either one makes it visible.
            if (priceTable.isNullOrEmpty()){
                requireView().findViewById<Banner<*,*>>(R.id.iv_banner).setVisibility(View.GONE)
            }else{
                requireView().findViewById<Banner<*,*>>(R.id.iv_banner).setVisibility(View.VISIBLE)
            }
        } else {
            requireView().findViewById<Banner<*,*>>(R.id.iv_banner).setVisibility(View.VISIBLE)
        }
        // arr holds one placeholder per slide, and binding relies only on its position. With a
        // logo and a price table there are two items (0 = logo, 1 = price table). With only one of
        // them there is one item.
        val arr = ArrayList<Any>()
        if (!activityBean?.logo.isNullOrEmpty()){
            arr.add(Any())
        }
        if (!priceTable.isNullOrEmpty()){
            arr.add(Any())
        }
        val banner = requireView().findViewById<Banner<Any,BannerImageAdapter<Any>>>(R.id.iv_banner)
        // Auto-loop is off only when exactly one slide exists. With zero or two slides it stays
        // on.
        banner.isAutoLoop(arr.size != 1)
        // The adapter starts with an empty list, and the slides arrive later through
        // setDatas(arr).
        banner.setAdapter(object : BannerImageAdapter<Any>(ArrayList<Any>()){
            override fun onBindView(
                holder: BannerImageHolder,
                data: Any,
                position: Int,
                size: Int
            ) {
                // Position 0 shows the logo when a logo exists, and every other position shows the
                // price table. Without a logo, position 0 is the price table.
                if (!activityBean?.logo.isNullOrEmpty()){
                    if (position == 0){
                        Glide.with(banner.context).load(activityBean?.logo).into(holder.imageView)
                    }else{
                        Glide.with(banner.context).load(priceTable).into(holder.imageView)
                    }
                }else{
                    Glide.with(banner.context).load(priceTable).into(holder.imageView)
                }
            }
        })
        // The click mapping follows the binding above: the logo slide opens the topic detail, and
        // the price-table slide opens PriceTableActivity.
        banner.setOnBannerListener { data, position ->
            if (!activityBean?.logo.isNullOrEmpty()){
                if (position == 0){
                    //进入活动详情
                    val intent = Intent(banner.context, TopicDetailActivity::class.java)
                    // Passes both the id and the whole TopicBean to the detail screen.
                    intent.putExtra("topicId",activityBean?.topicId)
                    intent.putExtra("topicBean",activityBean)
                    startActivity(intent)
                }else{
                    //进入报价单详情
                    startActivity(Intent(banner.context, PriceTableActivity::class.java))
                }
            }else{
                //进入报价单详情
                startActivity(Intent(banner.context, PriceTableActivity::class.java))
            }
        }
        banner.setDatas(arr)
    }


    /**
     * 更新首页话题区域
     */
    private fun updateTopicList(topicLst: List<TopicBean>?) {
        // The adapter receives the list as-is, which may be null.
        val adapter = TopicListAdapter(topicLst)
        adapter.setOnItemClickListener { _, _, position ->
            if(!topicLst.isNullOrEmpty()){
                val intent = Intent(activity, TopicDetailActivity::class.java)
                // position indexes straight into topicLst, so the adapter rows must be in the same
                // order as this list.
                intent.putExtra("topicId",topicLst.get(position).topicId)
                intent.putExtra("topicBean",topicLst.get(position))
                startActivity(intent)
            }

        }
        requireView().findViewById<RecyclerView>(R.id.top_recycle_view).adapter = adapter
    }

    /**
     * 更新首页 tab 列表
     */
    private fun updateNoteCategoryList(categoryList: List<NoteCategoryBean>?) {

        // A null or empty category list returns early and leaves the current pager and tabs as
        // they are.
        if (categoryList.isNullOrEmpty()) return
        val titles: MutableList<String?> = ArrayList()
        // titles is parallel to categoryList: index i of both describes the same tab.
        for (i in categoryList.indices) {
            titles.add(categoryList[i].title)
        }
        val listFragments: MutableList<NoteListFragment> = ArrayList()
        for (j in titles.indices) {
            // One NoteListFragment per category, built from its categoryId and style, and each is
            // called with setCanRefresh(false).
            val noteListFragment = NoteListFragment(NoteTypeEnum.TYPE_RECOMMEND, categoryList[j].categoryId,categoryList[j].style)
            noteListFragment.setCanRefresh(false)
            listFragments.add(noteListFragment)
        }
        val noteListFragmentAdapter: BaseFragmentAdapter<NoteListFragment> =
            BaseFragmentAdapter<NoteListFragment>(childFragmentManager,listFragments,titles)
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = noteListFragmentAdapter
        // Setting the offscreen limit to the page count keeps every category page alive once
        // created.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = listFragments.size
        val myTabLayout = requireView().findViewById<MyTabLayout>(R.id.tab_layout)
        // The tabs take their labels from the adapter's titles, in the order of categoryList.
        myTabLayout.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager), false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops pending callbacks from calling requireView(), which throws once the
        // view is destroyed. The list is then cleared for the next view.
        requests.forEach { it.dispose() }
        requests.clear()
    }

}
