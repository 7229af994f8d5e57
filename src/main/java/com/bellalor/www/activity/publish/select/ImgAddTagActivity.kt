/*
 * Lets the user place brand and friend tags on each photo or video page of a post before it is
 * published. Pages come from image paths passed in the intent, or from CommonUtils.imageBeanList
 * when editing, and each page's root_layout holds the DragLayout tag views. The selection screens
 * leave their picks in CommonUtils lists, and onResume turns them into TipBeans and passes them to
 * addTags for the page on screen. On save, each tag's position is stored as a screen fraction, the
 * result is written back to CommonUtils, and the shared tip state is cleared.
 */
package com.bellalor.www.activity.publish.select

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.note.ImageBean
import com.bellalor.common.bean.note.TipBean
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.brand.BrandDetailActivity
import com.bellalor.www.activity.publish.tags.DragLayout
import com.bellalor.www.activity.store.ShopUserActivity
import com.gardalix.base.utils.LogUtils
import com.gardalix.base.utils.ScreenUtils
import com.gardalix.rxhttputils.utils.ToastUtils
import kotlinx.android.synthetic.main.layout_add_img_tag.*
import kotlin.math.roundToInt

/**
 * 发布照片添加标签
 */
class ImgAddTagActivity : BaseActivity() {

    /**
     * isEdit and isVideo are read in initView and used by initData, so initView has to run first.
     */
    var isEdit: Boolean = false
    var isVideo: Boolean = false
    var imageList = ArrayList<String>()
    /**
     * Counts span all pages, so the limit of 5 applies per post, not per image.
     */
    private val brandTips = ArrayList<TipBean>()
    private val friendTips = ArrayList<TipBean>()
    /**
     * One inflated page per non-empty path, at the same index as in imageList, which
     * saveImageBeans relies on when pairing pages with paths.
     */
    var bannerViews: ArrayList<View> = arrayListOf()

    override fun getLayoutId() = R.layout.layout_add_img_tag

    override fun initView() {
        isEdit = intent.getBooleanExtra("isEdit", false)
        isVideo = intent.getBooleanExtra("isVideo", false)
        iv_image_back.setOnClickListener { finish() }
        // The total is fixed at 1 for video and 3 for photos, and onPageSelected only updates the
        // current page number.
        tv_title.text = "1/${if (isVideo) 1 else 3}"

        tv_add_tags.setOnClickListener {
            // This check only keeps the picker from opening; addTags applies the same limit again
            // when the picks come back.
            if (brandTips.size >= 5) {
                ToastUtils.showShort(this, "品牌最多选5个")
                return@setOnClickListener
            }
            startActivity(Intent(this, BrandSelectActivity::class.java))
        }
        tv_add_friend_tags.setOnClickListener {
            // Video posts take brand tags only, which is why the friend counter shows a limit of
            // 0.
            if (isVideo) {
                ToastUtils.showShort(this, "视频暂时不支持添加好友")
                return@setOnClickListener
            }
            if (friendTips.size >= 5) {
                ToastUtils.showShort(this, "好友标签最多选5个")
                return@setOnClickListener
            }
            startActivity(Intent(this, FriendSelectActivity::class.java))
        }
        tv_save.setOnClickListener { saveImageBeans() }
    }

    override fun initData() {
        if (isEdit) { //编辑进来
            val imageBeanList = CommonUtils.imageBeanList
            imageBeanList.forEach { imageBean ->
                if (isVideo) {
                    imageBean.url.also {
                        // return@forEach skips just this bean, so a bean without a path gets no
                        // page.
                        if (it == null) return@forEach
                        imageList.add(it)
                    }
                } else {
                    imageBean.image.also {
                        if (it == null) return@forEach
                        imageList.add(it)
                    }
                }
            }
            updateViewPager()
            // Only beans with a path got a page, so their tags go to the pages in that order.
            val pagedBeans = imageBeanList.filter { !(if (isVideo) it.url else it.image).isNullOrEmpty() }
            for (index in pagedBeans.indices) {
                val rootView = bannerViews[index].findViewById<FrameLayout>(R.id.root_layout)
                val tipsList = pagedBeans[index].brandTips
                if (!tipsList.isNullOrEmpty()) {
                    for (tip in tipsList) {
                        // Null entries in a saved tip list are skipped.
                        tip ?: continue
                        addTags(tip, rootView)
                    }
                }
            }
        } else {
            imageList = intent.getStringArrayListExtra("imageList") as ArrayList<String>
            updateViewPager()
        }
    }

