/*
 * Shows a paged board of daily prices on top of BaseListActivity. loadData fetches ten rows per
 * page from NoteUtil.dayPrices and reports the outcome through showDataSuccess, showNoDataView or
 * showDataFailure. Tapping an item child opens a DayPriceDialog filled from that row and loads its
 * chart image asynchronously. The dialog's save button asks for storage permission before writing
 * the chart bitmap to the gallery.
 */
package com.bellalor.www.activity.note

import android.app.Activity
import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bellalor.common.BaseListActivity
import com.bellalor.common.bean.note.DayPriceBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.NoteUtil
import com.bellalor.common.utils.BitmapUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.adapter.PriceListAdapter
import com.bellalor.www.widget.DayPriceDialog
import com.gardalix.androidpermission.callback.Callback
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class PriceTableActivity : BaseListActivity<DayPriceBean, PriceListAdapter>() {

    override fun getLayoutId(): Int = R.layout.activity_price_table
    override fun initData() {
        setTitle("价格看板")
        refreshData(true)
    }

    override fun createAdapter(): PriceListAdapter = PriceListAdapter(mList)

    override fun setLayoutManager() = setLinearLayoutManager(RecyclerView.VERTICAL)

    override fun initRecyclerView() {
        super.initRecyclerView()
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val dayPriceDialog = DayPriceDialog(this)
            val bean = (adapter as PriceListAdapter).data[position]
            // This is filled only when Glide delivers the chart; if save is tapped before that,
            // null is what gets passed to saveImageToGallery.
            var bitmap: Bitmap? = null
            // The dialog's views are nullable, so each safe call simply skips a view that is
            // absent.
            dayPriceDialog.tv_price_title?.text = bean.name
            dayPriceDialog.tv_today_price?.text = bean.todayPrice
            dayPriceDialog.tv_yestodaty_price?.text = bean.yesterdayPrice
            CommonUtils.loadImageWithListener(bean.chartImage, object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap , transition: Transition<in Bitmap?>?) {
                    bitmap = resource
                    dayPriceDialog.iv_day_price?.setImageBitmap(resource)
                }
            })
            dayPriceDialog.tv_price_save?.setOnClickListener {
                // Both success and nonExecution save the same captured bitmap; only failure shows
                // the missing-permission toast.
                BitmapUtil.requestPermission(this, object : Callback {
                    override fun success(activity: Activity?) {
                        BitmapUtil.saveImageToGallery(this@PriceTableActivity, bitmap)
                    }

                    override fun failure(activity: Activity?) {
                        com.gardalix.base.utils.ToastUtils.showShort(this@PriceTableActivity, "没有存储权限")
                    }

                    override fun nonExecution(activity: Activity?) {
                        BitmapUtil.saveImageToGallery(this@PriceTableActivity, bitmap)
                    }
                })
                // Dismissing here does not stop the save, because the callback uses the captured
                // bitmap rather than the dialog's image view.
                dayPriceDialog.dismiss()
            }
            dayPriceDialog.show()
        }
    }

    override fun loadData(page: Int) {
        // The page size is fixed at 10. The scheduler chain matches addComment in the comment
        // list, keeping the progress dialog on the main thread and the request on io.
        NoteUtil.dayPrices(page, 10)?.subscribeOn(Schedulers.io())?.doOnSubscribe {
            showProgressDialog()
        }?.subscribeOn(AndroidSchedulers.mainThread())?.observeOn(AndroidSchedulers.mainThread())?.doFinally {
            dismissProgressDialog()
        }?.subscribe(object : CommonObserver<Response<IJResponse<List<DayPriceBean>>>>() {
            override fun onSuccess(t: Response<IJResponse<List<DayPriceBean>>>) {
                if (t.code() == 200 || t.code() == 201 || t.code() == 204) {
                    val list = t.body()?.result
                    // Null and empty results both make this test false: a null result makes
                    // isNotEmpty() null, which is not equal to true, so showNoDataView runs.
                    if (list?.isNotEmpty() == true) {
                        showDataSuccess(list.size, list)
                    } else {
                        showNoDataView()
                    }
                } else {
                    // For the listed codes any non-null body supplies the message. For other codes
                    // only a BaseResponse body does, and otherwise t.message(), the HTTP reason
                    // phrase, is used.
                    val msg = when (t.code()) {
                        400, 401, 403, 404, 429, 500 -> if (t.body() != null) t.body()!!.message else t.message()
                        else -> {
                            // Other error codes only take the message from a BaseResponse body
                            val body: Any? = t.body()
                            if (body is BaseResponse) body.message else t.message()
                        }
                    }
                    showDataFailure()
                    ToastUtils.showShort(this@PriceTableActivity, msg)
                }
            }

            override fun onFailure(errorMsg: String?) {
                showDataFailure()
                ToastUtils.showShort(this@PriceTableActivity, errorMsg)
            }

            // Returns false here, whereas the comment list returns true, even though both
            // onFailure methods show their own toast.
            override fun isHideToast(): Boolean {
                return false
            }

        })
    }


}
