/*
 * Central singleton for the chat screen: it holds the current session, agent info and config, and
 * turns server message batches into display wrappers. fetchHistory pulls the next page for the
 * current session using the sync index kept by the ChatSessionHolder given to setMessageStore,
 * then records the next index and the poll interval. convertMessages parses each model's JSON
 * array into typed message objects, applies recalls to both the stored list and the new batch, and
 * marks where a send time should show. Outgoing messages are stamped by prepareOutgoing, and read
 * receipts go out through the dispatcher built in the constructor. setSession and setMessageStore
 * must both be called before fetchHistory returns anything but null.
 */
package com.synerel.vosapp.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.utils.DateTransUtil;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NumberUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.ThreadManager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.synerel.vosapp.chat.model.AgentBasicInfo;
import com.synerel.vosapp.chat.model.AgentConfig;
import com.synerel.vosapp.chat.model.ChatMessageAsyncResult;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.EmojiItem;
import com.synerel.vosapp.chat.model.MessageModel;
import com.synerel.vosapp.chat.model.MessageStatus;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.chat.model.message.ChatEmojiMessage;
import com.synerel.vosapp.chat.model.message.ChatImageMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderMessage;
import com.synerel.vosapp.chat.model.message.ChatOrderSkuMessage;
import com.synerel.vosapp.chat.model.message.ChatPMessage;
import com.synerel.vosapp.chat.model.message.ChatProductMessage;
import com.synerel.vosapp.chat.model.message.ChatRecallMessage;
import com.synerel.vosapp.chat.model.message.ChatTextMessage;
import com.synerel.vosapp.chat.model.message.ChatTipsMessage;
import com.synerel.vosapp.chat.model.message.ChatTransferMessage;
import com.synerel.vosapp.chat.model.message.ChatVideoMessage;
import com.synerel.vosapp.chat.model.ChatMessageAdapterModel;
import com.synerel.vosapp.chat.view.ChatInputMorePanel.MoreItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import chat.session.SessionInfo;

import app.chat.api.ChatApi;

import org.json.JSONException;

public class ChatManager {
    private ChatEventListener messageService;
    private ChatListenerDelegate dispatcher;
    private AgentBasicInfo agentInfo;
    private ChatSessionHolder messageStore;
    private AgentConfig agentConfig;
    private int mode;
    private ChatSession session;
    /**
     * Poll interval in milliseconds. It starts at 2000, is replaced from each successful
     * fetchHistory response, and is set back to 2000 by resetSync.
     */
    private int syncTime = 2000;
    private final List<EmojiItem> emojiItems = new ArrayList<>();
    private final List<MoreItem> moreItems = new ArrayList<>();
    /**
     * Message maps keyed by buildSessionKey. Each map is created on its first request in
     * getSessionMessages and then kept for the life of the singleton.
     */
    private final HashMap<String, HashMap<String, ChatBaseMessage>> messagesBySession = new HashMap<>();
    /**
     * Cleared by resetSync. fetchHistory reads and writes the sync index held by messageStore, not
     * this field.
     */
    private String syncIndex;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ChatManager instance;

    /**
     * The dispatcher hands events to messageService. setMessageStore relies on that service being
     * a MessageDispatcher, which is what createMessageService returns.
     */
    private ChatManager() {
        if (messageService == null) {
            messageService = createMessageService();
        }
        if (dispatcher == null) {
            dispatcher = new ChatListenerDelegate();
        }
        dispatcher.setDelegate(messageService);
    }

    /**
     * Maps the function codes used by getMoreItems to drawable ids; getMoreFuncIcon reads it.
     */
    static final Map<String, Integer> moreFuncIcons = new HashMap<>();

