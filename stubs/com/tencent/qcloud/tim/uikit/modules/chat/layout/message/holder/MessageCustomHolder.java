// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): a row whose content the app draws; itemView must be a ViewGroup and holds only that content.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;

public class MessageCustomHolder extends MessageBaseHolder implements ICustomMessageViewGroup {
    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void addMessageContentView(View view) {
        ViewGroup box = (ViewGroup) itemView;
        box.removeAllViews();
        box.addView(view);
    }
}