    override fun onResume() {
        super.onResume()
        // With no pages there is no root_layout to attach returned picks to.
        if (bannerViews.isEmpty()) return
        // Newly picked tags always go onto the page that is showing when this screen returns.
        val rootView = bannerViews[this.view_pager.currentItem].findViewById<FrameLayout>(R.id.root_layout)

        CommonUtils.hasSelectedFans.forEach { fansBean ->
            val tipBean = TipBean("", "${fansBean.userId}", "", "", fansBean.nickname.toString(), "1")
            addTags(tipBean, rootView)
        }
        CommonUtils.hasSelectedTagBrand.forEach { brandBean ->
            val tipBean = TipBean("", "${brandBean.brandId}", "", "", brandBean.title.toString(), "0")
            addTags(tipBean, rootView)
        }
    }

    /**
     * Tips are accepted by type only while under the cap and not already present, as judged by
     * TipBean equality. Any other type is ignored, but both counters are refreshed either way.
     */
    private fun addTags(tipBean: TipBean, rootView: FrameLayout) {
        if (tipBean.type == "0" && brandTips.size < 5 && !brandTips.contains(tipBean)) {
            brandTips.add(tipBean)
            addTagToCurrentImg(tipBean, rootView)
        } else if (tipBean.type == "1" && friendTips.size < 5 && !friendTips.contains(tipBean)) {
            friendTips.add(tipBean)
            addTagToCurrentImg(tipBean, rootView)
        }
        tv_add_tags.text = "标记品牌(${brandTips.size}/5)"
        tv_add_friend_tags.text = "标记好友(${friendTips.size}/${if (isVideo) 0 else 5})"
    }

    /** 给图片添加控件 */
    private fun addTagToCurrentImg(tipBean: TipBean, rootView: FrameLayout) {
        // Posting delays the work until rootView has been laid out, so its width and height are
        // measured when the tag is centred.
        rootView.post {
            val dragLayout = DragLayout(this)
            dragLayout.setData(tipBean)
            // The tip is read when the tag is tapped, so the click opens the brand or user detail
            // for the bean this view holds at that moment.
            dragLayout.setDragViewClickListener {
                val tappedTip = dragLayout.tipBean
                if (tappedTip.type == "0") {
                    val intent = Intent(this, BrandDetailActivity::class.java)
                    intent.putExtra("brandId", tappedTip.id.toLong())
                    startActivity(intent)
                } else {
                    val intent = Intent(this, ShopUserActivity::class.java)
                    intent.putExtra("userId", tappedTip.id.toLong())
                    startActivity(intent)
                }
            }
            val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            //编辑状态下之前标签百分比不为空 直接添加上
            if (tipBean.pointX.isNotEmpty() && tipBean.pointY.isNotEmpty()) {
                val screenW = ScreenUtils.getScreenWidth(this)
                val screenH = ScreenUtils.getScreenHeight(this)
                // Stored fractions are relative to the screen, not to rootView, matching
                // saveImageBeans. For example, "0.25" on a 1080 px wide screen gives a left margin
                // of 270.
                val pointX = tipBean.pointX.toFloat() * screenW
                val pointY = tipBean.pointY.toFloat() * screenH
                layoutParams.leftMargin = pointX.roundToInt()
                layoutParams.topMargin = pointY.roundToInt()
            } else {//刚选标签 添加在中间
                // The tag's top-left corner goes at the centre, so a 1080×1440 root gives margins
                // of 540 and 720.
                layoutParams.leftMargin = rootView.width / 2
                layoutParams.topMargin = rootView.height / 2
            }
            // Video tags are hidden but still added, so saveImageBeans still collects them and
            // their brands.
            if (isVideo) dragLayout.visibility = View.GONE
            rootView.addView(dragLayout, layoutParams)
        }
    }

