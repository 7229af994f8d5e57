// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): builds MessageInfos for sending and from stored messages.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;

public class MessageInfoUtil {
    /**
     * Only the message and the self flag are copied here, whereas TUIKit's own version also fills
     * the id, sender, time and status of the MessageInfo.
     */
    public static void setMessageInfoCommonAttributes(MessageInfo info, V2TIMMessage msg) {
        info.setTimMessage(msg);
        info.setSelf(msg.isSelf());
    }

    public static MessageInfo buildTextMessage(String text) {
        return defaultInfo(V2TIMManager.getInstance().createTextMessage(text));
    }

    public static MessageInfo buildCustomMessage(String data) {
        return buildCustomMessage(data, null, null);
    }

    public static MessageInfo buildCustomMessage(String data, String description, byte[] extension) {
        return defaultInfo(V2TIMManager.getInstance().createCustomMessage(data.getBytes(), description, extension));
    }

    /** The first app controller's model for msg, else a text or custom MessageInfo. */
    public static MessageInfo createMessageInfo(V2TIMMessage msg) {
        for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
            IBaseInfo info = l.createCommonInfoFromTimMessage(msg);
            if (info instanceof MessageInfo) return (MessageInfo) info;
        }
        return defaultInfo(msg);
    }

    private static MessageInfo defaultInfo(V2TIMMessage msg) {
        MessageInfo info = new MessageInfo();
        setMessageInfoCommonAttributes(info, msg);
        // Any element that is not text is treated as custom in this stub, whereas TUIKit builds
        // image, sound, video, file, face and other types from their own elements.
        if (msg.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
            info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
            info.setExtra(msg.getTextElem().getText());
        } else {
            String description = msg.getCustomElem().getDescription();
            info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
            info.setExtra(TextUtils.isEmpty(description) ? "[自定义消息]" : description);
        }
        return info;
    }
}
