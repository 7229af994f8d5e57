/*
 * Holds a context and group id for chat screen customization, and its two customize hooks are
 * empty. It offers an input fragment whose two buttons each send a bare product card. sendCard
 * stamps the kit version on a caller's card and sends it through a ChatLayout. Each send
 * serializes CustomCardMessage with Gson into a custom message that CardChatController recognizes
 * through the default businessID.
 */
package com.bellalor.www.im.helper;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.bellalor.www.R;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

public class ChatLayoutHelper {

    private static final String TAG = ChatLayoutHelper.class.getSimpleName();

    private Context mContext;
    private String groupId;

    public ChatLayoutHelper(Context context) {
        this.mContext = context;
    }


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void customizeChatLayout(ChatLayout layout) {
    }

    public void customizeMessageLayout(MessageLayout layout) {
    }

    // 自定义ImInputOtherFragment
    public static class CustomInputFragment extends BaseInputFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // 加载布局文件
            View view = inflater.inflate(R.layout.test_chat_input_custom_fragment, container, false);
            // 设置按钮点击事件
            Button button1 = view.findViewById(R.id.test_send_message_btn1);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastShortMessage("自定义的按钮1");
                    // With no chat layout, the toast still shows but nothing is sent.
                    if (getChatLayout() != null) {
                        // A new CustomCardMessage() carries only its default businessID and
                        // version, with no product fields set.
                        MessageInfo msg = MessageInfoUtil.buildCustomMessage(new Gson().toJson(new CustomCardMessage()));
                        getChatLayout().sendMessage(msg, false);
                    }
                }
            });
            Button button2 = view.findViewById(R.id.test_send_message_btn2);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.toastShortMessage("自定义的按钮2");
                    if (getChatLayout() != null) {
                        MessageInfo msg = MessageInfoUtil.buildCustomMessage(new Gson().toJson(new CustomCardMessage()));
                        getChatLayout().sendMessage(msg, false);
                    }
                }
            });
            return view;
        }
    }

    public static void sendCard(ChatLayout layout, CustomCardMessage data) {
        Gson gson = new Gson();
        // The caller's object is changed in place: its version is overwritten with the kit's
        // current value before serialization.
        data.version = TUIKitConstants.version;
        // The card title is passed as the message description, and the third argument is null.
        MessageInfo msg = MessageInfoUtil.buildCustomMessage(gson.toJson(data), data.getTitle(), null);
        layout.sendMessage(msg, false);
    }

}
