package com.bellalor.www.im.chat

import android.widget.FrameLayout
import com.bellalor.common.BaseActivity
import com.bellalor.www.R
import com.bellalor.www.im.helper.ChatLayoutHelper
import com.bellalor.www.im.helper.CustomCardMessage
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

/**
 * 聊天: the IM chat with the user in the "chatInfo" extra. A product card passed as
 * "customCardMessage" is sent as soon as the chat opens.
 */
class ChatActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_chat

    override fun initView() {
        val chatInfo = intent.getSerializableExtra("chatInfo") as ChatInfo
        setTitle(chatInfo.chatName ?: "")
        val chatLayout = ChatLayout(this)
        findViewById<FrameLayout>(R.id.chat_container).addView(chatLayout)
        chatLayout.initDefault()
        val helper = ChatLayoutHelper(this)
        helper.customizeChatLayout(chatLayout)
        helper.customizeMessageLayout(chatLayout.messageLayout)
        chatLayout.setChatInfo(chatInfo)
        (intent.getSerializableExtra("customCardMessage") as? CustomCardMessage)?.let {
            ChatLayoutHelper.sendCard(chatLayout, it)
        }
    }

    override fun initData() {
    }
}
