/*
 * Lets the user search brands arranged in named groups, tick brands, and see the ticked ones in a
 * separate strip. initData fetches the groups for the current keyWord on the io scheduler and
 * passes the result to updateBrandList on the main thread. updateBrandList builds the brand list,
 * a clickable index of group titles and a tick listener. Each tick change calls
 * updateSelectedList, which gathers the ticked brands from every group and stores them in
 * CommonUtils.hasSelectedTagBrand. The back and finish buttons only close the screen, so that
 * shared field is where the selection is left.
 */
package com.bellalor.www.activity.publish.select

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.bean.brand.BrandGroupBean
import com.bellalor.common.bean.brand.BrandGroupToBBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.BrandUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.publish.adapter.BrandSelectAdapter
import com.bellalor.www.activity.publish.adapter.BrandSelectListAdapter
import com.bellalor.www.activity.publish.adapter.BrandSelectedAdapter
import com.bellalor.www.activity.publish.adapter.SelectListAdapter
import com.bellalor.www.bean.SelectBean
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class BrandSelectActivity : BaseActivity() {
    /**
     * Stays "0" unless the launching intent carries a non-empty fromSource extra.
     */
    var fromSource:String="0"
    override fun initView() {
        // This local shadows the field, which is why the assignment below needs the explicit this.
        val fromSource = intent.getStringExtra("fromSource")
        if (!fromSource.isNullOrEmpty()){
            this.fromSource=fromSource
        }
        findViewById<ImageView>(R.id.brand_select_back).setOnClickListener { finish() }
        findViewById<RoundTextView>(R.id.brand_select_finish)
            .setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.selected_recycle).layoutManager = CommonUtils.getLayoutManager()
        // The keyboard search key stores the typed text as keyWord and fetches again. Returning
        // true consumes that action, while any other action returns false and keeps its default
        // handling.
        findViewById<EditText>(R.id.edit_search).setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                keyWord = v?.text.toString()
                initData()
                true
            } else {
                false
            }
        }

    }

    override fun initData() {
        val brandListByGroup = BrandUtil.brandListByGroup(keyWord)
        // The first subscribeOn puts the request on the io scheduler, because the subscribeOn
        // nearest the source decides where it runs. observeOn delivers onSuccess and onFailure on
        // the main thread, which the view updates inside them need.
        brandListByGroup?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {}
            ?.subscribe(object : CommonObserver<Response<IJResponse<BrandGroupToBBean>>>(){
                override fun onSuccess(response: Response<IJResponse<BrandGroupToBBean>>) {
                    val code = response.code()
                    // Only 200, 201 and 204 count as success. A 204, or a body without a result,
                    // passes null, and updateBrandList then returns without changing anything.
                    if (code == 200 || code == 201|| code == 204){
                        updateBrandList(response.body()?.result)
                    }else{
                        val body = response.body()
                        // For the listed error codes, the toast shows the body's message when a
                        // body was parsed and the HTTP status message otherwise. For example, a
                        // 404 with no body shows response.message(). Any other code uses the
                        // body's message only if the body is a BaseResponse.
                        val message = if (code==401||code==429||code==500 || code == 400 || code == 403 || code == 404) {
                            if (body != null) {
                                body.message
                            } else {
                                response.message()
                            }
                        }  else if(body is BaseResponse){
                            body.message
                        }else {
                            response.message()
                        }
                        ToastUtils.showShort(this@BrandSelectActivity, message)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(this@BrandSelectActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }

            })
    }
    private var keyWord: String? = null
    /**
     * Null or empty groups return at once and leave the lists already on screen untouched.
     * Otherwise each call installs new adapters built only from this response.
     */
    private fun updateBrandList(brandGroupToBBean:BrandGroupToBBean?) {
        val groups = brandGroupToBBean?.toBrandGroupBeans()
        if (groups.isNullOrEmpty()){
            return
        }else{
            // keep only groups that actually contain brands
            val groupList = ArrayList<BrandGroupBean>()
            for (group in groups) {
                if (group!=null && !group.brandList.isNullOrEmpty()){
                    groupList.add(group)
                }
            }

            // The adapter, the tick listener and the title index all work from the same filtered
            // groupList.
            val brandSelectAdapter = BrandSelectAdapter(groupList)
            brandSelectAdapter.selectListener = object :BrandSelectListAdapter.OnSelectBrandListener{
                override fun hasSelected() {
                    updateSelectedList(groupList)
                }

            }
            findViewById<RecyclerView>(R.id.brand_recycle).adapter = brandSelectAdapter
            // A group with a null name gets no title, so title positions can differ from group
            // positions. That is why the click handler scrolls by name and not by index.
            val selectBeanList = ArrayList<SelectBean>()
            for (brandGroupBean in groupList) {
                val groupName = brandGroupBean.getGroupName()?:continue
                val bean = SelectBean()
                bean.title = groupName
                selectBeanList.add(bean)
            }
            if (selectBeanList.isNotEmpty()) {
                selectBeanList[0].isSelect = true
                val selectListAdapter = SelectListAdapter(selectBeanList)
                selectListAdapter.setOnItemClickListener { adapter, view, position ->
                    for (bean in selectListAdapter.data) {
                        bean.isSelect = false
                    }
                    val selectBean = selectListAdapter.data[position]
                    selectBean.isSelect = true
                    selectListAdapter.notifyDataSetChanged()
                    // The scroll is posted, so it runs after the current click handling.
                    // indexOfFirst finds the first group whose name matches the tapped title: with
                    // groups A, B and C, tapping B scrolls to index 1. If two groups share a name,
                    // the scroll always lands on the first.
                    findViewById<RecyclerView>(R.id.brand_recycle).post {
                        findViewById<RecyclerView>(R.id.brand_recycle).smoothScrollToPosition(groupList.indexOfFirst { it.getGroupName() == selectBean.title })
                    }
                }
                findViewById<RecyclerView>(R.id.title_recycle).adapter = selectListAdapter
            }
        }
    }

    /**
     * Rebuilds the ticked list from scratch by scanning every brand in every group, so it needs no
     * record of which brand changed. Null brand lists and null brands are skipped.
     */
    fun updateSelectedList(groupList:ArrayList<BrandGroupBean>){
        val brandSelectList = ArrayList<BrandBean>()
        for (brandGroupBean in groupList) {
            val brandList = brandGroupBean.brandList?:continue
            for (brandBean in brandList) {
               brandBean?:continue
                if (brandBean.isSelect){
                    brandSelectList.add(brandBean)
                }
            }
        }
        // The label shows the ticked count over a fixed 5. This method does not cap the count
        // itself.
        findViewById<TextView>(R.id.tv_selected_number).text = "已选品牌(${brandSelectList.size}/5)"
        val brandSelectedAdapter = BrandSelectedAdapter(brandSelectList)
        findViewById<RecyclerView>(R.id.selected_recycle).adapter =brandSelectedAdapter
        // Replaces the previous selection held in CommonUtils with this new list.
        CommonUtils.hasSelectedTagBrand = brandSelectList

    }


    override fun getLayoutId(): Int {
        return R.layout.brand_select_layout
    }
}
