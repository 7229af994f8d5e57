// Stand-in for SmartRefreshLayout (com.scwang.smart, not served): called when the content list reaches its last item.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
