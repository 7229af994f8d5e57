// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): lets the app turn messages into its own models and rows.
package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public interface TUIChatControllerListener {
    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage message);

    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo messageInfo, int position);

    List<IBaseAction> onRegisterMoreActions();
}
