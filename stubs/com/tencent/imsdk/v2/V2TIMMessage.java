// Stand-in for the Tencent IM SDK (com.tencent.imsdk, native, not served): a one-to-one message of the in-process IM.
package com.tencent.imsdk.v2;

/**
 * Carries only text or custom content, so getElemType calls anything without text custom; the SDK
 * has more element types.
 */
public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    String sender;
    String receiver;

    V2TIMMessage(V2TIMTextElem textElem, V2TIMCustomElem customElem, String sender) {
        this.textElem = textElem;
        this.customElem = customElem;
        this.sender = sender;
    }

    public int getElemType() {
        return textElem != null ? V2TIM_ELEM_TYPE_TEXT : V2TIM_ELEM_TYPE_CUSTOM;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    public String getSender() {
        return sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }
}
