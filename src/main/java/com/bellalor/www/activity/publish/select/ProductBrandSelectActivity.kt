/*
 * Loads brands grouped by group, shows them in two linked lists, and sends the brand the user taps
 * back to the calling activity. initData starts an RxJava request whose success handler passes the
 * body's result to updateBrandList, which builds both adapters, so neither list has an adapter
 * before the response arrives. A tapped brand goes back with result code 1111 under the extra key
 * "BrandBean", and the screen closes. A tapped group title only scrolls the brand list. Error
 * responses and failures end in a short toast.
 */
package com.bellalor.www.activity.publish.select

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.brand.BrandGroupBean
import com.bellalor.common.bean.brand.BrandGroupToBBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.BrandUtil
import com.bellalor.www.R
import com.bellalor.www.activity.publish.adapter.BrandSelectAdapter
import com.bellalor.www.activity.publish.adapter.SelectListAdapter
import com.bellalor.www.bean.SelectBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

class ProductBrandSelectActivity : BaseActivity() {
    override fun initView() {
        findViewById<ImageView>(R.id.brand_select_back).setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.product_brand_select_layout
    }

    override fun initData() {
        // The first subscribeOn, nearest the source, puts the request on the io scheduler, and
        // results are observed on the main thread, so the callbacks below may touch views.
        BrandUtil.brandListByGroup("")
            ?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {  }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {  }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<BrandGroupToBBean>>>() {
                override fun onSuccess(response: Response<IJResponse<BrandGroupToBBean>>) {
                    val statusCode = response.code()
                    // Only 200, 201 and 204 count as success; a 204 has no body, so
                    // updateBrandList gets null and nothing is shown.
                    if (statusCode == HttpURLConnection.HTTP_OK
                        || statusCode == HttpURLConnection.HTTP_CREATED
                        || statusCode == HttpURLConnection.HTTP_NO_CONTENT
                    ) {
                        updateBrandList(response.body()?.result)
                    } else {
                        val baseResponse: Any? = response.body()
                        val message: String? = when (statusCode) {
                            // Retrofit leaves body() null for codes outside 200–299, so these
                            // branches fall back to the HTTP reason phrase; any unlisted code such
                            // as 202 uses the body's message only if it is a BaseResponse.
                            429, 500, 400 ->
                                if (baseResponse != null) (baseResponse as IJResponse<*>).message else response.message()
                            401 ->
                                if (baseResponse != null) (baseResponse as IJResponse<*>).message else response.message()
                            403, 404 ->
                                if (baseResponse != null) (baseResponse as IJResponse<*>).message else response.message()
                            else ->
                                if (baseResponse is BaseResponse) baseResponse.message else response.message()
                        }
                        ToastUtils.showShort(this@ProductBrandSelectActivity, message)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtils.showShort(this@ProductBrandSelectActivity,errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }

    private fun updateBrandList(brandGroupToBBean: BrandGroupToBBean?) {
        val brandGroups = brandGroupToBBean?.toBrandGroupBeans()
        if (!brandGroups.isNullOrEmpty()) {
            val showBrandList = ArrayList<BrandGroupBean>()
            brandGroups.forEach {
                // Null groups and groups with no brands are dropped, so [A with 3 brands, B with
                // none, null] shows only A; the !! cannot fail because isNullOrEmpty is false only
                // for a non-null group.
                if (!it?.brandList.isNullOrEmpty()) {
                    showBrandList.add(it!!)
                }
            }
            val brandAdapter = BrandSelectAdapter(showBrandList)
            brandAdapter.isCanSelect = false
            // The tapped item is cast to BrandBean, so the adapter must return BrandBean items at
            // clickable positions; the caller reads it from the result Intent.
            brandAdapter.listener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val brandBean = adapter.getItem(position) as BrandBean
                val intent = Intent()
                intent.putExtra("BrandBean", brandBean)
                setResult(1111, intent)
                finish()
            }
            findViewById<RecyclerView>(R.id.brand_recycle).adapter = brandAdapter
            val titleList = arrayListOf<SelectBean>()
            for (group in showBrandList) {
                // Groups without a name get no title, so the title list can be shorter than
                // showBrandList.
                val groupName = group.groupName ?: continue
                SelectBean().apply {
                    this.title = groupName
                    titleList.add(this)
                }
            }
            if (titleList.isNotEmpty()) {
                titleList[0].isSelect = true
                val adapter = SelectListAdapter(titleList)
                // Tapping a title clears every highlight, marks the tapped one, redraws the list
                // and scrolls the brand list to the same index as the tapped title.
                adapter.setOnItemClickListener { _, _, position ->
                    for (item in adapter.data) {
                        item.isSelect = false
                    }
                    val item = adapter.data[position]
                    item.isSelect = true
                    adapter.notifyDataSetChanged()
                    // post queues the scroll on the view's message queue, so it runs after the
                    // current click handling finishes.
                    findViewById<RecyclerView>(R.id.brand_recycle).post {
                        findViewById<RecyclerView>(R.id.brand_recycle).smoothScrollToPosition(position)
                    }
                }
                findViewById<RecyclerView>(R.id.title_recycle).adapter = adapter
            }
        }
    }

}
