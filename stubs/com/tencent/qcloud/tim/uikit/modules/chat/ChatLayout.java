// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): the chat view, built in code: message list above a text input with a send button.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds only a message list over an input box and a send button, in code, with no title bar or
 * input extras like the TUIKit chat view. initDefault must run before the button sends, and
 * setChatInfo must run before any send or refresh, since both read chatInfo. Every refresh reloads
 * the whole history and marks it read.
 */
public class ChatLayout extends LinearLayout {
    private final MessageLayout messageLayout;
    private final EditText input;
    private final Button send;
    private ChatInfo chatInfo;
    private final IMEventListener listener = new IMEventListener() {
        @Override
        public void onNewMessage(V2TIMMessage msg) {
            if (chatInfo != null && chatInfo.getId().equals(msg.getSender())) loadMessages();
        }
    };

    public ChatLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        send = new Button(context);
        send.setText("发送");
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the send button send the typed text. */
    public void initDefault() {
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) return;
            sendMessage(MessageInfoUtil.buildTextMessage(text), false);
            input.setText("");
        });
    }

    /** Opens the conversation with chatInfo.getId(): lists its messages and marks them read. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        loadMessages();
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public void sendMessage(MessageInfo msg, boolean retry) {
        if (chatInfo == null || msg == null) return;
        V2TIMManager.getInstance().sendMessage(msg.getTimMessage(), chatInfo.getId(), new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage sent) {
                loadMessages();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        });
    }

    private void loadMessages() {
        String id = chatInfo.getId();
        V2TIMManager.getInstance().getC2CHistoryMessageList(id, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                List<MessageInfo> infos = new ArrayList<>();
                for (V2TIMMessage m : messages) infos.add(MessageInfoUtil.createMessageInfo(m));
                messageLayout.setMessages(infos);
                V2TIMManager.getInstance().markC2CMessageAsRead(id, null);
                ConversationManagerKit.getInstance().updateUnreadTotal();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(desc);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TUIKit.addIMEventListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        TUIKit.removeIMEventListener(listener);
        super.onDetachedFromWindow();
    }
}
