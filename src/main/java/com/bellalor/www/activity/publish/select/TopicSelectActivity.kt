/*
 * Lets the user pick one topic from a list loaded from the server. A tapped item is reported
 * through CommonUtils.setHasSelectedTopic. When the back button is pressed, the selected topic is
 * instead returned as a "topicId" extra with result code 1000. initView builds the adapter over
 * the initially empty topicList, and updateTopicList later puts the fetched list into both the
 * field and the adapter, so the back handler scans the list the adapter shows. Request errors end
 * in a short toast.
 */
package com.bellalor.www.activity.publish.select

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.note.TopicBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.TopicUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.adapter.TopicSelectAdapter
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection
import retrofit2.Response

class TopicSelectActivity : BaseActivity() {

    /**
     * Starts empty and is replaced by the fetched list, which may be null; the selection flags
     * read on back live in these items.
     */
    var topicList: List<TopicBean?>? = ArrayList()
    var topicSelectAdapter: TopicSelectAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.topic_select_layout
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_topic_back).setOnClickListener {
            // The first selected topic wins; if none is selected, no result is set and the caller
            // receives the default cancelled result.
            if (!topicList.isNullOrEmpty()) {
                var topicId: Long? = null
                for (item in topicList!!) {
                    if (item != null && item.isSelect) {
                        topicId = item.topicId
                        break
                    }
                }
                if (topicId != null) {
                    val intent = Intent()
                    intent.putExtra("topicId", topicId)
                    setResult(1000, intent)
                }
            }
            finish()
        }
        findViewById<RoundTextView>(R.id.btn_no_topic).setOnClickListener {
            // Clears the shared topic choice with null before closing, without setting any
            // activity result.
            CommonUtils.setHasSelectedTopic(null)
            finish()
        }
        topicSelectAdapter = TopicSelectAdapter(topicList)
        topicSelectAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val data = adapter.data as MutableList<TopicBean>
            for (item in data) {
                item.isSelect = false
            }
            val item = data[position]
            item.isSelect = !item.isSelect
            topicSelectAdapter?.notifyDataSetChanged()
            if (item.isSelect) {
                CommonUtils.setHasSelectedTopic(item)
            }
            finish()
        }
        findViewById<RecyclerView>(R.id.topic_recycle).adapter = topicSelectAdapter
    }

    override fun initData() {
        // The request runs on io and reports on main; doOnSubscribe and doFinally only print
        // loading and finished markers to standard output.
        TopicUtil.topicList()?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe {
                println("加载中")
            }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {
                println("请求完成")
            }
            ?.subscribe(object :
                CommonObserver<Response<IJResponse<List<TopicBean>>>>() {
                override fun onSuccess(response: Response<IJResponse<List<TopicBean>>>) {
                    val statusCode = response.code()
                    // Only 200, 201 and 204 count as success; other codes build the toast from the
                    // parsed IJResponse message or, when body() is null, from the HTTP reason
                    // phrase.
                    if (statusCode == HttpURLConnection.HTTP_OK
                        || statusCode == HttpURLConnection.HTTP_CREATED
                        || statusCode == HttpURLConnection.HTTP_NO_CONTENT
                    ) {
                        updateTopicList(response.body()?.result)
                    } else {
                        val baseResponse: Any? = response.body()
                        val message: String? = when (statusCode) {
                            429, 500, 400 ->
                                if (baseResponse != null) (baseResponse as IJResponse<*>).message else response.message()
                            401 ->
                                if (baseResponse != null) (baseResponse as IJResponse<*>).message else response.message()
                            403, 404 ->
                                if (baseResponse != null) (baseResponse as IJResponse<*>).message else response.message()
                            else ->
                                if (baseResponse is BaseResponse) baseResponse.message else response.message()
                        }
                        ToastUtils.showShort(this@TopicSelectActivity, message)
                    }
                }

                override fun onFailure(errorMsg: String) {
                    ToastUtils.showShort(this@TopicSelectActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }
            })
    }

    private fun updateTopicList(topicBeans: List<TopicBean>?) {
        // If the adapter has not been built yet, the safe call skips it and only the field
        // changes.
        topicList = topicBeans
        topicSelectAdapter?.setNewData(topicList)
    }
}
