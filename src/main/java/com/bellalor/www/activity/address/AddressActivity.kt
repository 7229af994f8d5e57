/*
 * Shows the user's addresses as a vertical list and fetches them again on every onResume, so
 * changes made in AddAddressActivity appear on return. When the caller passes the string extra
 * "isSelect" as "true", tapping a row sends that AddressBean back as a RESULT_OK result and closes
 * the screen. A tap on a row's child view always opens that entry in AddAddressActivity for
 * editing. The base list class calls loadData, and its response goes to showDataSuccess,
 * showNoDataView or showDataFailure.
 */
package com.bellalor.www.activity.address

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.bellalor.common.BaseListActivity
import com.bellalor.common.bean.address.AddressBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.www.R
import com.bellalor.www.adapter.AddressListAdapter
import com.gardalix.base.utils.ActivityHelper
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class AddressActivity : BaseListActivity<AddressBean, AddressListAdapter>() {

    // 是否选择收货地址
    private var isSelect: Boolean = true

    override fun initData() {
        setTitle("地址列表", R.mipmap.icon_add) { _ ->
            //跳转到新增地址
            ActivityHelper.jumpToActivity(this, AddAddressActivity::class.java, 1)
        }

    }

    override fun createAdapter(): AddressListAdapter {
        return AddressListAdapter(mList)
    }

    override fun setLayoutManager() {
        setLinearLayoutManager(RecyclerView.VERTICAL)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, so the list is loaded again after
        // returning from AddAddressActivity.
        refreshData(true)
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Kotlin's String?.toBoolean() is true only for "true" in any letter case, so a missing
        // extra or any other text makes rows not selectable.
        isSelect = intent.getStringExtra("isSelect").toBoolean()


        mAdapter.setOnItemClickListener { _, _, position ->
            if (isSelect) {
                val intent = Intent(this@AddressActivity, AddAddressActivity::class.java)
                intent.putExtra("addressBean", mList[position])
                // The caller reads the chosen address from the "addressBean" extra; the class
                // named in this Intent plays no part in returning the result.
                setResult(Activity.RESULT_OK, intent)
                this@AddressActivity.finish()
            }
        }

        mAdapter.setOnItemChildClickListener { _, _, position ->
            //跳转到编辑地址
            val addressBean = mList[position]
            val intent = Intent(this@AddressActivity, AddAddressActivity::class.java)
            intent.putExtra("addressBean", addressBean)
            startActivity(intent)
        }
    }


    override fun loadData(page: Int) {
        // The page number is ignored, so each call fetches the whole list. Because
        // subscribeOn(mainThread) comes after doOnSubscribe, showProgressDialog runs on the main
        // thread, while the request itself runs on the io scheduler set nearest the source.
        PersonalCenterUtil.getAddress()?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { showProgressDialog() }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally { dismissProgressDialog() }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<List<AddressBean>>>>(){
                override fun onSuccess(t: Response<IJResponse<List<AddressBean>>>) {
                    val code = t.code();
                    // Only these codes count as success; a null or empty result, as a 204 with no
                    // body gives, shows the empty view.
                    if(code  in arrayOf(200, 201, 204)){
                        val data = t.body()
                        if(data?.result != null && data.result!!.isNotEmpty()){
                            showDataSuccess(data.result!!.size, data.result)
                        } else {
                            showNoDataView()
                        }
                    } else {
                        // Uses the body's message when a body was parsed, otherwise the HTTP
                        // status message.
                        val errorMsg= when (code) {
                            401 -> 	if(t.body() !=null) t.body()?.message else t.message()// 权限认证失败
                            400, 500, 403, 404, 429  -> 	if(t.body() !=null) t.body()?.message else t.message()
                            else ->	if(t.body() is BaseResponse) t.body()!!.message else t.message()
                        }
                        showDataFailure()
                        ToastUtils.showShort(this@AddressActivity, errorMsg)
                    }
                }

                override fun onFailure(e: String?) {
                    showDataFailure()
                    ToastUtils.showShort(this@AddressActivity, e)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }
}
