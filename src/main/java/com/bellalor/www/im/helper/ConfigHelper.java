package com.bellalor.www.im.helper;

import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

/**
 * The TUIKit configuration handed to TUIKit.init.
 */
public class ConfigHelper {

    public TUIKitConfigs getConfigs() {
        return TUIKitConfigs.getConfigs();
    }
}
