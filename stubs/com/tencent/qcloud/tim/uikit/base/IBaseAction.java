// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): marks an extra input action.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseAction {
}
