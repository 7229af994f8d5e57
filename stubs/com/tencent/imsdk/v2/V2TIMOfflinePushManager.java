// Stand-in for the Tencent IM SDK (com.tencent.imsdk, native, not served): offline push has no server here, so the switches only answer.
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushManager {
    public void doForeground(V2TIMCallback callback) {
        V2TIMManager.post(callback::onSuccess);
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        V2TIMManager.post(callback::onSuccess);
    }
}
