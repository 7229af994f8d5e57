/*
 * Recognizes incoming chat messages whose custom JSON payload has businessID "text_link" and turns
 * them into card message infos tagged MSG_TYPE_CARD. It then builds and binds a view holder for
 * that type, and the drawing goes through CustomMessageDraw and CustomCardTIMUIController.
 * createCommonInfoFromTimMessage sets the type that createCommonViewHolder accepts.
 * bindCommonViewHolder hands the holder to a drawer, which parses the payload a second time
 * because the info keeps no parsed object. CardConversationController supplies the conversation
 * list preview for card infos.
 */
package com.bellalor.www.im.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.bellalor.www.R;
import com.bellalor.www.im.utils.TimLog;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIConversationControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.gardalix.base.base.BaseApplication;

import java.util.List;

public class CardChatController implements TUIChatControllerListener {

    private static final String TAG = CardChatController.class.getSimpleName();

    /**
     * 从 V2TIMMessage 生成 CommonInfo
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage message) {
        // Only custom-element messages are inspected; any other element type falls through to the
        // null return, so this controller does not claim it.
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = message.getCustomElem();
            // 自定义消息
            if (customElem != null && customElem.getData() != null) {
                CustomCardMessage data = null;
                try {
                    // The payload bytes are decoded with the platform default charset. Malformed
                    // JSON is caught and logged, which leaves data null so the message is not
                    // claimed.
                    data = new Gson().fromJson(new String(customElem.getData()), CustomCardMessage.class);
                } catch (Exception e) {
                    TimLog.w(TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
                }
                if (data != null) {
                    // TextUtils.equals is null-tolerant, so a payload without businessID gives
                    // false instead of throwing. For example, {"businessID":"order"} also ends in
                    // a null return.
                    if (TextUtils.equals(data.businessID, "text_link")) {
                        MessageInfo messageInfo = new CardMessageInfo();
                        messageInfo.setMsgType(CardMessageInfo.MSG_TYPE_CARD);
                        MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, message);

                        Context context = TUIKit.getAppContext();
                        if (null != context) {
                            // The extra holds a localized label; when no app context is available
                            // it is left unset rather than failing.
                            messageInfo.setExtra(context.getString(R.string.custom_msg));
                        }
                        return messageInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 创建 ViewHolder
     */
    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the card constant returns null, leaving that type to other
        // handlers.
        if (viewType != CardMessageInfo.MSG_TYPE_CARD) {
            return null;
        }

        if (parent == null) {
            return null;
        }

        // The parent is used only for layout parameters; attachToRoot is false so the caller
        // attaches the row itself.
        View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo messageInfo, int position) {
        // Both checks must pass; otherwise false reports that this binder did not handle the item.
        if (viewHolder instanceof ICustomMessageViewGroup && messageInfo instanceof CardMessageInfo) {
            ICustomMessageViewGroup customMessageView = (ICustomMessageViewGroup) viewHolder;
            // A fresh drawer per bind is enough because CustomMessageDraw holds no state.
            CustomMessageDraw customDraw = new CustomMessageDraw();
            MessageInfo info = (MessageInfo) messageInfo;
            customDraw.onDraw(customMessageView, info, position);
            return true;
        }
        return false;
    }

    /**
     * 注册自定义操作按钮
     */
    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // Null registers no extra input actions.
        return null;
    }

    public static class CardConversationController implements TUIConversationControllerListener {

        @Override
        public CharSequence getConversationDisplayString(IBaseInfo baseInfo) {
            if (baseInfo instanceof CardMessageInfo) {
                // Every card info gets the same welcome tip as its preview, whatever product it
                // carries.
                return BaseApplication.Companion.getInstance().getString(R.string.welcome_tip);
            }
            return null;
        }
    }

    public static class CustomMessageDraw implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem elem = messageInfo.getTimMessage().getCustomElem();
            CustomCardMessage data = null;
            try {
                // Parses the raw payload again because the MessageInfo built earlier does not keep
                // the decoded card.
                data = new Gson().fromJson(new String(elem.getData()), CustomCardMessage.class);
            } catch (Exception e) {
                TimLog.w(TAG, "invalid json: " + new String(elem.getData()) + " " + e.getMessage());
            }
            if (data == null) {
                TimLog.e(TAG, "No Custom Data: " + new String(elem.getData()));
                return;
            }
            // Unlike the null-tolerant check in createCommonInfoFromTimMessage, this calls equals
            // on businessID directly.
            if (data.businessID.equals("text_link")) {
                // 绘制卡片气泡
                if (parent instanceof MessageBaseHolder) {
                    // Drawing happens only for MessageBaseHolder parents, since the listener
                    // passed on is read from that holder.
                    CustomCardTIMUIController.onDraw(parent, data, position,
                            ((MessageBaseHolder) parent).getOnItemClickListener(), messageInfo);
                }
            } else {
                // Other business IDs are only logged, so no card content view is added.
                TimLog.w(TAG, "unsupported version: " + data);
            }

        }
    }

    static class CardViewHolder extends MessageCustomHolder {
        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class CardMessageInfo extends MessageInfo {
        /**
         * This one constant ties the info type set on parsing to the view type accepted when
         * creating holders.
         */
        public static final int MSG_TYPE_CARD = 100002;
    }

}
