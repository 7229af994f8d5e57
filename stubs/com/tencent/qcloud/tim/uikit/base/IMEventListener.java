// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): told of each new message for the logged-in user.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMMessage;

public abstract class IMEventListener {
    public void onNewMessage(V2TIMMessage v2TIMMessage) {
    }
}
