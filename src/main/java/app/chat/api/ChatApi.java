/*
 * Static wrappers for the chat agent backend turn a call into one HTTP POST and give back the
 * response parsed through a Gson TypeToken into ApiResponseObj. Most methods fill a HashMap with
 * the shared base parameters and the fields that identify a chat session (dimensionType, storeId,
 * vendorCode, brandStoreSn, userId), serialize it to a JSON body and post it through ApiRequest.
 * querySessionDetail does more: it reads the message sync index from the ChatManager singleton,
 * fetches messages, sends a read receipt, then converts, sorts and filters them against the view's
 * list. It then writes a new sync index back to ChatManager, and the next call reads that value.
 * The file-server calls use query parameters or multipart upload instead of a JSON body.
 */
package app.chat.api;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.BaseParamsBuilder;
import com.ralvevo.jalsalia.commons.api.middleware.UrlFactory;
import com.ralvevo.jalsalia.commons.api.middleware.api.refector.FileRequestBody;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.chat.ChatManager;
import com.synerel.vosapp.chat.ChatSessionHolder;
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.chat.model.ChatMessageAdapterModel;
import com.synerel.vosapp.chat.model.AgentConfig;
import com.synerel.vosapp.chat.model.AgentStatus;
import com.synerel.vosapp.chat.model.ChatJobFinish;
import com.synerel.vosapp.chat.model.ChatMessageAsyncResult;
import com.synerel.vosapp.chat.model.ChatSession;
import com.synerel.vosapp.chat.model.ChatSessionAsyncResult;
import com.synerel.vosapp.chat.model.ChatUploadImage;
import com.synerel.vosapp.chat.model.ChatUploadVideo;
import com.synerel.vosapp.chat.model.ChatUserStatusAsyncResult;
import com.synerel.vosapp.chat.model.EmojiResult;
import com.synerel.vosapp.chat.model.GoodsResult;
import com.synerel.vosapp.chat.model.MemberInfo;
import com.synerel.vosapp.chat.model.MessageModel;
import com.synerel.vosapp.chat.model.OrderResult;
import com.synerel.vosapp.chat.model.ServiceDimension;
import com.synerel.vosapp.chat.model.SessionBaseInfo;
import com.synerel.vosapp.chat.model.TransferListModle;
import com.synerel.vosapp.chat.model.UploadToken;
import com.synerel.vosapp.chat.model.message.ChatBaseMessage;
import com.synerel.vosapp.commons.logic.model.FaqV2Bean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;


/**
 * Holds only static methods and no fields. Each call blocks on its request and passes any failure
 * to the caller through the declared Exception.
 */
public class ChatApi {

    /**
     * Copies every entry from BaseParamsBuilder into the map. A key the caller put earlier with
     * the same name is overwritten, and a key put afterwards overwrites the base value.
     */
    private static void addBaseParams(HashMap<String, Object> params) {
        params.putAll(BaseParamsBuilder.getBaseParams());
    }

