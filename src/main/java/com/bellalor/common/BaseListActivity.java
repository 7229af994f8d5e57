/*
 * Provides an activity base for a paged list. Pull-down or load-more gestures on a
 * SmartRefreshLayout call loadData with the page held in mPage, and the subclass fetches that
 * page. The subclass then reports back through showDataSuccess or showDataFailure. Those methods
 * end the refresh animations, merge results into mList and toggle the adapter's BaseEmptyView, so
 * mPage, mList and mTotal are shared across the whole cycle.
 */
package com.bellalor.common;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public abstract class BaseListActivity<D, A extends BaseQuickAdapter<D, BaseViewHolder>> extends BaseActivity {
    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected A mAdapter;
    protected ArrayList<D> mList = new ArrayList<>();
    /**
     * Page counter starting at 1. It is reset to 1 on refresh and incremented before each
     * load-more request.
     */
    protected int mPage = 1;
    protected int mTotal = 0;
    private BaseEmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.common_fragment_base_list;
    }

    @Override
    protected void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        // setLayoutManager runs after mRecyclerView is found, so subclasses can call
        // setGridLayoutManager or setLinearLayoutManager from it.
        setLayoutManager();
        initRecyclerView();
    }

    protected void initRecyclerView() {
        mAdapter = createAdapter();
        emptyView = new BaseEmptyView(this);
        mAdapter.setEmptyView(emptyView);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refreshDataNoProgress(true));
        // Load-more first clears the no-more-data flag and then requests mPage + 1 through the
        // same page logic as refresh.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mRefreshLayout.setNoMoreData(false);
            refreshData(false);
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract A createAdapter();

    protected abstract void setLayoutManager();

    protected void setGridLayoutManager(int spanCount) {
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        mRecyclerView.setLayoutManager(manager);
    }

    protected void setLinearLayoutManager(int orientation) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(manager);
    }

    protected abstract void loadData(int page);

    public void setMargin(int margin) {
        // The cast requires the RecyclerView's parent to be the SmartRefreshLayout. The dp value
        // is converted to pixels and applied to all four sides.
        final SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.topMargin = AutoSizeUtils.dp2px(this, margin);
        layoutParams.bottomMargin = AutoSizeUtils.dp2px(this, margin);
        layoutParams.leftMargin = AutoSizeUtils.dp2px(this, margin);
        layoutParams.rightMargin = AutoSizeUtils.dp2px(this, margin);
        mRecyclerView.setLayoutParams(layoutParams);
    }

    protected void refreshDataNoProgress(boolean isPullToRefresh) {
        if (isPullToRefresh) {
            mPage = 1;
            // The placeholder is hidden while page 1 is fetched. INVISIBLE keeps its layout space.
            mAdapter.getEmptyView().setVisibility(View.INVISIBLE);
        } else {
            mPage = mPage + 1;
        }
        loadData(mPage);
    }

    protected void refreshData(boolean isPullToRefresh) {
        if (isPullToRefresh) {
            mPage = 1;
            mAdapter.getEmptyView().setVisibility(View.INVISIBLE);
        } else {
            mPage = mPage + 1;
        }
        loadData(mPage);
    }

    protected void showDataSuccess(int total, List<D> list) {
        mRefreshLayout.finishRefresh();
        dismissProgressDialog();
        // mTotal stays 0 when list is null, which forces the no-more-data branch below.
        mTotal = 0;
        if (mPage == 1) {
            mList.clear();
        }
        if (list != null) {
            mTotal = total;
            mList.addAll(list);
        } else {
            list = new ArrayList<>();
        }
        // More pages exist only when the merged count is below the total and this page brought
        // items. For example, with total 25, 10 held and 10 received, 20 < 25 keeps load-more on.
        // The next 5 make 25, which ends it.
        if (mList.size() < mTotal && !list.isEmpty()) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
        mAdapter.notifyDataSetChanged();
        // The placeholder appears only when no page has contributed any item.
        if (mList.isEmpty()) {
            showNoDataView();
        }
    }

    protected void showNoDataView() {
        mAdapter.getEmptyView().setVisibility(View.VISIBLE);
    }

    /**
     * On failure, load-more is closed as having no more data and the empty view is made visible.
     */
    protected void showDataFailure() {
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        dismissProgressDialog();
        mAdapter.getEmptyView().setVisibility(View.VISIBLE);
    }


}
