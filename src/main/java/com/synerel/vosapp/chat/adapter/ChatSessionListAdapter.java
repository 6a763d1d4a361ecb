package com.synerel.vosapp.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.event.VipEventbus;
import com.ralvevo.jalsalia.commons.logger.CpEvent;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.utils.ColorUtils;
import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.ChatUtil;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.view.ChatSessionOperateView;
import com.synerel.vosapp.chat.view.ChatSessionTypeView;
import com.synerel.vosapp.chat.view.ChatUnReadCountView;

import java.util.ArrayList;
import java.util.List;

import event.ChatCollapseEvent;
import event.ChatListRefreshEvent;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

/**
 * Keeps the caller's list by reference. setSessions and refreshSessions clear and refill it, so
 * the caller sees those changes too.
 */
public class ChatSessionListAdapter extends RecyclerView.Adapter<ChatSessionListAdapter.MyViewHolder> {

    private final Context context;
    private final List<ChatSession> sessions;
    private boolean editMode;
    private boolean operating;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView messageText;
        TextView dateText;
        ChatSessionTypeView statusView;
        ChatUnReadCountView unreadView;
        ImageView avatarView;
        ImageView disabledAvatarView;
        View dividerView;
        ChatSessionOperateView operateView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_username);
            messageText = itemView.findViewById(R.id.tv_message);
            dateText = itemView.findViewById(R.id.tv_date);
            statusView = itemView.findViewById(R.id.tv_message_status);
            unreadView = itemView.findViewById(R.id.chat_unread_view);
            avatarView = itemView.findViewById(R.id.iv_avatar);
            disabledAvatarView = itemView.findViewById(R.id.iv_avatar_disable);
            dividerView = itemView.findViewById(R.id.divider);
            operateView = itemView.findViewById(R.id.operate_view);
        }
    }

    public ChatSessionListAdapter(Context context, List<ChatSession> sessions) {
        this.context = context;
        this.sessions = sessions;
    }

    // Only sessions that are already offline may be removed from the list.
    private void removeSession(ChatSession session) {
        if (session != null) {
            if (TextUtils.equals("OFFLINE", session.chatMemberStatus)) {
                List<ChatSession> offLineSessions = new ArrayList<>();
                offLineSessions.add(session);
                // This method does not remove the row from the adapter. It merges the session into
                // the cache and posts ChatListRefreshEvent, and whoever handles that event must
                // refresh the list.
                ChatSessionManager2.getInstance().mergeSessions(offLineSessions);
                VipEventbus.getDefault().post(new ChatListRefreshEvent());
                CpProperty property = ChatUtil.buildLogProperty();
                property.put("uid", session.userId);
                CpEvent.trig("cs_index_messageList_removeSingleOffline", property);
            } else {
                ToastManager.show(context, "会话未断线，不可清除");
            }
        }
    }

    /**
     * Sets operating so the host can tell the operate view is open; openChatDetail resets it.
     * Returning true consumes the long press.
     */
    private boolean onItemLongClick(MyViewHolder holder, ChatSession session, View v) {
        this.operating = true;
        holder.operateView.setOnOperateClickListener(this::removeSession);
        holder.operateView.show(session);
        return true;
    }

    private void openChatDetail(ChatSession session, View v) {
        this.operating = false;
        VipEventbus.getDefault().post(new ChatCollapseEvent());
        Intent intent = new Intent();
        intent.putExtra("chat_session", session);
        UrlRouterManager.getInstance().startActivity(context, "vosrouter://chat/detail", intent);
        CpProperty property = ChatUtil.buildLogProperty();
        // Tracking type is "0" in edit mode and "1" otherwise.
        property.put("type", this.editMode ? "0" : "1");
        CpEvent.trig("cs_index_messageList_clickChat", property);
    }

    public void setSessions(List<ChatSession> chatSessions) {
        // The old size must be read before clear() so the removal range is right. Removal is
        // notified before insertion so positions line up. Example: 5 old and 3 new gives remove(0,
        // 5), then insert(0, 3).
        int count = this.sessions.size();
        this.sessions.clear();
        notifyItemRangeRemoved(0, count);
        this.sessions.addAll(chatSessions);
        notifyItemRangeInserted(0, this.sessions.size());
    }

    public boolean isOperating() {
        return operating;
    }

    @Override
    public int getItemCount() {
        return this.sessions != null ? this.sessions.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Skips binding when the position is past the end of the current list.
        if (SDKUtils.isEmpty(this.sessions)) return;
        if (position >= this.sessions.size()) return;
        final ChatSession session = this.sessions.get(position);
        holder.nameText.setText(session.nickName);
        holder.messageText.setText(session.lastMsgSimpleInfo);
        holder.dateText.setText(DateTransUtil.getStringFromTime(NumberUtils.stringToLong(session.lastMsgSendTime)));
        // Badge text: counts above 99 show "99+", 1 to 99 show the number, and 0 or below show an
        // empty string. Example: 150 → "99+", 7 → "7".
        int count = NumberUtils.stringToInteger(session.unreadCount);
        String countStr = "";
        if (count > 99) {
            countStr = "99+";
        } else if (count > 0) {
            countStr = String.valueOf(count);
        }
        holder.unreadView.setUnReadCount(countStr);

        BaseRequestOptions options = RequestOptions.bitmapTransform(new MultiTransformation<>(new CircleCrop(),
                new CropCircleWithBorderTransformation(SDKUtils.dip2px(1.0F),
                Color.parseColor("#E7E7E7"))));
        // Placeholder and error use the same drawable, so a missing or failed logo still shows the
        // default avatar.
        int defaultAvatar = R.drawable.icon_profile_user;
        RequestOptions avatarOptions = ((RequestOptions) options.placeholder(defaultAvatar)).error(defaultAvatar);
        Glide.with(context).load(session.logo).apply(avatarOptions).into(holder.avatarView);
        // Overlay visibility and name colour are set on every bind because holders are reused.
        // Outside edit mode only offline sessions get the overlay; in edit mode every row does.
        if (!editMode) {
            holder.disabledAvatarView.setVisibility(View.GONE);
            if (TextUtils.equals("OFFLINE", session.chatMemberStatus)) {
                holder.disabledAvatarView.setVisibility(View.VISIBLE);
            }
            holder.nameText.setTextColor(ColorUtils.getColor(R.color._222222));
        } else {
            holder.disabledAvatarView.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(ColorUtils.getColor(R.color._585C64));
        }

        holder.statusView.setChatSession(session, editMode);
        // Only the last row hides its divider. Both states are set because views are reused.
        if (position == sessions.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // The long-press menu is attached only outside edit mode.
        if (!editMode) {
            holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder, session, v));
        }
        holder.itemView.setOnClickListener(v -> openChatDetail(session, v));
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_session, parent, false));
    }

    /**
     * Only stores the flag. Rows pick it up the next time they are bound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshSessions(List<ChatSession> sessions) {
        this.sessions.clear();
        this.sessions.addAll(sessions);
        notifyDataSetChanged();
    }
}
