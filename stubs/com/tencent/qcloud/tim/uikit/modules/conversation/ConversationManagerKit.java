// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): reports the logged-in user's total unread count to its watchers.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import com.tencent.imsdk.v2.V2TIMManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();
    private final List<MessageUnreadWatcher> watchers = new CopyOnWriteArrayList<>();

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    /** Adds the watcher and reports the current total to it. */
    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (!watchers.contains(watcher)) watchers.add(watcher);
        watcher.updateUnread(getUnreadTotal());
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        watchers.remove(watcher);
    }

    public int getUnreadTotal() {
        return V2TIMManager.getInstance().getTotalUnreadMessageCount();
    }

    /** Reports the current total to every watcher; called after sign-in, a new message or a read. */
    public void updateUnreadTotal() {
        int total = getUnreadTotal();
        for (MessageUnreadWatcher w : watchers) w.updateUnread(total);
    }
}
