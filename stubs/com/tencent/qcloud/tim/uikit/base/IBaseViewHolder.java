// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): marks a chat list row holder.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseViewHolder {
}