    /**
     * Sends the agent's new status code, plus the service dimensions when there are any. The
     * response is parsed with a raw ApiResponseObj type, so its data carries no declared model.
     */
    public static ApiResponseObj changeAgentStatus(Context context,
                                                   List<ServiceDimension> list,
                                                   String agentStatusCode) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/changeAgentStatusV2");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        // The serviceDimensionList key is left out of the body when SDKUtils.isEmpty reports the
        // list as empty, so the server sees a missing key rather than an empty array.
        if (!SDKUtils.isEmpty(list)) {
            params.put("serviceDimensionList", list);
        }
        params.put("agentStatusCode", agentStatusCode);
        factory.setBody(JsonUtils.parseObj2Json(params));
        // The raw cast matches the raw TypeToken above, so callers get an untyped ApiResponseObj.
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj>() {
                }.getType());
    }

    public static ApiResponseObj<EmojiResult> getAgentEmojis(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/getAgentEmojis");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<EmojiResult>>() {
                }.getType());
    }

    /**
     * Unlike querySessionDetail, the caller supplies the sync index here, and ChatManager's stored
     * index is neither read nor updated.
     */
    public static ApiResponseObj<ChatMessageAsyncResult> getSessionDetailSync(Context context, ChatSession session, String syncIndex) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/chatSessionDetailSync");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("syncIndex", syncIndex);
        params.put("dimensionType", session.dimensionType);
        params.put("storeId", session.storeId);
        params.put("vendorCode", session.vendorCode);
        params.put("brandStoreSn", session.brandStoreSn);
        params.put("userId", session.userId);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<ChatMessageAsyncResult>>() {
                }.getType());
    }

    /**
     * Returns null when the response is null or not successful. It returns an empty list when the
     * server or the conversion yields no messages, and otherwise the new messages in ascending
     * sendTime order, minus any the view already shows. As a side effect it sends a read receipt
     * and may move ChatManager's sync index.
     */
    public static List<ChatMessageAdapterModel<ChatBaseMessage>> querySessionDetail(Context context,
                                                                               ChatSession chatSession, ChatSessionHolder chatView) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/chatSessionDetailQuery");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        // The shared ChatManager index is sent as minSendTime. The loop at the end of this method
        // may replace it, so the next query starts from the new value.
        params.put("minSendTime", ChatManager.getInstance().getSyncIndex());
        params.put("dimensionType", chatSession.dimensionType);
        params.put("storeId", chatSession.storeId);
        params.put("vendorCode", chatSession.vendorCode);
        params.put("brandStoreSn", chatSession.brandStoreSn);
        params.put("userId", chatSession.userId);
        factory.setBody(JsonUtils.parseObj2Json(params));
        ApiResponseObj<ChatMessageAsyncResult> response = (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<ChatMessageAsyncResult>>() {
                }.getType());
        if (response != null && response.isSuccess()) {
            // response.data is read without a null check, so a success response must always carry data.
            List<MessageModel> chatMessageModels = response.data.chatMessageList;
            // An empty page returns early, so no read receipt is sent and the sync index is left
            // unchanged.
            if (SDKUtils.isEmpty(chatMessageModels)) {
                return new ArrayList<>();
            }
            // The receipt uses the last element in the server's order, taken before conversion and
            // sorting, so it does not depend on the local sort.
            MessageModel messageModel = chatMessageModels.get(chatMessageModels.size() - 1);
            ChatManager.getInstance().sendReadReceipt(messageModel.sendTime, messageModel.msgId, chatSession);
            List<ChatMessageAdapterModel<ChatBaseMessage>> chatMessageBeans = ChatManager.getInstance().convertMessages(chatMessageModels);
            if (SDKUtils.isEmpty(chatMessageBeans)) {
                return new ArrayList<>();
            }
            // Sorts ascending by sendTime as strings, as worked through in compareBySendTime.
            Collections.sort(chatMessageBeans, (o1, o2) -> {
                return compareBySendTime(o1, o2);
            });

            // drop messages that the view already holds
            final List<ChatMessageAdapterModel<ChatBaseMessage>> chatMessageBeansTemp = new ArrayList<>();
            // Each converted message is checked against every message already in the view, which
            // costs one comparison per pair. TextUtils.equals treats two null msgIds as equal, so
            // a message with no msgId is dropped when any existing message also has none.
            List<ChatMessageAdapterModel<ChatBaseMessage>> messages = chatView.getMessageList();
            for (ChatMessageAdapterModel<ChatBaseMessage> messageData : chatMessageBeans) {
                ChatBaseMessage messageItem = messageData.data;
                for (ChatMessageAdapterModel<ChatBaseMessage> existMessage : messages) {
                    ChatBaseMessage existItem = existMessage.data;
                    if (TextUtils.equals(messageItem.msgId, existItem.msgId)) {
                        chatMessageBeansTemp.add(messageData);
                    }
                }
            }
            if (!chatMessageBeansTemp.isEmpty()) {
                // removeAll compares with equals on ChatMessageAdapterModel. The temporary list
                // holds the same instances taken from chatMessageBeans, so those entries are
                // removed even if one was added twice.
                chatMessageBeans.removeAll(chatMessageBeansTemp);
            }

            // keep the first non-empty send time of the sorted list
            for (ChatMessageAdapterModel<ChatBaseMessage> messageData : chatMessageBeans) {
                ChatBaseMessage messageItem = messageData.data;
                if (!TextUtils.isEmpty(messageItem.sendTime)) {
                    ChatManager.getInstance().setSyncIndex(messageItem.sendTime);
                    break;
                }
            }
            return chatMessageBeans;
        }
        // A failed or null response gives null rather than an empty list, so callers can tell a
        // failed request from an empty result.
        return null;
    }

    /**
     * The caller supplies msgId, and the fixed protoVersion of "1.0" goes with every send.
     */
    public static ApiResponseObj<Object> sendMsg(Context context,
                                                 ChatSession chatSession,
                                                 String msg,
                                                 String msgId)
            throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/sendMsg");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("dimensionType", chatSession.dimensionType);
        params.put("storeId", chatSession.storeId);
        params.put("vendorCode", chatSession.vendorCode);
        params.put("brandStoreSn", chatSession.brandStoreSn);
        params.put("userId", chatSession.userId);
        params.put("msg", msg);
        params.put("msgId", msgId);
        params.put("protoVersion", "1.0");
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<Object>>() {
                }.getType());
    }

    /**
     * Asks for session changes since the session-list sync index. The response is parsed as
     * ChatSessionAsyncResult, the same model initChatSessionList returns.
     */
    public static ApiResponseObj<ChatSessionAsyncResult> syncChatSessions(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/chatSessionSync");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        // The session list keeps its own sync index in ChatSessionManager2, separate from the
        // message index in ChatManager.
        params.put("syncIndex", ChatSessionManager2.getInstance().getSyncIndex());
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<ChatSessionAsyncResult>>() {
                }.getType());
    }

    /**
     * Posts only the base parameters and parses the agent's basic information.
     */
    public static ApiResponseObj<SessionBaseInfo> getAgentBasicInfo(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/getAgentBasicInfo");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<SessionBaseInfo>>() {
                }.getType());
    }

    /**
     * Posts only the base parameters. Unlike syncChatSessions, it sends no sync index.
     */
    public static ApiResponseObj<ChatSessionAsyncResult> initChatSessionList(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/chatSessionListInit");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<ChatSessionAsyncResult>>() {
                }.getType());
    }

    /**
     * Posts only the base parameters and parses the agent's current status.
     */
    public static ApiResponseObj<AgentStatus> syncAgentStatus(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/agentStatusSyncV2");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<AgentStatus>>() {
                }.getType());
    }

    /**
     * The target comes from a ServiceDimension, not a ChatSession, and the status of every id in
     * userIdList is asked for in one request.
     */
    public static ApiResponseObj<ChatUserStatusAsyncResult> getUserStatus(Context context, ServiceDimension serviceDimension, List<String> userIdList) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/getUserStatus");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("dimensionType", serviceDimension.dimensionType);
        params.put("storeId", serviceDimension.storeId);
        params.put("vendorCode", serviceDimension.vendorCode);
        params.put("brandStoreSn", serviceDimension.brandStoreSn);
        params.put("userIdList", userIdList);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<ChatUserStatusAsyncResult>>() {
                }.getType());
    }

    /**
     * Builds the body from an empty TreeMap and calls no addBaseParams, so none of the shared base
     * parameters go into this request's body.
     */
    public static ApiResponseObj<AgentConfig> getAgentConfig(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/getAgentConfig");
        TreeMap<String, Object> params = new TreeMap<String, Object>();
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<AgentConfig>>() {
                }.getType());
    }

    /**
     * No body is set at all. Whatever is posted comes only from what UrlFactory holds by default.
     */
    public static ApiResponseObj<FaqV2Bean> getFaqV2(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/getFaqV2");
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<FaqV2Bean>>() {
                }.getType());
    }

    /**
     * Posts the session's identifying fields and parses the member information for that session's
     * user.
     */
    public static ApiResponseObj<MemberInfo> getMemberInlineInfo(Context context, ChatSession chatSession) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/getMemberInlineInfo");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("dimensionType", chatSession.dimensionType);
        params.put("storeId", chatSession.storeId);
        params.put("vendorCode", chatSession.vendorCode);
        params.put("brandStoreSn", chatSession.brandStoreSn);
        params.put("userId", chatSession.userId);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<MemberInfo>>() {
                }.getType());
    }

    /**
     * Sends the same five session fields as getMemberInlineInfo, and the response is parsed as
     * TransferListModle.
     */
    public static ApiResponseObj<TransferListModle> getTransferAgentList(Context context, ChatSession chatSession) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/getTransferAgentList");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("dimensionType", chatSession.dimensionType);
        params.put("storeId", chatSession.storeId);
        params.put("vendorCode", chatSession.vendorCode);
        params.put("brandStoreSn", chatSession.brandStoreSn);
        params.put("userId", chatSession.userId);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<TransferListModle>>() {
                }.getType());
    }

    /**
     * Posts only the base parameters. Both upload methods below take an upload token string as
     * their own argument and send it as uploadToken.
     */
    public static ApiResponseObj<UploadToken> getUploadToken(Context context) throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/getUploadToken");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<UploadToken>>() {
                }.getType());
    }

    /**
     * Posts to the file server as non-JSON request parameters instead of a JSON body. It sends the
     * job id and the user token read from preferences, along with whatever addMapiParams adds.
     */
    public static ApiResponseObj<ChatJobFinish> isJobFinish(Context context,
                                                            String dealJobId)
            throws Exception {
        UrlFactory factory = new UrlFactory(false);
        factory.setUseJsonContentType(false);
        factory.setService("https://files.example/upload/isJobFinish.do");
        factory.addMapiParams();
        factory.setParam("dealJobId", dealJobId);
        factory.setParam("userToken", PreferencesUtils.getValue(PreferencesUtils.PASSPORT_USER_TOKEN, String.class));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<ChatJobFinish>>() {
                }.getType());
    }

    /**
     * Compares send times as strings, with a null sendTime read as "0". For example, null against
     * "1700" becomes "0" against "1700", and compareTo returns a negative value, so the null one
     * sorts first. The ordering is lexicographic, character by character. If either message has
     * null data, the pair counts as equal.
     */
    private static int compareBySendTime(ChatMessageAdapterModel<ChatBaseMessage> o1, ChatMessageAdapterModel<ChatBaseMessage> o2) {
        ChatBaseMessage data1 = o1.data;
        ChatBaseMessage data2 = o2.data;
        if (data1 != null && data2 != null) {
            String sendTime1 = data1.sendTime;
            if (sendTime1 == null) {
                sendTime1 = "0";
            }
            String sendTime2 = data2.sendTime;
            if (sendTime2 == null) {
                sendTime2 = "0";
            }
            return sendTime1.compareTo(sendTime2);
        }
        return 0;
    }

    /**
     * deviceToken is put into the map before addBaseParams, so a base parameter with the same key
     * would replace it.
     */
    public static ApiResponseObj<Object> markDeviceToken(Context context,
                                                         String deviceToken)
            throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/markDeviceToken");
        HashMap<String, Object> params = new HashMap<>();
        params.put("deviceToken", deviceToken);
        addBaseParams(params);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<Object>>() {
                }.getType());
    }

    /**
     * The keyword is always sent, and goodsIds goes as a one-element list only when goodsId is
     * non-empty. The count is fixed at 50.
     */
    public static ApiResponseObj<GoodsResult> searchGoods(Context context,
                                                          ChatSession session,
                                                          String key,
                                                          String goodsId)
            throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/searchGoods");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("dimensionType", session.dimensionType);
        params.put("storeId", session.storeId);
        params.put("vendorCode", session.vendorCode);
        params.put("brandStoreSn", session.brandStoreSn);
        params.put("userId", session.userId);
        params.put("keyword", key);
        if (!TextUtils.isEmpty(goodsId)) {
            List<String> goodsIds = new ArrayList<>();
            goodsIds.add(goodsId);
            params.put("goodsIds", goodsIds);
        }
        params.put("ip", "");
        params.put("count", 50);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<GoodsResult>>() {
                }.getType());
    }

    /**
     * Both search fields are put into the map as given, even when null. Whether a null shows up in
     * the JSON depends on how JsonUtils serializes null map values.
     */
    public static ApiResponseObj<OrderResult> searchOrder(Context context,
                                                          ChatSession session,
                                                          String goodName,
                                                          String orderSn)
            throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/searchOrder");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("dimensionType", session.dimensionType);
        params.put("storeId", session.storeId);
        params.put("vendorCode", session.vendorCode);
        params.put("brandStoreSn", session.brandStoreSn);
        params.put("userId", session.userId);
        params.put("goodsNameKeyword", goodName);
        params.put("orderSn", orderSn);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<OrderResult>>() {
                }.getType());
    }

    /**
     * Posts the session fields with a fixed queueCode of "1". The response data is parsed as an
     * untyped Object.
     */
    public static ApiResponseObj<Object> transferToVip(Context context,
                                                       ChatSession session)
            throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/transferToVip");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("dimensionType", session.dimensionType);
        params.put("storeId", session.storeId);
        params.put("vendorCode", session.vendorCode);
        params.put("brandStoreSn", session.brandStoreSn);
        params.put("userId", session.userId);
        params.put("queueCode", "1");
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<Object>>() {
                }.getType());
    }

    /**
     * The declared return type is raw, but the TypeToken still parses the data as
     * TransferListModle, so callers have to cast to read it.
     */
    public static ApiResponseObj transferToAgent(Context context,
                                                 ChatSession session,
                                                 String transferToAgentId)
            throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://agent.example/vst/transferToAgent");
        HashMap<String, Object> params = new HashMap<>();
        addBaseParams(params);
        params.put("dimensionType", session.dimensionType);
        params.put("storeId", session.storeId);
        params.put("vendorCode", session.vendorCode);
        params.put("brandStoreSn", session.brandStoreSn);
        params.put("userId", session.userId);
        params.put("transferToAgentId", transferToAgentId);
        factory.setBody(JsonUtils.parseObj2Json(params));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, factory,
                new TypeToken<ApiResponseObj<TransferListModle>>() {
                }.getType());
    }

    /**
     * Sends a multipart upload with the token and file in a sorted map. The URL argument is only
     * factory.getHttpsPrefix(), with no assembled query parameters and no user token, unlike
     * uploadVideo.
     */
    public static ApiResponseObj<ChatUploadImage> uploadImage(Context context,
                                                              String token,
                                                              File file)
            throws Exception {
        UrlFactory factory = new UrlFactory(true);
        factory.setService("https://files.example/upload/image.do");
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uploadToken", token);
        params.put("file", file);
        return (ApiResponseObj) ApiRequest.uploadResponseType(context,
                factory.getHttpsPrefix(), params, new TypeToken<ApiResponseObj<ChatUploadImage>>() {
                }.getType());
    }

    /**
     * Adds the mapi parameters and the stored user token to the factory first, then builds the
     * full request URL from them. The listener is passed through to the upload so the caller gets
     * progress callbacks.
     */
    public static ApiResponseObj<ChatUploadVideo> uploadVideo(Context context,
                                                              String token,
                                                              File file,
                                                              FileRequestBody.UploadProgressListener listener)
            throws Exception {
        UrlFactory factory = new UrlFactory(false);
        factory.addMapiParams();
        factory.setParam("userToken", PreferencesUtils.getValue(PreferencesUtils.PASSPORT_USER_TOKEN, String.class));
        factory.setService("https://files.example/upload/video.do");
        factory.setUseJsonContentType(false);
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("uploadToken", token);
        params.put("file", file);
        // The URL is built after every setParam call above, so parameters added later would not
        // appear in it.
        return (ApiResponseObj) ApiRequest.uploadResponseType(context,
                factory.assembleRequestUrl(factory.getHttpsPrefix(), factory.getParams()),
                params, new TypeToken<ApiResponseObj<ChatUploadVideo>>() {
                }.getType(), listener);
    }

}
