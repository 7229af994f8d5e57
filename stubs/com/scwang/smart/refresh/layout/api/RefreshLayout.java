// Stand-in for SmartRefreshLayout (com.scwang.smart, not served): the layout type handed to its listeners.
package com.scwang.smart.refresh.layout.api;

public interface RefreshLayout {
}