    static {
        moreFuncIcons.put("more_func_pic", R.drawable.icon_more_album);
        moreFuncIcons.put("more_func_takephoto", R.drawable.icon_more_photo);
        moreFuncIcons.put("more_func_take_video", R.drawable.icon_more_video);
        moreFuncIcons.put("more_func_order", R.drawable.icon_more_order);
        moreFuncIcons.put("more_func_transfer", R.drawable.icon_more_transfer);
        moreFuncIcons.put("more_func_recommend", R.drawable.icon_more_recommend);
    }

    /**
     * Linear scan by msgId that returns the first match or null. Recall handling uses it on the
     * stored list first and then on the batch being built.
     */
    private ChatBaseMessage findMessageById(String msgId, List<ChatMessageAdapterModel<ChatBaseMessage>> messages) {
        for (ChatMessageAdapterModel<ChatBaseMessage> wrapper : messages) {
            ChatBaseMessage message = wrapper.data;
            if (TextUtils.equals(msgId, message.msgId)) {
                return message;
            }
        }
        return null;
    }

    /**
     * Returns -1 for a null or empty code, or for a code with no entry in moreFuncIcons, so
     * callers must check the result before using it as a resource id.
     */
    public static int getMoreFuncIcon(String funCode) {
        int resId = -1;
        if (!TextUtils.isEmpty(funCode)) {
            Integer resourceId = moreFuncIcons.get(funCode);
            if (resourceId != null) {
                resId = resourceId;
            }
        }
        return resId;
    }

    /**
     * The first check reads the volatile field into a local without taking the lock. The second
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    public static ChatManager getInstance() {
        ChatManager manager;
        ChatManager i = instance;
        if (i == null) {
            synchronized (ChatManager.class) {
                i = instance;
                if (i == null) {
                    manager = new ChatManager();
                    i = manager;
                    instance = manager;
                }
            }
        }
        return i;
    }

    private static void showErrorToast(Context context, ApiResponseObj responseObj) {
        ToastManager.show(context, responseObj.msg);
    }

    /**
     * Copies the shared header fields from a server model onto a message. In most branches of
     * convertMessages, the type-specific content then comes from parseContent.
     */
    private void copyModelFields(ChatBaseMessage msg, MessageModel messageModel) {
        msg.logo = messageModel.logo;
        msg.msgId = messageModel.msgId;
        msg.protoVersion = messageModel.protoVersion;
        msg.sendBy = messageModel.sendBy;
        msg.msg = messageModel.msg;
        msg.sendTime = messageModel.sendTime;
        msg.status = messageModel.status;
    }

    public void setAgentConfig(AgentConfig config) {
        this.agentConfig = config;
    }

    public void setSession(ChatSession session) {
        this.session = session;
    }

