/*
 * Builds the five tabs of the message screen and the two list pages it owns, the conversations and
 * the system notices. Both lists fetch their pages through the private load extension. It runs the
 * request on the io scheduler, delivers on the main thread, and on HTTP 200 hands the page total
 * and items to show; any other reply calls fail. A null request does nothing, so the list keeps
 * its current state. The comment, like and follow pages are separate fragments that this file only
 * places in the pager.
 */
package com.bellalor.www.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bellalor.common.BaseListFragment
import com.bellalor.common.bean.ConversationBean
import com.bellalor.common.bean.im.SystemMsgBean
import com.bellalor.common.http.entity.IJResponse
import com.bellalor.common.http.utils.IMUtil
import com.bellalor.www.R
import com.bellalor.www.activity.message.fragment.CommentFragment
import com.bellalor.www.activity.message.fragment.FollowFragment
import com.bellalor.www.activity.message.fragment.LikeFragment
import com.bellalor.www.adapter.ImAdapter
import com.bellalor.www.adapter.msg.SystemMsgAdapter
import com.bellalor.www.im.chat.ChatActivity
import com.bellalor.www.mvp.model.imodel.IIMModel
import com.bellalor.www.mvp.presenter.IMPresenter
import com.bellalor.www.mvp.presenter.ipresenter.IIMPresenter
import com.bellalor.www.mvp.view.IIMView
import com.gardalix.base.adapter.CommonFragmentAdapter
import com.gardalix.base.base.BaseMvpFragment
import com.gardalix.base.widget.MyTabLayout
import com.gardalix.rxhttputils.observer.CommonObserver
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/**
 * 消息: the conversations, the interaction notices (comments, likes, follows) and the system
 * notices, one tab each.
 */
class MessageFragment : BaseMvpFragment<IIMView, IIMModel, IIMPresenter>(), IIMView {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message, container, false)

    override fun createPresenter(): IIMPresenter = IMPresenter()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        // There are five pages, so a limit of 4 keeps the view of every page alive once it is
        // created, and switching tabs does not rebuild the other lists.
        viewPager.offscreenPageLimit = 4
        // Titles and fragments line up by position: 私信 is the conversation list at index 0, and 通知
        // is the system notices at index 4, so both lists must change together.
        viewPager.adapter = CommonFragmentAdapter(childFragmentManager, arrayOf("私信", "评论", "赞", "关注", "通知"),
            listOf<Fragment>(ConversationListFragment(), CommentFragment(), LikeFragment(), FollowFragment(), SystemMsgListFragment()))
        view.findViewById<MyTabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }
}

/** Loads one page into a message list; a missing total shows the empty view. */
private fun <D> BaseListFragment<D, *>.load(request: Observable<Response<IJResponse<List<D>>>>?, show: (Int?, List<D>?) -> Unit, fail: () -> Unit) {
    request?.subscribeOn(Schedulers.io())
        ?.observeOn(AndroidSchedulers.mainThread())
        ?.subscribe(object : CommonObserver<Response<IJResponse<List<D>>>>() {
            override fun onSuccess(response: Response<IJResponse<List<D>>>) {
                // meta.pagination.total exists only on paged replies. A 200 reply without it
                // passes null as total, and both callers then show the empty view; any other HTTP
                // code goes to fail.
                if (response.code() == 200) show(response.body()?.meta?.pagination?.total, response.body()?.result) else fail()
            }

            // Errors that the observer reports, such as a dropped connection, take the same path
            // as a non-200 reply.
            override fun onFailure(errorMsg: String?) = fail()
        })
}

/** 私信: the conversations, newest first; opening one clears its unread count. */
class ConversationListFragment : BaseListFragment<ConversationBean, ImAdapter>() {
    override fun createAdapter(): ImAdapter = ImAdapter(mList)

    override fun setLayoutManager() = setLinearLayoutManager(RecyclerView.VERTICAL)

    override fun initRecyclerView() {
        super.initRecyclerView()
        mAdapter.setOnItemClickListener { _, _, position ->
            val conversation = mList[position]
            // The server call runs on io and both its result and its error are ignored, so the
            // badge clears locally at once even if the call fails.
            IMUtil.clearUnRead(conversation.msgKey)?.subscribeOn(Schedulers.io())?.subscribe({}, {})
            // Only this row is redrawn with unread at 0, which hides the badge without reloading
            // the page.
            conversation.unread = 0
            mAdapter.notifyItemChanged(position)
            val chatInfo = ChatInfo()
            chatInfo.type = 1
            // The chat is addressed by the conversation's account and titled by its nickname.
            // ChatActivity reads the ChatInfo back from the "chatInfo" extra, so that key must
            // match.
            chatInfo.id = conversation.account
            chatInfo.chatName = conversation.nickname
            startActivity(Intent(activity, ChatActivity::class.java).putExtra("chatInfo", chatInfo))
        }
    }

    /**
     * The first display refreshes through refreshData; every later visibility change refreshes
     * through refreshDataNoProgress, so new conversations and unread counts appear when the user
     * returns to the tab.
     */
    override fun onFragmentFirstVisible() = refreshData(true)

    override fun onFragmentVisibleChange() = refreshDataNoProgress(true)

    /**
     * Pages hold 20 conversations each. A reply without a total shows the empty view; otherwise
     * the total and items go to showDataSuccess.
     */
    override fun loadData(page: Int) =
        load(IMUtil.conversationList(page, 20), { total, list -> if (total == null) showNoDataView() else showDataSuccess(total, list) }, ::showDataFailure)
}

/** 通知: the system notices; a tap marks one read and opens what it is about. */
class SystemMsgListFragment : BaseListFragment<SystemMsgBean, SystemMsgAdapter>() {
    override fun createAdapter(): SystemMsgAdapter = SystemMsgAdapter(mList)

    override fun setLayoutManager() = setLinearLayoutManager(RecyclerView.VERTICAL)

    /**
     * Only the first display is overridden here, so unlike the conversations this list is not
     * refreshed each time the tab is shown again.
     */
    override fun onFragmentFirstVisible() = refreshData(true)

    override fun loadData(page: Int) =
        load(IMUtil.systemList(page, 20), { total, list -> if (total == null) showNoDataView() else showDataSuccess(total, list) }, ::showDataFailure)
}
