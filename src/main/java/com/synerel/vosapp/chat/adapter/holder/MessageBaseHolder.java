/*
 * Binds one chat message row and handles its long-press menu, recall and resend. bind stores the
 * message and shows or hides its send time, while subclasses choose the send or receive side and
 * call loadAvatar and updateSendStatus. registerLongClick opens a pop-up menu whose flags come
 * from getPopMenuFlags. That method combines a copy bit, chosen by holder subclass and message
 * state, with a recall bit from isRecallable. Picking recall reaches onMenuAction, which builds a
 * SessionInfo request, and tapping the send status view resends the session's cached copy. bind
 * must run before any press or tap, because those paths read the message field.
 */
package com.synerel.vosapp.chat.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.synerel.vosapp.chat.ChatMessageManager;
import com.synerel.vosapp.chat.ChatSessionHolder;
import com.synerel.vosapp.chat.R;
import com.synerel.vosapp.chat.model.AgentConfig;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.MessageStatus;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderSkuMessage;
import com.synerel.vosapp.chat.model.message.ChatProductMessage;
import com.synerel.vosapp.chat.model.message.ChatVideoMessage;
import com.synerel.vosapp.chat.view.ChatMessageSendStatusView;
import com.synerel.vosapp.chat.view.MessagePopMenu;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import listener.MessageActionListener;

