/*
 * Shows a brand's header (background image, logo, title and description) above two tabs, a note
 * list and a product list, both tied to the brand id. The brand either arrives as a serialized
 * BrandBean in the "brandBean" extra and is used at once, or arrives as a "brandId" long extra and
 * is fetched with BrandUtil.brandDetail. In both cases updateUi fills the header and then calls
 * initTabLayout. initTabLayout takes the id from brandBean when it is set and from brandId
 * otherwise.
 */
package com.bellalor.www.activity.brand

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bellalor.common.BaseActivity
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.BrandUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.common.utils.StatusNavUtils
import com.bellalor.www.R
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.bellalor.www.type.ProductTypeEnum
import com.gardalix.base.utils.ToastUtils
import com.gardalix.base.widget.MyTabLayout
import com.gardalix.rxhttputils.observer.CommonObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class BrandDetailActivity : BaseActivity() {

    /**
     * Set only from the intent extra; a fetched brand goes to updateUi but is never stored here,
     * so null means the screen was opened by id.
     */
    var brandBean: BrandBean? = null
    /**
     * Assigned only when no BrandBean was passed; it is -1 when the "brandId" extra is missing
     * too.
     */
    var brandId: Long? = null

    override fun getLayoutId(): Int {
        return R.layout.brand_detail_layout
    }

    override fun initView() {
        val ivBrandDetailBack = findViewById<ImageView>(R.id.iv_brand_detail_back)
        ivBrandDetailBack.setOnClickListener { this.finish() }
    }

    override fun initData() {
        // 不让状态栏把界面给顶下来,状态栏变透明
        StatusNavUtils.setImmersiveStatusBar(this, false)

        val serializable = intent.getSerializableExtra("brandBean")
        if (serializable != null) {
            brandBean = serializable as BrandBean
        }

        if (brandBean == null) {
            brandId = intent.getLongExtra("brandId", -1)
            // The tabs are built only from onSuccess with one of the listed codes, so an error
            // status or a failed request leaves the pager empty and only shows a toast.
            BrandUtil.brandDetail(brandId)
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe {  }
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { }
                ?.subscribe(object :
                    CommonObserver<Response<IJResponse<BrandBean>>>(){
                    override fun onSuccess(t: Response<IJResponse<BrandBean>>) {
                        val code = t.code()
                        if(code  in arrayOf(200, 201, 204)){
                            val data = t.body()
                            // A null body, as on a 204, still reaches updateUi, which then skips
                            // the header but still builds the tabs.
                            updateUi(data?.result)
                        } else {
                            // Uses the body's message when a body was parsed, otherwise the HTTP
                            // status message.
                            val errorMsg= when (code) {
                                401 -> 	if(t.body() !=null) t.body()?.message else t.message()// 权限认证失败
                                400, 500, 403, 404, 429  -> 	if(t.body() !=null) t.body()?.message else t.message()
                                else ->	if(t.body() is BaseResponse) (t.body()as BaseResponse).message else t.message()
                            }
                            ToastUtils.showShort(this@BrandDetailActivity, errorMsg)
                        }
                    }

                    override fun onFailure(e: String?) {
                        ToastUtils.showShort(this@BrandDetailActivity, e)
                    }

                    override fun isHideToast(): Boolean {
                        return false
                    }
                })
        } else {
            updateUi(brandBean)
        }
    }

    private fun updateUi(result: BrandBean?) {
        if (result != null) {
            val image: String? = result.image
            val ivBrandBg = findViewById<ImageView>(R.id.iv_brand_bg)
            CommonUtils.loadImage(image, ivBrandBg)

            val logo: String? = result.logo
            val tvShopLogo = findViewById<ImageView>(R.id.tv_shop_logo)
            CommonUtils.loadImage(logo, tvShopLogo)

            val tvShopTitle = findViewById<TextView>(R.id.tv_shop_title)
            CommonUtils.setText(tvShopTitle, result.title)

            val tvSubTitle = findViewById<TextView>(R.id.tv_sub_title)
            CommonUtils.setText(tvSubTitle, result.description)
        }
        // Runs even when result is null, so the tabs always appear once updateUi is called.
        initTabLayout()
    }

    private fun initTabLayout() {
        // Titles and fragments are added in the same order, notes then products, so each title
        // sits at the same index as its fragment.
        val tabTitles: MutableList<String> = ArrayList()
        tabTitles.add("酒记")
        tabTitles.add("商品")
        val fragments: MutableList<Fragment> = ArrayList()

        if (brandBean == null) {
            fragments.add(NoteListFragment(NoteTypeEnum.TYPE_BRAND_NOTE, brandId))
        } else {
            fragments.add(NoteListFragment(NoteTypeEnum.TYPE_BRAND_NOTE, brandBean?.brandId))
        }

        val productListFragment = ProductListFragment(ProductTypeEnum.TYPE_STORE)
        // Example: opened with only brandId 42, brandBean is null and the fragment gets 42. Opened
        // with a BrandBean, its brandId is used; if that is null, the brandId field is null as
        // well, because it was never assigned.
        productListFragment.brandId = brandBean?.brandId ?: brandId
        fragments.add(productListFragment)
        val baseFragmentAdapter = BaseFragmentAdapter(
            supportFragmentManager, fragments, tabTitles)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = baseFragmentAdapter

        val tabLayout: MyTabLayout = findViewById(R.id.tab_layout)
        tabLayout.setupWithViewPager(viewPager)
    }


}
