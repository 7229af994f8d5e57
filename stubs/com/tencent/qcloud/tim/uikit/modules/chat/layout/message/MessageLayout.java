// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, not served; runs on the in-process IM stand-in): the chat's message list; app controllers create, bind and draw their rows, text shows as a plain row.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws rows made by the registered chat controllers. Otherwise it falls back to a padded TextView
 * that shows String.valueOf(getExtra()), aligned by isSelf, without the avatars and bubbles of the
 * TUIKit message list. The long-click listener is also handed to any MessageBaseHolder row.
 */
public class MessageLayout extends RecyclerView {
    private final List<MessageInfo> items = new ArrayList<>();
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);
    }

    public MessageLayout(Context context) {
        super(context);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        setAdapter(new Adapter<ViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                return items.get(position).getMsgType();
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
                    IBaseViewHolder holder = l.createCommonViewHolder(parent, viewType);
                    if (holder instanceof ViewHolder) return (ViewHolder) holder;
                }
                TextView text = new TextView(parent.getContext());
                int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad / 2, pad, pad / 2);
                text.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                return new MessageBaseHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                MessageInfo info = items.get(position);
                if (holder instanceof MessageBaseHolder) ((MessageBaseHolder) holder).setOnItemClickListener(onItemLongClickListener);
                if (holder instanceof IBaseViewHolder) {
                    for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getChatListeners()) {
                        if (l.bindCommonViewHolder((IBaseViewHolder) holder, info, position)) return;
                    }
                }
                if (holder.itemView instanceof TextView) {
                    TextView text = (TextView) holder.itemView;
                    text.setText(String.valueOf(info.getExtra()));
                    text.setGravity(info.isSelf() ? Gravity.END : Gravity.START);
                    text.setOnLongClickListener(v -> {
                        if (onItemLongClickListener != null) onItemLongClickListener.onMessageLongClick(v, holder.getAdapterPosition(), info);
                        return false;
                    });
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /** Shows these messages, oldest first, and scrolls to the newest. */
    public void setMessages(List<MessageInfo> messages) {
        items.clear();
        items.addAll(messages);
        getAdapter().notifyDataSetChanged();
        if (!items.isEmpty()) scrollToPosition(items.size() - 1);
    }
}