import chat.session.SessionInfo;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class MessageBaseHolder extends RecyclerView.ViewHolder implements MessagePopMenu.MenuActionListener {
    protected Context context;

    /**
     * Not looked up here; subclasses such as MessageEmojiHolder find them in their own
     * constructors and toggle them in bind.
     */
    protected View sendLayout, receiveLayout;
    protected MessageActionListener actionHandler;
    protected ImageView sendAvatar, receiveAvatar;
    /**
     * The message from the latest bind; it is null until bind runs and is replaced whenever the
     * holder is reused for another row.
     */
    protected ChatBaseMessage message;
    protected TextView timeView;
    protected ChatMessageSendStatusView sendStatusView;
    /**
     * Created lazily on the first long press that has any action, then reused for later presses on
     * this holder.
     */
    protected MessagePopMenu popMenu;

    public MessageBaseHolder(Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;

        // A layout may lack any of these views; bind and updateSendStatus check timeView and
        // sendStatusView for null before using them.
        sendStatusView = itemView.findViewById(R.id.send_status_view);
        timeView = itemView.findViewById(R.id.tv_time);
        sendAvatar = itemView.findViewById(R.id.iv_send_avatar);
        receiveAvatar = itemView.findViewById(R.id.iv_receive_avatar);
    }

    /**
     * 是否可撤回
     */
    private boolean isRecallable() {
        // 坐席的才能撤回
        if (!TextUtils.equals("agent", message.sendBy)) {
            // Only sendBy "agent" qualifies here; "auto" messages, which isAgentOrAuto groups with
            // agent, are never recallable.
            return false;
        }
        // 撤回的消息，不能再撤回
        if (message.status == 2) {
            return false;
        }
        // 判断是否在撤回时限之内
        // 默认180s
        long recallTimeoutS = 180;
        // A positive recallTimeout from the agent config replaces the 180 s default; a missing
        // config or a value of zero or less keeps the default.
        AgentConfig agentConfig = ChatMessageManager.getInstance().getAgentConfig();
        if (agentConfig != null && agentConfig.getRecallTimeout() > 0) {
            recallTimeoutS = agentConfig.getRecallTimeout();
        }
        long msgTimestamp = NumberUtils.stringToLong(message.sendTime);
        // sendTime is read as milliseconds and the timeout is converted to match. For example,
        // sent at 1,000,000 with the clock at 1,150,000 gives 150,000 < 180,000, so recall is
        // offered. A sendTime that parses to 0 or less is never recallable.
        if (msgTimestamp > 0 && TimeUtils.getSystemTimestamp() - msgTimestamp < (recallTimeoutS * 1000)) {
            return true;
        }

        return false;
    }

    /**
     * The result is the long-click return value: false leaves the press unconsumed when no action
     * applies, and true follows showing the menu.
     */
    private boolean showPopMenu(View anchor, View view) {
        int flags = getPopMenuFlags();
        if (flags == 0) {
            return false;
        }

        if (popMenu == null) {
            popMenu = new MessagePopMenu(context, this);
        }
        // Flags are recomputed on every press because loading state and the recall window can
        // change after bind.
        popMenu.setMenuFlags(flags);
        popMenu.showAt(anchor, message);

        return true;
    }

    private void onSendStatusClick(View view) {
        resend();
    }

    /**
     * Recall request: the message id and a "recall" tag are packed as JSON into content, and a
     * random UUID becomes msgId.
     */
    @Override
    public void onMenuAction(int what, ChatBaseMessage sessionMsg) {
        // 0x10: 撤回
        if (what == 0x10) {
            // 发送撤回请求
            SessionInfo session = new SessionInfo();
            Map<String, String> sessionIdMap = new HashMap<>();
            sessionIdMap.put("msgId", sessionMsg.msgId);
            sessionIdMap.put("tag", "recall");
            session.content = JsonUtils.parseObj2Json(sessionIdMap);
            session.msgId = UUID.randomUUID().toString();
            // If the context is not a ChatSessionHolder, session.session stays unset and the
            // request is still sent.
            if (context instanceof ChatSessionHolder) {
                // 设置session
                session.session = ((ChatSessionHolder) context).getChatSession();
                if (session.session == null) {
                    session.session = ChatMessageManager.getInstance().getChatSession();
                }
            }
            // Goes through the same sender callback that resend uses, with the JSON payload
            // instead of message text.
            ChatMessageManager.getInstance().getSender().onStatusChanged(session);
        }
    }

    /**
     * Subclasses call this first, so message is set before they read it through isAgentOrAuto or
     * loadAvatar.
     */
    public void bind(ChatBaseMessage message, int position) {
        this.message = message;
        if (timeView != null) {
            if (message.isShowSendTime) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(DateTransUtil.getStringFromTime(NumberUtils.stringToLong(message.sendTime)));
            } else {
                timeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Bit 1 allows copy and bit 0x10 allows recall. A recallable agent text message yields 0x11. A
     * member product message whose goods loaded fine yields 0, so showPopMenu shows no menu.
     */
    public int getPopMenuFlags() {
        int flags = 0;
        // The instanceof checks form one else-if chain, so at most one branch can set the copy
        // bit.
        if (this instanceof MessageTextHolder || this instanceof MessagePHolder) {
            // 文字类型，可以复制
            flags |= 1;
        } else if (this instanceof MessageProductHolder) {
            // 商品详情类型，可以复制
            if (this.message instanceof ChatProductMessage && ((ChatProductMessage) this.message).hasLoadedGoods
                    && ((ChatProductMessage) this.message).goodsInfo == null && !TextUtils.isEmpty(((ChatProductMessage) this.message).getProductId())) {
                // 商品已经加载完成，但是获取商品详情失败。可以复制id
                flags |= 1;
            }
        } else if (this instanceof MessageOrderHolder) {
            // 订单详情类型，可以复制
            if (this.message instanceof ChatOrderMessage && ((ChatOrderMessage) this.message).hasLoadedOrder
                    && ((ChatOrderMessage) this.message).vendorOrder == null && !TextUtils.isEmpty(((ChatOrderMessage) this.message).getOrderSn())) {
                // 订单已经加载完成，但是获取订单详情失败。可以复制id
                flags |= 1;
            }
        } else if (this instanceof MessageOrderSkuHolder) {
            // 订单详情类型，可以复制
            if (this.message instanceof ChatOrderSkuMessage && ((ChatOrderSkuMessage) this.message).hasLoadedOrder
                    && ((ChatOrderSkuMessage) this.message).vendorOrder == null && !TextUtils.isEmpty(((ChatOrderSkuMessage) this.message).getOrderSn())) {
                // 订单已经加载完成，但是获取订单详情失败。可以复制id
                flags |= 1;
            }
        }

        // 是否可撤回
        if (isRecallable()) {
            flags |= 0x10;
        }
        return flags;
    }

    /**
     * Reads the bound message, so it is only meaningful after bind.
     */
    public boolean isAgentOrAuto() {
        return TextUtils.equals("agent", message.sendBy) || TextUtils.equals("auto", message.sendBy);
    }

    /**
     * Resends the stored copy of this message from the session's message map, reusing its msgId
     * and its msg as content. Nothing is sent when the context is not a ChatSessionHolder or the
     * id is not in the map.
     */
    public void resend() {
        if (context instanceof ChatSessionHolder) {
            ChatSession chatSession = ((ChatSessionHolder) context).getChatSession();
            // Falls back to the manager's session when the hosting context has none.
            if (chatSession == null) {
                chatSession = ChatMessageManager.getInstance().getChatSession();
            }

            // Looks up the cached entry by the bound message's msgId, so the content sent is the
            // cached msg, not the bound message object.
            ChatBaseMessage sessionMsg = (ChatBaseMessage) ChatMessageManager.getInstance().getSessionCache(chatSession).get(message.msgId);
            if (sessionMsg != null) {
                // Switches the indicator to sending before the request goes to the sender.
                sendStatusView.showSendingStatus();
                SessionInfo session = new SessionInfo();
                session.content = sessionMsg.msg;
                session.msgId = sessionMsg.msgId;
                session.session = chatSession;

                ChatMessageManager.getInstance().getSender().onStatusChanged(session);
            }
        }
    }

    /**
     * 根据图片大小调整ImageView大小
     *
     * @param imageView
     * @param bitmap
     */
    public void adjustImageSize(ImageView imageView, Drawable bitmap) {
        if (bitmap == null) {
            return;
        }
        // Height over the limit is handled first, and width is checked only otherwise. With the
        // limit at 190 px, a 100x400 image becomes 47x190 (integer 100*190/400), and a 400x100
        // image becomes 190x47.
        int maxImageWidth = SDKUtils.dip2px(190f);
        int maxImageHeight = SDKUtils.dip2px(190f);
        int width = bitmap.getIntrinsicWidth();
        int height = bitmap.getIntrinsicHeight();
        // Returns early on a zero size, so the scaling below never divides by zero.
        if (width == 0 || height == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // 高度大的话，参考高度调整，像素比例不变，调低width
        if (height > maxImageHeight) {
            layoutParams.width = width * maxImageHeight / height;
            layoutParams.height = maxImageHeight;
        } else if (width > maxImageWidth) {
            // 宽度大的话，参考宽度调整，像素比例不变，调低高度
            layoutParams.width = maxImageWidth;
            layoutParams.height = height * maxImageWidth / width;
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

    public void setActionHandler(MessageActionListener actionHandler) {
        this.actionHandler = actionHandler;
    }

    /**
     * Each non-null view gets a listener that anchors the menu on itself; null entries, such as
     * views missing from the layout, are skipped.
     */
    public void registerLongClick(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setOnLongClickListener((view) ->
                        showPopMenu(v, view));
            }
        }
    }

    /**
     * The placeholder, also used as the error image, depends on the sender type. The loaded image
     * is circle-cropped and then drawn with a 1 dp light grey border.
     */
    public void loadAvatar(String logo, ImageView imageView) {
        int placeHolderId;
        if (isAgentOrAuto()) {
            placeHolderId = R.drawable.icon_profile_customesevrice;
        } else {
            placeHolderId = R.drawable.icon_profile_user;
        }

        RequestOptions options = RequestOptions
                .bitmapTransform(new MultiTransformation<>(new CircleCrop(), new CropCircleWithBorderTransformation(SDKUtils.dip2px(1), Color.parseColor("#E7E7E7"))))
                .placeholder(placeHolderId)
                .error(placeHolderId);
        Glide.with(context).load(logo).apply(options).into(imageView);
    }

    /**
     * Three visual states are used: fail, sending, and none for any other status. Video messages
     * skip the sending call here. The click listener is set on every call, so tapping the
     * indicator in any state calls resend for the bound message.
     */
    public void updateSendStatus(ChatBaseMessage message) {
        if (sendStatusView == null) {
            return;
        }
        if (message.messageStatus == MessageStatus.SEND_FAIL) {
            sendStatusView.showFailStatus();
        } else if (message.messageStatus == MessageStatus.SEND_ING) {
            // 视频消息需要单独处理sendingView
            if (!(message instanceof ChatVideoMessage)) {
                sendStatusView.showSendingStatus();
            }

        } else {
            sendStatusView.showSendNoneStatus();
        }
        sendStatusView.setOnClickListener(this::onSendStatusClick);
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onRecycle() {
    }
}
