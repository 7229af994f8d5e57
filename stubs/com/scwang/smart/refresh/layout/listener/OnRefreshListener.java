// Stand-in for SmartRefreshLayout (com.scwang.smart, not served): called when a pull-down is released past the trigger.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
