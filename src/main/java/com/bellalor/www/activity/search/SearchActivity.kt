/*
 * Runs a three-tab search screen: product, note and user list fragments in a view pager, a search
 * box, and a wrapping list of past keywords. The history is read from shared preferences as a JSON
 * string array in initData, shown as tappable chips, and saved again after every search. The
 * keyboard search action and a tapped chip both go through search. search hides the history, shows
 * the result area, and passes the keyword to one fragment or to all three. The fragment fields
 * stay null until initTabLayout runs, and calls through them are skipped until then.
 */
package com.bellalor.www.activity.search

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bellalor.common.BaseActivity
import com.bellalor.common.BaseFragmentAdapter
import com.bellalor.www.R
import com.bellalor.www.fragment.list.NoteListFragment
import com.bellalor.www.fragment.list.ProductListFragment
import com.bellalor.www.fragment.list.UserListFragment
import com.bellalor.www.type.NoteTypeEnum
import com.bellalor.www.type.ProductTypeEnum
import com.gardalix.base.base.BaseApplication
import com.gardalix.base.utils.SPUtils
import com.gardalix.base.utils.ToastUtils

import kotlinx.android.synthetic.main.search_layout.*

/**
 * 搜索界面
 */
class SearchActivity : BaseActivity() {

    // Keywords in the order they were first searched; initData replaces the whole list with the
    // parsed one, and search appends to it.
    var historyList:ArrayList<String> = ArrayList()

    var productListFragment: ProductListFragment? = null

    var noteListFragment: NoteListFragment? = null

    var userListFragment: UserListFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.search_layout
    }

    override fun initView() {
        initTabLayout()

        // 返回
        iv_search_back.setOnClickListener {
            finish()
        }

        // 搜索
        edit_search.setOnEditorActionListener(object :TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // History is hidden before search runs, so search takes the current-tab branch
                    // and only the visible fragment gets a typed keyword.
                    history_layout.visibility = View.GONE

                    val keyword = v?.text.toString()

                    if (keyword.isNotEmpty()) {
                        search(keyword)
                    } else {
                        ToastUtils.showShort(this@SearchActivity,"搜索内容不能为空!")
                    }
                    // Returning true consumes the search action whether or not a search ran; other
                    // actions return false and get default handling.
                    return true
                }
                return false
            }
        })
    }

    override fun initData() {

        // Saved under file "search", key "search_list"; the empty-string default means nothing is
        // saved yet, and the cast expects a String to be stored there.
        val searchHistory = SPUtils.get(BaseApplication.getInstance()?.baseContext, "search", "search_list", "") as String

        if (searchHistory.isNotEmpty()) {
            val type = object : TypeToken<List<String>>() {}.type
            historyList = Gson().fromJson<ArrayList<String>>(searchHistory, type)

            // An empty saved array leaves history_layout at its layout default, with no adapter
            // attached.
            if (historyList.size > 0) {
                history_layout.visibility = View.VISIBLE
                val lm = FlexboxLayoutManager(this)
                lm.flexWrap = FlexWrap.WRAP // 按正常方向换行
                lm.flexDirection = FlexDirection.ROW // 主轴为水平方向，起点在左端。
                lm.justifyContent = JustifyContent.FLEX_START // 主轴起点对齐
                lm.alignItems = AlignItems.FLEX_START // 上端对齐（侧轴）
                recycler_view.layoutManager = lm
                // Each chip runs search with its own text, and while history is visible that
                // reaches all three fragments.
                historyAdapter = SearchHistoryAdapter(historyList).apply {
                    onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                        search(this.getItem(position))
                    }
                }
                recycler_view.adapter = historyAdapter
            }
        }

    }

    var historyAdapter:SearchHistoryAdapter? = null

    fun search(keyWord:String?) {

        if (keyWord == null) {
            return
        }

        // Example: tapping a chip on first open takes this branch, so all three tabs load the
        // keyword. Typing in the box hides history first, so only the tab at
        // view_pager.currentItem is searched: 0 products, 1 notes, 2 users.
        if (history_layout.visibility == View.VISIBLE) {
            // 历史记录可见时，所有列表都设置关键词
            productListFragment?.search(keyWord)
            noteListFragment?.search(keyWord)
            userListFragment?.search(keyWord)
        } else {
            val pos = view_pager.currentItem
            when (pos) {
                0 -> productListFragment?.search(keyWord)
                1 -> noteListFragment?.search(keyWord)
                2 -> userListFragment?.search(keyWord)
            }
        }

        history_layout.visibility = View.GONE
        search_result_layout.visibility = View.VISIBLE


        // A repeated keyword keeps its first position; the whole list is serialized and written
        // back after every search, even when nothing was added.
        if (!historyList.contains(keyWord)) {
            historyList.add(keyWord)
        }

        val searchHistory = Gson().toJson(historyList)

        SPUtils.put(BaseApplication.getInstance()?.baseContext, "search", "search_list", searchHistory)
    }

    private fun initTabLayout() {

        val titles = ArrayList<String>()
        titles.add("商品")
        titles.add(getString(R.string.drink_note))
        titles.add("用户")

        val fragments = ArrayList<androidx.fragment.app.Fragment>()
        // The fragments are kept in fields so search can call them directly; their order must
        // match titles and the tab indices used in search.
        productListFragment = ProductListFragment(ProductTypeEnum.TYPE_SEARCH)
        fragments.add(productListFragment!!)

        noteListFragment = NoteListFragment(NoteTypeEnum.TYPE_SEARCH)
        fragments.add(noteListFragment!!)

        userListFragment = UserListFragment()
        fragments.add(userListFragment!!)

        // 预加载
        view_pager.offscreenPageLimit = 3
        val adapter = BaseFragmentAdapter(supportFragmentManager, fragments,titles)
        view_pager.setAdapter(adapter)
        // The tab strip takes its pages and titles from the adapter just set, so the adapter must
        // be attached first.
        tab_layout.setViewPager(view_pager)
    }

}