    /**
     * Also points the message service at the same holder, so the manager and the service read from
     * one source.
     */
    public void setMessageStore(ChatSessionHolder session) {
        this.messageStore = session;
        if (this.messageService != null) {
            ((ChatMessageService.MessageDispatcher) this.messageService).setMessageSource(session);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSyncIndex(String syncIndex) {
        this.syncIndex = syncIndex;
    }

    public void setSyncTime(int syncTime) {
        this.syncTime = syncTime;
    }

    /**
     * Returns null when no session or store is set, when the response is null, or when the call
     * fails. On success the store's sync index moves to nextSyncIndex, so the next call fetches
     * the following page.
     */
    public Pair<List<MessageModel>, String> fetchHistory(Context context) throws Exception {
        if (this.session == null) {
            return null;
        }
        if (this.messageStore == null) {
            return null;
        }
        ApiResponseObj<ChatMessageAsyncResult> responseObj = ChatApi.getSessionDetailSync(context, this.session,
                this.messageStore.getSyncIndex());
        if (responseObj != null) {
            if (responseObj.isSuccess()) {
                ChatMessageAsyncResult data = responseObj.data;
                if (this.messageStore != null) {
                    this.messageStore.setSyncIndex(data.nextSyncIndex);
                }
                // nextSyncTime is parsed and multiplied by 1000 for syncTime: "5" gives 5000.
                setSyncTime(NumberUtils.stringToInteger(data.nextSyncTime) * 1000);
                return new Pair<>(data.chatMessageList, data.nextSyncIndex);
            }
            // Only this response code shows a toast; any other failure returns null with no
            // message. The toast is posted through ThreadManager instead of being shown on the
            // calling thread.
            if (TextUtils.equals("40905", responseObj.code)) {
                ThreadManager.post(2, () -> showErrorToast(context, responseObj));
            }
        }
        return null;
    }

    /**
     * Restores the default poll interval and drops the cached more-panel items and the sync index,
     * so getMoreItems builds its list again on the next call.
     */
    public void resetSync() {
        this.setSyncTime(2000);
        this.moreItems.clear();
        this.syncIndex = null;
    }

    /**
     * The constructor uses this to build messageService. setMessageStore casts the result to
     * MessageDispatcher, so an override must return that type.
     */
    public ChatEventListener createMessageService() {
        return new ChatMessageService.MessageDispatcher();
    }

    public AgentBasicInfo getAgentInfo() {
        return this.agentInfo;
    }

    public AgentConfig getAgentConfig() {
        return this.agentConfig;
    }

    /**
     * Returns the cached map for the session's key, creating and storing an empty one on first
     * use. A null session, or one whose key fields are all empty, gets a fresh map that is never
     * stored, so changes to it are not kept.
     */
    public HashMap<String, ChatBaseMessage> getSessionMessages(ChatSession session) {
        String sessionKey = this.buildSessionKey(session);
        if (TextUtils.isEmpty(sessionKey)) {
            return new HashMap<>();
        }

        if (messagesBySession.containsKey(sessionKey)) {
            return messagesBySession.get(sessionKey);
        }
        HashMap<String, ChatBaseMessage> value = new HashMap<>();
        messagesBySession.put(sessionKey, value);
        return value;
    }

    public ChatSession getSession() {
        return this.session;
    }

    public List<EmojiItem> getEmojiItems() {
        return this.emojiItems;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Maps the body's tag to a display type; an empty or unrecognized tag gives 0. convertMessages
     * overrides this for text parts that arrive with status 2.
     */
    public int getMessageType(String extJson) {
        String tag = this.getTag(extJson);
        if (TextUtils.isEmpty(tag)) {
            return 0;
        }
        if (TextUtils.equals("text", tag)) {
            return ChatMessageAdapterModel.TYPE_TEXT;
        }
        if (TextUtils.equals("image", tag)) {
            return ChatMessageAdapterModel.TYPE_IMAGE;
        }
        if (TextUtils.equals("agent-emoji", tag)) {
            return ChatMessageAdapterModel.TYPE_EMOJI;
        }
        if (TextUtils.equals("video", tag)) {
            return ChatMessageAdapterModel.TYPE_VIDEO;
        }
        if (TextUtils.equals("p", tag)) {
            return ChatMessageAdapterModel.TYPE_P;
        }
        if (TextUtils.equals("agent-tips", tag)) {
            return ChatMessageAdapterModel.TYPE_TIPS;
        }
        if (TextUtils.equals("product-card", tag)) {
            return ChatMessageAdapterModel.TYPE_PRODUCT;
        }
        if (TextUtils.equals("order-card", tag)) {
            return ChatMessageAdapterModel.TYPE_ORDER;
        }
        if (TextUtils.equals("order-sku-card", tag)) {
            return ChatMessageAdapterModel.TYPE_ORDER_SKU;
        }
        if (TextUtils.equals("chat-transfer-card", tag)) {
            return ChatMessageAdapterModel.TYPE_TRANSFER;
        }
        if (TextUtils.equals("recall", tag)) {
            return ChatMessageAdapterModel.TYPE_RECALL;
        }
        if (TextUtils.equals("local", tag)) {
            return ChatMessageAdapterModel.TYPE_LOCAL;
        }
        return 0;
    }

    public ChatEventListener getDispatcher() {
        return dispatcher;
    }

    /**
     * Joins the non-empty fields with no separator: dimensionType "A", storeId "12" and userId "u"
     * give "A12u". Returns "" when every field is empty and null for a null session.
     */
    public String buildSessionKey(ChatSession session) {
        if (session == null) {
            return null;
        }
        String key = "";
        if (!TextUtils.isEmpty(session.dimensionType)) {
            key += session.dimensionType;
        }
        if (!TextUtils.isEmpty(session.storeId)) {
            key += session.storeId;
        }
        if (!TextUtils.isEmpty(session.vendorCode)) {
            key += session.vendorCode;
        }
        if (!TextUtils.isEmpty(session.brandStoreSn)) {
            key += session.brandStoreSn;
        }
        if (!TextUtils.isEmpty(session.userId)) {
            key += session.userId;
        }
        return key;
    }

    /**
     * Returns null when the body cannot be parsed, and callers treat that the same as an empty
     * tag.
     */
    public String getTag(String body) {
        String tag = null;
        try {
            tag = JsonUtils.getJson2String(body, "tag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tag;
    }

    public String getSyncIndex() {
        return this.syncIndex;
    }

    /**
     * The list is built once and then returned as is until resetSync clears it. The same list
     * object is handed out on every call, so a caller that modifies it changes the cache.
     */
    public List<MoreItem> getMoreItems(String storeType) {
        if (!moreItems.isEmpty()) {
            return moreItems;
        }
        // Only the transfer entry is created with true as its third argument.
        MoreItem transfer = new MoreItem("more_func_transfer", "转接", true);
        moreItems.add(transfer);

        MoreItem recommend = new MoreItem("more_func_recommend", "推荐商品", false);
        moreItems.add(recommend);

        MoreItem order = new MoreItem("more_func_order", "会员订单", false);
        moreItems.add(order);

        MoreItem pic = new MoreItem("more_func_pic", "照片", false);
        moreItems.add(pic);


        MoreItem taketVideo = new MoreItem("more_func_take_video", "视频", false);
        moreItems.add(taketVideo);

        MoreItem takephoto = new MoreItem("more_func_takephoto", "拍摄", false);
        moreItems.add(takephoto);


        return moreItems;
    }

    public int getSyncTime() {
        return syncTime;
    }


    /**
     * Each model's msg holds a JSON array, and every element becomes at most one wrapper carrying
     * the model's header fields. A null or empty input gives an empty list.
     */
    public List<ChatMessageAdapterModel<ChatBaseMessage>> convertMessages(List<MessageModel> data) {
        List<ChatMessageAdapterModel<ChatBaseMessage>> messages = new ArrayList<>();
        if (SDKUtils.isEmpty(data)) {
            return messages;
        }
        List<String> recalls = new ArrayList<>();
        for (MessageModel model : data) {
            String json = model.msg;
            if (TextUtils.isEmpty(json)) continue;
            // Models whose msg is empty, or whose array has no elements, add nothing.
            JSONArray array = JSON.parseArray(json);
            if (array == null || array.size() == 0) continue;
            for (int i = 0; i < array.size(); i++) {
                String body = array.getJSONObject(i).toJSONString();
                ChatMessageAdapterModel<ChatBaseMessage> wrapper = new ChatMessageAdapterModel<>();
                wrapper.type = this.getMessageType(body);
                String tag = this.getTag(body);
                if (TextUtils.equals("text", tag)) {
                    // A text part from a model with status 2 is shown as a recall, and its content
                    // is not parsed.
                    if (model.status == 2) {
                        ChatRecallMessage recall = new ChatRecallMessage();
                        copyModelFields(recall, model);
                        wrapper.data = recall;
                        wrapper.type = ChatMessageAdapterModel.TYPE_RECALL;
                    } else {
                        ChatTextMessage textMessage = new ChatTextMessage();
                        copyModelFields(textMessage, model);
                        textMessage.parseContent(body);
                        wrapper.data = textMessage;
                    }
                    messages.add(wrapper);
                } else if (TextUtils.equals("agent-emoji", tag)) {
                    ChatEmojiMessage textMessage = new ChatEmojiMessage();
                    copyModelFields(textMessage, model);
                    textMessage.parseContent(body);
                    wrapper.data = textMessage;
                    messages.add(wrapper);
                } else if (TextUtils.equals("image", tag)) {
                    ChatImageMessage textMessage = new ChatImageMessage();
                    copyModelFields(textMessage, model);
                    textMessage.parseContent(body);
                    wrapper.data = textMessage;
                    messages.add(wrapper);
                } else if (TextUtils.equals("p", tag)) {
                    ChatPMessage textMessage = new ChatPMessage();
                    copyModelFields(textMessage, model);
                    textMessage.parseContent(body);
                    wrapper.data = textMessage;
                    messages.add(wrapper);
                } else if (TextUtils.equals("agent-tips", tag)
                        || TextUtils.equals("local", tag)) {
                    ChatTipsMessage textMessage = new ChatTipsMessage();
                    copyModelFields(textMessage, model);
                    textMessage.parseContent(body);
                    wrapper.data = textMessage;
                    messages.add(wrapper);
                } else if (TextUtils.equals("video", tag)) {
                    ChatVideoMessage msg = new ChatVideoMessage();
                    copyModelFields(msg, model);
                    msg.parseContent(body);
                    wrapper.data = msg;
                    messages.add(wrapper);
                } else if (TextUtils.equals("product-card", tag)) {
                    ChatProductMessage msg = new ChatProductMessage();
                    copyModelFields(msg, model);
                    msg.parseContent(body);
                    wrapper.data = msg;
                    messages.add(wrapper);
                } else if (TextUtils.equals("order-card", tag)) {
                    ChatOrderMessage msg = new ChatOrderMessage();
                    copyModelFields(msg, model);
                    msg.parseContent(body);
                    wrapper.data = msg;
                    messages.add(wrapper);
                } else if (TextUtils.equals("order-sku-card", tag)) {
                    ChatOrderSkuMessage msg = new ChatOrderSkuMessage();
                    copyModelFields(msg, model);
                    msg.parseContent(body);
                    wrapper.data = msg;
                    messages.add(wrapper);
                } else if (TextUtils.equals("recall", tag)) {
                    // The body's msgId names the message being recalled. If it is missing, or no
                    // store is set, the recall part is dropped and nothing is removed.
                    String recallMsgId = null;
                    try {
                        recallMsgId = JsonUtils.getJson2String(body, "msgId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(recallMsgId) && this.messageStore != null) {
                        recalls.add(recallMsgId);

                        // The recall takes the target's send time, searching the stored list first
                        // and then the parts already converted in this batch. If the target is
                        // found in neither, the recall keeps its own model's time.
                        ChatBaseMessage targetMsg = findMessageById(recallMsgId, messageStore.getMessageList());
                        if (targetMsg == null) {
                            targetMsg = findMessageById(recallMsgId, messages);
                        }

                        ChatRecallMessage recall = new ChatRecallMessage();
                        copyModelFields(recall, model);
                        if (targetMsg != null) {
                            recall.sendTime = targetMsg.sendTime;
                        }

                        wrapper.data = recall;
                        messages.add(wrapper);
                    }
                } else if (TextUtils.equals("chat-transfer-card", tag)) {
                    ChatTransferMessage msg = new ChatTransferMessage();
                    copyModelFields(msg, model);
                    msg.parseContent(body);
                    wrapper.data = msg;
                    messages.add(wrapper);
                } else if (TextUtils.equals("separate", tag)) {
                    // 分隔消息不展示
                } else {
                    // Only a null or unrecognized tag reaches this branch, and it is shown as
                    // text. Its wrapper type stays 0 because getMessageType knows no such tag.
                    ChatTextMessage textMessage = new ChatTextMessage();
                    copyModelFields(textMessage, model);
                    textMessage.parseContent(body);
                    wrapper.data = textMessage;
                    messages.add(wrapper);
                }
            }
        }

        // 移除被撤回的原消息
        if (!recalls.isEmpty() && this.messageStore != null) {
            // For each recalled id, the first match is removed from the stored list and from this
            // batch. The break after each remove ends the loop before its iterator is used again.
            List<ChatMessageAdapterModel<ChatBaseMessage>> all = this.messageStore.getMessageList();
            for (String recallMsgId : recalls) {
                for (ChatMessageAdapterModel<ChatBaseMessage> w : all) {
                    if (TextUtils.equals(recallMsgId, w.data.msgId)) {
                        all.remove(w);
                        break;
                    }
                }

                for (ChatMessageAdapterModel<ChatBaseMessage> w : messages) {
                    if (TextUtils.equals(recallMsgId, w.data.msgId)) {
                        messages.remove(w);
                        break;
                    }
                }
            }
        }

        //set showTimeLine
        //间隔超过3分钟显示时间
        try {
            // Runs only when there are three or more messages. Each message is compared with the
            // next, and the later one shows its time when they are more than 180000 ms apart:
            // 1000000 and 1200000 differ by 200000, so the second is marked. The first message is
            // never marked here.
            if (!messages.isEmpty() && messages.size() > 2) {
                for (int i = 0; i < messages.size(); i++) {
                    if (i < messages.size() - 1) {
                        ChatMessageAdapterModel<ChatBaseMessage> messageWrapper = messages.get(i);
                        ChatMessageAdapterModel<ChatBaseMessage> nextWrapper = messages.get(i + 1);
                        ChatBaseMessage baseMessage = messageWrapper.data;
                        ChatBaseMessage nextMessage = nextWrapper.data;
                        long sendTime = NumberUtils.stringToLong(baseMessage.sendTime);
                        long nextSendTime = NumberUtils.stringToLong(nextMessage.sendTime);
                        if (Math.abs(sendTime - nextSendTime) > 3 * 60 * 1000) {
                            nextMessage.isShowSendTime = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure here is only logged; the list is still returned with whatever marks were
            // already set.
            MyLog.info(ChatManager.class, e.getMessage());
        }
        return messages;
    }

    /**
     * Marks an outgoing message as sending, with sender agent, a fresh UUID as its id and the
     * current time. Logo and sender name are filled in only when agent info has been set.
     */
    public void prepareOutgoing(ChatBaseMessage msg) {
        msg.messageStatus = MessageStatus.SEND_ING;
        msg.sendBy = "agent";
        msg.msgId = UUID.randomUUID().toString();
        msg.sendTime = String.valueOf(DateTransUtil.getNow());
        AgentBasicInfo agentInfo = getInstance().getAgentInfo();
        if (agentInfo != null) {
            msg.logo = agentInfo.agentLogo;
            msg.senderName = agentInfo.agentNickName;
        }
    }

    /**
     * Builds a JSON body with the last message's send time and id and the tag read. It wraps the
     * body in a SessionInfo with its own UUID and passes it to the dispatcher's onStatusChanged.
     */
    public void sendReadReceipt(String lastSendTime, String lastMsgId, ChatSession session) {
        SessionInfo info = new SessionInfo();
        Map<String, String> map = new HashMap<>();
        map.put("lastMsgSendTime", lastSendTime);
        map.put("lastMsgId", lastMsgId);
        map.put("tag", "read");
        String readBody = JsonUtils.parseObj2Json(map);
        info.content = readBody;
        info.msgId = UUID.randomUUID().toString();
        info.session = session;
        ChatManager.getInstance().getDispatcher().onStatusChanged(info);
        MyLog.info(getClass(), "---------------------发送已读指令-----------------" + lastMsgId);
    }

    public void setAgentInfo(AgentBasicInfo i) {
        this.agentInfo = i;
    }
}
