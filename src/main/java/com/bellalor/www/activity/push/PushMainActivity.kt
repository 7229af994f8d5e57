/*
 * Shows brand filter chips above a PushListFragment of recommendations. initView attaches the
 * fragment first, then requests the brand list; a progress dialog is shown on subscribe and
 * dismissed in doFinally. On a 2xx response the brands go to updateBrandList, which selects the
 * first brand, wires the chip adapter and tells the fragment which brandId to load. Every other
 * outcome ends in a toast.
 */
package com.bellalor.www.activity.push

import androidx.recyclerview.widget.RecyclerView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.brand.BrandBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.BrandUtil
import com.bellalor.www.R
import com.bellalor.www.activity.push.list.PushListFragment
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PushMainActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.push_to_you_layout
    }

    override fun initData() {

    }

    /**
     * Held so brand taps can push a new brandId into the same fragment instance; null until
     * initView runs.
     */
    var pushListFragment : PushListFragment? = null

    override fun initView() {
        setTitle("为你推荐")
        pushListFragment = PushListFragment()
        // pushListFragment is assigned before the request starts, so updateBrandList always finds
        // it set on this path.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_layout,pushListFragment!!).commitAllowingStateLoss()
        // If brandList() returns null, the safe-call chain does nothing: no dialog, no request.
        BrandUtil.brandList()
                ?.subscribeOn(Schedulers.io())
                ?.doOnSubscribe(object : io.reactivex.functions.Consumer<Disposable>{
                    override fun accept(t: Disposable?) {
                        showProgressDialog()
                    }
                })
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doFinally { dismissProgressDialog() }
                ?.subscribe(object : CommonObserver<Response<IJResponse<List<BrandBean>>>>(){
                    override fun onSuccess(t: Response<IJResponse<List<BrandBean>>>) {
                        // A 204 takes the first branch with a null body, so updateBrandList gets
                        // null and returns without touching the screen.
                        val code = t.code()
                        // Non-success codes show the message from the body when there is one
                        when(code){
                            200,201,204->{
                                val response = t.body()
                                updateBrandList(response?.result)
                            }
                            400,403,404,429,500->{
                                val response = t.body()
                                if(response!=null){
                                    ToastUtils.showShort(this@PushMainActivity,response.message)
                                }else{
                                    ToastUtils.showShort(this@PushMainActivity,t.message())
                                }
                            }
                            401->{
                                val response = t.body()
                                if(response!=null){
                                    ToastUtils.showShort(this@PushMainActivity,response.message)
                                }else{
                                    ToastUtils.showShort(this@PushMainActivity,t.message())
                                }
                            }
                            else->{
                                // Widening the body to Any? permits the BaseResponse check; when
                                // it fails, the HTTP reason phrase from t.message() is shown.
                                val response: Any? = t.body()
                                if(response is BaseResponse){
                                    ToastUtils.showShort(this@PushMainActivity,response.message)
                                }else{
                                    ToastUtils.showShort(this@PushMainActivity,t.message())
                                }
                            }
                        }
                    }

                    // Errors reported by CommonObserver arrive as a string and are toasted as is.
                    override fun onFailure(errorMsg: String?) {
                        ToastUtils.showShort(this@PushMainActivity,errorMsg)
                    }

                    override fun isHideToast(): Boolean {
                        return false
                    }
                })
    }

    private fun updateBrandList(result: List<BrandBean>?) {
        // A null or empty list leaves the brand strip without an adapter and the fragment not
        // refreshed.
        if(result==null||result.isEmpty()) return
        // The first brand starts selected and is also the one loaded below, so the highlighted
        // chip and the fragment's brandId agree; with [A, B, C], A is highlighted and A.brandId is
        // loaded.
        result[0]?.isSelect = true
        val brandAdapter = PushBrandAdapter(result)
        brandAdapter.setOnItemClickListener { _, _, position ->
            val lists = brandAdapter.data
            // Clearing every flag before setting one keeps exactly one chip selected.
            // notifyDataSetChanged redraws all rows because the old selection could be anywhere;
            // tapping C after A sets A false and C true.
            lists.forEach {
                it.isSelect = false
            }
            lists[position].isSelect = true
            brandAdapter.notifyDataSetChanged()
            // The fragment gets the tapped brand's id before refreshData, so the reload uses the
            // new brand.
            pushListFragment?.brandId = lists[position].brandId
            pushListFragment?.refreshData(true)
        }
        findViewById<RecyclerView>(R.id.push_brand_recycle).adapter = brandAdapter

        // The first load happens only here, after the brand strip has its adapter.
        pushListFragment?.brandId = result[0]?.brandId
        pushListFragment?.refreshData(true)
    }
}
