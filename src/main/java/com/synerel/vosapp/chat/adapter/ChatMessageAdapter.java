/*
 * Renders a chat transcript in which each element wraps a ChatBaseMessage. getItemViewType returns
 * the wrapper's type, onCreateViewHolder turns it into a layout plus a MessageBaseHolder subclass,
 * and onBindViewHolder gives the holder the shared action listener and the message. Binding the
 * last element also marks it read and sends a read receipt through ChatMessageManager, provided
 * the context is a ChatSessionHolder. When the adapter is detached, each holder still laid out
 * gets onRecycle.
 */
package com.synerel.vosapp.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.ChatSessionHolder;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.activity.ChatMessageActivity;
import com.synerel.vosapp.chat.adapter.holder.MessageBaseHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageEmojiHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageImageHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageLocalHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageOrderHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageOrderSkuHolder;
import com.synerel.vosapp.chat.adapter.holder.MessagePHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageProductHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageRecallHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageTextHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageTipsHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageTransferHolder;
import com.synerel.vosapp.chat.adapter.holder.MessageVideoHolder;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;

import java.util.List;

import listener.MessageActionListener;
import com.synerel.vosapp.chat.model.ChatMessageAdapterModel;

/**
 * Chat transcript adapter. Each element is a ChatMessageAdapterModel whose type picks both the
 * holder class and the layout.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<MessageBaseHolder> {

    /**
     * Handed to every holder on each bind, so a listener set later reaches holders as they are
     * rebound.
     */
    private MessageActionListener actionListener;

    private final Context context;

    /**
     * Final and shared with the caller. The notify helpers below only report changes the caller
     * has already made to it.
     */
    private final List items;

    /**
     * Built once from the context and reused for every holder.
     */
    private final LayoutInflater inflater;

    public ChatMessageAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void notifyItemsChanged(int position) {
        notifyItemRangeChanged(position, items.size());
    }

    public void notifyItemsInserted(int start, int end) {
        notifyItemRangeInserted(start, end);
    }

    public void setActionListener(MessageActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public MessageBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        MessageBaseHolder holder;
        // Several types share a layout. TYPE_P and TYPE_TRANSFER use item_message_text, and
        // TYPE_RECALL and TYPE_LOCAL use item_message_local, so the holder class decides how each
        // is filled. Any value matched by no branch gets a text holder.
        if (viewType == ChatMessageAdapterModel.TYPE_TEXT) {
            view = inflater.inflate(R.layout.item_message_text, parent, false);
            holder = new MessageTextHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_EMOJI) {
            view = inflater.inflate(R.layout.item_message_emoji, parent, false);
            holder = new MessageEmojiHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_IMAGE) {
            view = inflater.inflate(R.layout.item_message_image, parent, false);
            holder = new MessageImageHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_P) {
            view = inflater.inflate(R.layout.item_message_text, parent, false);
            holder = new MessagePHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_TIPS) {
            view = inflater.inflate(R.layout.item_message_tips, parent, false);
            holder = new MessageTipsHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_VIDEO) {
            view = inflater.inflate(R.layout.item_message_video, parent, false);
            holder = new MessageVideoHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_PRODUCT) {
            view = inflater.inflate(R.layout.item_message_product, parent, false);
            holder = new MessageProductHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_ORDER) {
            view = inflater.inflate(R.layout.item_message_order, parent, false);
            holder = new MessageOrderHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_ORDER_SKU) {
            view = inflater.inflate(R.layout.item_message_order_sku, parent, false);
            holder = new MessageOrderSkuHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_RECALL) {
            view = inflater.inflate(R.layout.item_message_local, parent, false);
            holder = new MessageRecallHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_TRANSFER) {
            view = inflater.inflate(R.layout.item_message_text, parent, false);
            holder = new MessageTransferHolder(context, view);
        } else if (viewType == ChatMessageAdapterModel.TYPE_LOCAL) {
            view = inflater.inflate(R.layout.item_message_local, parent, false);
            holder = new MessageLocalHolder(context, view);
        } else {
            view = inflater.inflate(R.layout.item_message_text, parent, false);
            holder = new MessageTextHolder(context, view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageBaseHolder holder, int position) {
        // With an empty list, or a position past its end, the holder keeps whatever it showed
        // before.
        if (SDKUtils.isEmpty(items)) {
            return;
        }
        if (position >= items.size()) {
            return;
        }
        // Assumes every element is a ChatMessageAdapterModel whose data is a ChatBaseMessage.
        ChatMessageAdapterModel wrapper = (ChatMessageAdapterModel) items.get(position);
        ChatBaseMessage message = (ChatBaseMessage) wrapper.data;
        // Set before bind so the listener is already in place while the holder fills its views.
        holder.setActionHandler(this.actionListener);
        holder.bind(message, position);

        // Report the newest message as read once it has been bound
        if (position == items.size() - 1) {
            // hasRead is set before the receipt goes out, so later rebinds of the same message
            // object send no second receipt. The receipt carries the message's send time, its id
            // and the session from the hosting context.
            if (!message.hasRead && this.context instanceof ChatSessionHolder) {
                message.hasRead = true;
                ChatSessionHolder sessionHolder = (ChatSessionHolder) this.context;
                ChatMessageManager.getInstance().sendReadReceipt(message.sendTime, message.msgId, sessionHolder.getChatSession());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position yields type 0, which onCreateViewHolder handles
        // like any other value.
        if (items == null) {
            return 0;
        }
        if (items.size() > position) {
            ChatMessageAdapterModel wrapper = (ChatMessageAdapterModel) items.get(position);
            return wrapper.type;
        }
        return 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {

        if (SDKUtils.isEmpty(items)) {
            return;
        }
        try {
            // findViewHolderForLayoutPosition returns null for positions not currently laid out,
            // so only holders still attached receive onRecycle.
            for (int index = 0; index < items.size(); index++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(index);
                if (viewHolder instanceof MessageBaseHolder) {
                    ((MessageBaseHolder) viewHolder).onRecycle();
                }
            }
        } catch (Exception e) {
            // Any failure while releasing holders is logged under the ChatMessageActivity class
            // and otherwise ignored.
            MyLog.info(ChatMessageActivity.class, e.getMessage());
        }

    }
}
