// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): a message model that the chat list shows.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseInfo {
    int getMsgType();
}