    /**
     * 保存图片与标签
     */
    private fun saveImageBeans() {
        val screenWidth = ScreenUtils.getScreenWidth(this)
        val screenHeight = ScreenUtils.getScreenHeight(this)
        val imageBeans = arrayListOf<ImageBean>()
        val tipBeans = arrayListOf<TipBean>()
        for (index in 0 until bannerViews.size) {
            val tipList = arrayListOf<TipBean>()
            val rootView = bannerViews[index].findViewById<FrameLayout>(R.id.root_layout)
            for (child in 0 until rootView.childCount) {
                val tagView = rootView.getChildAt(child)
                if (tagView is DragLayout) {
                    // Raw position over screen size turns 270 px on a 1080 px screen into 0.25,
                    // the inverse of addTagToCurrentImg. The TipBean is updated in place.
                    val pointX: Float = tagView.getRawX() / screenWidth.toFloat()
                    val pointY: Float = tagView.getRawY() / screenHeight.toFloat()
                    val tip = tagView.tipBean
                    tip.pointX = pointX.toString()
                    tip.pointY = pointY.toString()
                    tipList.add(tip)
                }
            }
            tipBeans.addAll(tipList)
            // Video entries carry only the path, though their tips still count toward
            // selectBrands.
            imageBeans.add(if (isVideo) ImageBean(imageList[index]) else ImageBean(tipList, imageList[index]))
        }
        LogUtils.d(Gson().toJson(imageList))
        // The edited list replaces the shared one, which is what initData reads when editing
        // again.
        CommonUtils.imageBeanList = imageBeans

        val selectBrands = ArrayList<BrandBean>()
        for (tipBean in tipBeans) {
            // Only brand tips (type "0") are turned into BrandBeans, with the tip id parsed as the
            // brand id.
            if (tipBean.type == "0") {
                selectBrands.add(BrandBean(tipBean.id.toLong(), "", "", "", tipBean.title, ""))
            }
        }

        CommonUtils.setHasSelectedBrand(selectBrands)
        // This runs after the results are stored, so the next visit does not re-add stale picks in
        // onResume.
        CommonUtils.clearAllTips()
        finish()
    }

    /** 更新viewPager */
    private fun updateViewPager() {
        // Paths without a page are dropped, so page index and imageList index stay the same.
        imageList.removeAll { it.isEmpty() }
        // If no paths remain, the old pages and adapter are kept as they were.
        if (imageList.isEmpty()) return
        bannerViews = arrayListOf()
        for (image in imageList) {
            if (image.isEmpty()) continue
            val pageView = LayoutInflater.from(this).inflate(R.layout.add_image_tags_layout, null)
            CommonUtils.loadImage(image, pageView.findViewById(R.id.iv_image))
            bannerViews.add(pageView)
        }
        view_pager.adapter = ImagePageAdapter(bannerViews)
        // Keeps up to 3 pages on each side attached, so their tag views stay live for saving and
        // for onResume.
        view_pager.offscreenPageLimit = 3//本地图片预加载3张
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                tv_title.text = "${position + 1}/${if (isVideo) 1 else 3}"
            }
        })
    }

    /**
     * Pages are prebuilt views, so each page's key object is the view itself, which
     * isViewFromObject compares against.
     */
    class ImagePageAdapter : PagerAdapter {
        private var viewList: List<View>

        constructor(viewList: List<View>) {
            this.viewList = viewList
        }

        override fun getCount() = viewList.size

        override fun isViewFromObject(view: View, any: Any) = view == any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The same view instance from bannerViews is attached, so tags added to it earlier
            // stay in place across page changes.
            container.addView(viewList[position])
            return viewList[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
        }
    }

}
