/*
 * Fragment version of the paged-list base: a SmartRefreshLayout around a RecyclerView, with a
 * subclass-built adapter and a BaseEmptyView placeholder. Gestures call loadData with the page
 * held in mPage. Subclasses answer through showDataSuccess or showDataFailure, which end the
 * refresh animations and update mList, mTotal and the empty view. onResume also tells the first
 * resume apart from later ones and calls one of two empty hooks.
 */
package com.bellalor.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public abstract class BaseListFragment<D, A extends BaseQuickAdapter<D, BaseViewHolder>>
        extends com.gardalix.base.base.BaseFragment {

    protected SmartRefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected A mAdapter;
    protected ArrayList<D> mList = new ArrayList<>();
    protected int mPage = 1;
    protected int mTotal = 0;
    private BaseEmptyView emptyView;
    /**
     * True until the first onResume, and decides which visibility hook runs.
     */
    private boolean isFirstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.common_fragment_base_list, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // setLayoutManager runs after mRecyclerView is found, so subclasses can call
        // setGridLayoutManager or setLinearLayoutManager from it.
        setLayoutManager();
        initRecyclerView();
    }

    /**
     * This must run before any refresh call, since refreshData and the result handlers use
     * mAdapter and its empty view.
     */
    protected void initRecyclerView() {
        mAdapter = createAdapter();
        emptyView = new BaseEmptyView(getContext());
        mAdapter.setEmptyView(emptyView);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refreshDataNoProgress(true));
        // Load-more clears the no-more-data flag, then requests mPage + 1 through the same page
        // logic as refresh.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mRefreshLayout.setNoMoreData(false);
            refreshData(false);
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    protected abstract A createAdapter();

    protected abstract void setLayoutManager();

    protected abstract void loadData(int page);

    @Override
    public void onResume() {
        super.onResume();
        // The first resume calls onFragmentFirstVisible and clears the flag. Every later resume
        // calls onFragmentVisibleChange.
        if (isFirstResume) {
            onFragmentFirstVisible();
            isFirstResume = false;
        } else {
            onFragmentVisibleChange();

        }
    }

    protected void onFragmentFirstVisible() {

    }

    protected void onFragmentVisibleChange() {

    }

    /**
     * Turns pull-to-refresh on or off. The load-more listener is left as it is.
     */
    protected void cancelRefresh(boolean enableRefresh) {
        mRefreshLayout.setEnableRefresh(enableRefresh);
    }

    protected void setGridLayoutManager(int spanCount) {
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerView.setLayoutManager(manager);
    }

    protected void setLinearLayoutManager(int orientation) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(orientation);
        mRecyclerView.setLayoutManager(manager);
    }

    public void setMargin(int margin) {
        // The cast requires the RecyclerView's parent to be the SmartRefreshLayout. The dp value
        // is converted to pixels and applied to all four sides.
        final SmartRefreshLayout.LayoutParams layoutParams = (SmartRefreshLayout.LayoutParams) mRecyclerView.getLayoutParams();
        layoutParams.topMargin = AutoSizeUtils.dp2px(getContext(), margin);
        layoutParams.bottomMargin = AutoSizeUtils.dp2px(getContext(), margin);
        layoutParams.leftMargin = AutoSizeUtils.dp2px(getContext(), margin);
        layoutParams.rightMargin = AutoSizeUtils.dp2px(getContext(), margin);
        mRecyclerView.setLayoutParams(layoutParams);
    }

    public void refreshDataNoProgress(boolean isPullToRefresh) {
        if (isPullToRefresh) {
            mPage = 1;
            // The placeholder is hidden while page 1 is fetched. INVISIBLE keeps its layout space.
            mAdapter.getEmptyView().setVisibility(View.INVISIBLE);
        } else {
            mPage = mPage + 1;
        }
        loadData(mPage);
    }

    public void refreshData(boolean isPullToRefresh) {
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
        showNoDataView();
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
