/*
 * Lets the user search people grouped by name, tick entries, and see the ticked ones in a strip
 * above the list. initData requests the groups from PersonalCenterUtil.starsListGroup for the
 * current keyWord and hands any successful result to updateFriendList on the main thread.
 * updateFriendList shows the non-empty groups, a title index that scrolls to a group, and a
 * listener. On every tick change, that listener has updateSelectedList collect all ticked FansBean
 * entries into CommonUtils.hasSelectedFans. The back and finish buttons just close the screen.
 */
package com.bellalor.www.activity.publish.select

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.bellalor.common.BaseActivity
import com.bellalor.common.bean.user.FansBean
import com.bellalor.common.bean.user.FansGroupBean
import com.bellalor.common.bean.user.FansGroupToBBean
import com.bellalor.common.http.entity.BaseResponse
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.PersonalCenterUtil
import com.bellalor.common.utils.CommonUtils
import com.bellalor.www.R
import com.bellalor.www.activity.publish.adapter.SelectListAdapter
import com.bellalor.www.activity.publish.adapter.friend.FansSelectListAdapter
import com.bellalor.www.activity.publish.adapter.friend.FansSelectedAdapter
import com.bellalor.www.activity.publish.adapter.friend.FriendSelectAdapter
import com.bellalor.www.bean.SelectBean
import com.gardalix.rxhttputils.observer.CommonObserver
import com.gardalix.rxhttputils.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class FriendSelectActivity : BaseActivity() {
    override fun initView() {
        findViewById<ImageView>(R.id.follow_select_back).setOnClickListener { finish() }
        findViewById<RoundTextView>(R.id.follow_select_finish)
            .setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.selected_recycle).layoutManager = CommonUtils.getLayoutManager()
        // A search key press saves the typed text as keyWord and repeats the request. Returning
        // true marks the action as handled, while other actions return false.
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
        val observable = PersonalCenterUtil.starsListGroup(keyWord)
        // The request runs on the io scheduler set by the first subscribeOn, and observeOn brings
        // callbacks back to the main thread so they may touch views.
        observable?.subscribeOn(Schedulers.io())
            ?.doOnSubscribe { }
            ?.subscribeOn(AndroidSchedulers.mainThread())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doFinally {}
            ?.subscribe(object : CommonObserver<Response<IJResponse<FansGroupToBBean>>>(){
                override fun onSuccess(response: Response<IJResponse<FansGroupToBBean>>) {
                    val code = response.code()
                    // Success means 200, 201 or 204. A missing body or result reaches
                    // updateFriendList as null and is ignored there.
                    if (code == 200 || code == 201|| code == 204){
                        updateFriendList(response.body()?.result)
                    }else{
                        val body = response.body()
                        // For 400, 401, 403, 404, 429 and 500, the parsed body's message is
                        // preferred, falling back to the HTTP status text when there is no body.
                        // For example, a 500 with a body toasts body.message. Other codes show the
                        // body's message only when the body is a BaseResponse.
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
                        ToastUtils.showShort(this@FriendSelectActivity, message)
                    }
                }

                override fun onFailure(errorMsg: String?) {
                    ToastUtils.showShort(this@FriendSelectActivity, errorMsg)
                }

                override fun isHideToast(): Boolean {
                    return false
                }

            })
    }

    /**
     * Starts as an empty string rather than null, so the first request passes "" as the keyword.
     */
    private var keyWord: String? = ""
    private fun updateFriendList(result: FansGroupToBBean?) {
        val groups = result?.toFansGroupBeans()
        // An empty or null result returns early, so a search with no matches leaves the previous
        // lists on screen.
        if (groups.isNullOrEmpty()){
            return
        }else{
            // keep only groups that actually contain entries
            val groupList = ArrayList<FansGroupBean>()
            for (fansGroupBean in groups) {
                // Null groups and groups with a null or empty fansList are dropped before any
                // adapter sees the list.
                if (fansGroupBean==null)continue
                if (!fansGroupBean.fansList.isNullOrEmpty()){
                    groupList.add(fansGroupBean)
                }
            }
            val friendSelectAdapter = FriendSelectAdapter(groupList)
            // The listener closes over groupList, so updateSelectedList scans the same objects
            // whose isSelect flags the adapter changes.
            friendSelectAdapter.selectListener = object :FansSelectListAdapter.OnSelectFansListener{
                override fun hasSelected() {
                    updateSelectedList(groupList)
                }

            }
            findViewById<RecyclerView>(R.id.follow_recycle).adapter = friendSelectAdapter

            val selectBeanList = ArrayList<SelectBean>()
            for (fansGroupBean in groupList) {
                // Unnamed groups get no title entry, so title position 2 need not be group
                // position 2. The click handler below therefore looks the group up by name.
                val groupName = fansGroupBean.getGroupName()?:continue
                val bean = SelectBean()
                bean.title = groupName
                selectBeanList.add(bean)
            }
            if (selectBeanList.isNotEmpty()) {
                // Only the first title is marked selected when the index is built.
                selectBeanList[0].isSelect = true
                val selectListAdapter = SelectListAdapter(selectBeanList)
                selectListAdapter.setOnItemClickListener { adapter, view, position ->
                    for (bean in selectListAdapter.data) {
                        bean.isSelect = false
                    }
                    val selectBean = selectListAdapter.data[position]
                    selectBean.isSelect = true
                    selectListAdapter.notifyDataSetChanged()
                    // Posting defers the scroll until the click handling and notifyDataSetChanged
                    // have finished. indexOfFirst returns the first group whose name equals the
                    // tapped title, so duplicate names always scroll to the earliest group.
                    findViewById<RecyclerView>(R.id.follow_recycle).post {
                        findViewById<RecyclerView>(R.id.follow_recycle).smoothScrollToPosition(groupList.indexOfFirst { it.getGroupName() == selectBean.title })
                    }
                }
                findViewById<RecyclerView>(R.id.title_recycle).adapter = selectListAdapter
            }
        }
    }


    /**
     * Walks every entry of every group on each change and keeps those with isSelect set, skipping
     * null lists and null entries. An unchanged selection therefore yields the same list again.
     */
    fun updateSelectedList(groupList:ArrayList<FansGroupBean>){
        val fansSelectList = ArrayList<FansBean>()
        for (fansGroupBean in groupList) {
            val fansBeanList = fansGroupBean.fansList?:continue
            for (fansBean in fansBeanList) {
                fansBean?:continue
                if (fansBean.isSelect){
                    fansSelectList.add(fansBean)
                }
            }
        }
        // Shows the number of ticked entries over a fixed 5. Nothing here stops a sixth tick.
        findViewById<TextView>(R.id.tv_selected_number).text = "已选品牌(${fansSelectList.size}/5)"
        // A fresh adapter replaces the strip's old one on each change.
        val fansSelectedAdapter = FansSelectedAdapter(fansSelectList)
        findViewById<RecyclerView>(R.id.selected_recycle).adapter =fansSelectedAdapter
        // Overwrites the shared selection in CommonUtils with the newly gathered list.
        CommonUtils.hasSelectedFans = fansSelectList
    }

    override fun getLayoutId(): Int {
        return R.layout.friend_select_layout
    }
}
