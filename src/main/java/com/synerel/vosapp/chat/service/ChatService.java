/*
 * Static helpers that make the agent chat client's server calls. Most methods follow the same
 * steps: build a UrlFactory for one endpoint, fill a HashMap with the base parameters and the
 * fields naming the chat's dimension and user, serialize that map to JSON as the request body, and
 * post it through ApiRequest. The Gson TypeToken passed to each post tells ApiRequest which
 * payload type to parse into ApiResponseObj. queryNewMessages does more than send a request: it
 * reads and moves the sync token kept by ChatMessageManager, sends a read receipt, then sorts and
 * de-duplicates the parsed messages against the session holder. The two upload methods and
 * isJobFinish send their values through setParam or uploadResponseType instead of a JSON body.
 */
package com.synerel.vosapp.chat.service;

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
import com.synerel.vosapp.chat.ChatSessionHolder;
import com.synerel.vosapp.chat.ChatMessageManager;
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
import com.synerel.vosapp.chat.ChatSessionManager2;
import com.synerel.vosapp.commons.logic.model.FaqV2Bean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import com.synerel.vosapp.chat.model.ChatMessageAdapterModel;

/**
 * Being abstract and holding only static members, the class is used by calling its methods
 * directly rather than through an instance.
 */
public abstract class ChatService {

    /**
     * Copies the shared parameters from BaseParamsBuilder into the raw map. Keys that a caller
     * puts after this call replace base values with the same key. Keys put before it can be
     * replaced by them.
     */
    private static void addBaseParams(HashMap hashMap) {
        hashMap.putAll(BaseParamsBuilder.getBaseParams());
    }

    /**
     * Leaves serviceDimensionList out of the body when SDKUtils.isEmpty reports the list empty, so
     * the server gets only agentStatusCode besides the base parameters. The TypeToken is the raw
     * ApiResponseObj, so no typed payload is parsed.
     */
    public static ApiResponseObj changeAgentStatus(Context context, List<ServiceDimension> serviceDimensions, String agentStatusCode) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/changeAgentStatusV2");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        if (!SDKUtils.isEmpty(serviceDimensions)) {
            treeMap.put("serviceDimensionList", serviceDimensions);
        }
        treeMap.put("agentStatusCode", agentStatusCode);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj>(){}.getType());
    }

    /**
     * Sends only the base parameters and parses the payload as EmojiResult.
     */
    public static ApiResponseObj getAgentEmojis(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/getAgentEmojis");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<EmojiResult>>(){}.getType());
    }

    /**
     * Unlike queryNewMessages, the sync position comes from the caller's syncIndex argument and no
     * shared token is read or updated here.
     */
    public static ApiResponseObj syncChatSessionDetail(Context context, ChatSession session, String syncIndex) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/chatSessionDetailSync");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("syncIndex", syncIndex);
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<ChatMessageAsyncResult>>(){}.getType());
    }

    /**
     * Returns null when the response is missing or not successful. It returns an empty list when
     * the server sends no messages or none of them parse. Otherwise it returns the parsed messages
     * sorted by sendTime, with any msgId already held in sessionHolder removed. Along the way it
     * sends a read receipt and may move ChatMessageManager's sync token.
     */
    public static List<ChatMessageAdapterModel> queryNewMessages(Context context, ChatSession session, ChatSessionHolder sessionHolder) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/chatSessionDetailQuery");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        // The lower bound for the query is the shared sync token, which this same method may
        // update further down, so consecutive calls ask only for messages from that point on.
        treeMap.put("minSendTime", ChatMessageManager.getInstance().getSyncToken());
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        ApiResponseObj<ChatMessageAsyncResult> responseObj = (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<ChatMessageAsyncResult>>(){}.getType());
        if (responseObj != null && responseObj.isSuccess()) {
            List<MessageModel> modelList = responseObj.data.chatMessageList;
            if (SDKUtils.isEmpty(modelList)) {
                return new ArrayList();
            }
            // The receipt uses the last model in the server's own order, before parsing, sorting
            // or duplicate removal. It is therefore sent even when every returned message later
            // turns out to be a duplicate.
            MessageModel messageModel = modelList.get(modelList.size()-1);
            ChatMessageManager.getInstance().sendReadReceipt(messageModel.sendTime, messageModel.msgId, session);
            List<ChatMessageAdapterModel> messageList = ChatMessageManager.getInstance().parseMessages(modelList);
            if (SDKUtils.isEmpty(messageList)) {
                return new ArrayList();
            }
            // Sorts in ascending string order of sendTime using compareMessages, so later loops
            // see the smallest sendTime first.
            Collections.sort(messageList, (o1, o2) -> compareMessages(o1, o2));
            // drop messages that are already held locally
            List<ChatMessageAdapterModel> duplicates = new ArrayList<>();
            // Compares every new message with every local one by msgId. TextUtils.equals treats
            // two nulls as equal, so a new message with a null msgId is dropped if any local
            // message also has a null msgId. A wrapper can be added to duplicates more than once
            // when the local list repeats an id.
            List<ChatMessageAdapterModel> localList = sessionHolder.getMessageList();
            for (ChatMessageAdapterModel wrapper : messageList) {
                ChatBaseMessage msg = (ChatBaseMessage) wrapper.data;
                for (ChatMessageAdapterModel localWrapper : localList) {
                    ChatBaseMessage localMsg = (ChatBaseMessage) localWrapper.data;
                    if (TextUtils.equals(msg.msgId, localMsg.msgId)) {
                        duplicates.add(wrapper);
                    }
                }
            }
            if (!duplicates.isEmpty()) {
                // removeAll removes every element that occurs in duplicates, so a wrapper listed
                // twice is still removed.
                messageList.removeAll(duplicates);
            }

            // Stops at the first message in sorted order that has a non-empty sendTime and stores
            // that value as the new token. Example: remaining sendTimes "1700" and "1650" sort to
            // "1650", "1700", so the token becomes "1650". If duplicate removal left the list
            // empty, the token keeps its old value.
            for (ChatMessageAdapterModel wrapper : messageList) {
                ChatBaseMessage msg = (ChatBaseMessage) wrapper.data;
                if (!TextUtils.isEmpty(msg.sendTime)) {
                    ChatMessageManager.getInstance().setSyncToken(msg.sendTime);
                    break;
                }
            }
            return messageList;
        } else {
            return null;
        }
    }

    /**
     * Comparator for the sort above. Wrappers with null data compare as equal to anything, and a
     * null sendTime counts as "0".
     */
    private static int compareMessages(ChatMessageAdapterModel o1, ChatMessageAdapterModel o2) {
        ChatBaseMessage msg1 = (ChatBaseMessage) o1.data;
        ChatBaseMessage msg2 = (ChatBaseMessage) o2.data;
        if (msg1 == null || msg2 == null) {
            return 0;
        }
        String sendTime1 = msg1.sendTime;
        if (sendTime1 == null) {
            sendTime1 = "0";
        }
        String sendTime2 = msg2.sendTime;
        if (sendTime2 == null) {
            sendTime2 = "0";
        }
        // This is a lexicographic String comparison, not a numeric one. Digit strings of equal
        // length order like numbers, but "9" sorts after "10" because '9' is greater than '1'.
        return sendTime1.compareTo(sendTime2);
    }

    /**
     * The caller supplies msgId. queryNewMessages matches that same field against local messages
     * to find duplicates. protoVersion is always sent as "1.0".
     */
    public static ApiResponseObj sendMessage(Context context, ChatSession session, String content, String msgId) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/sendMsg");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        treeMap.put("msg", content);
        treeMap.put("msgId", msgId);
        treeMap.put("protoVersion", "1.0");
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<Object>>(){}.getType());
    }

    /**
     * Reads the sync index from ChatSessionManager2. This method does not advance it, so moving
     * the index after a response is left to the caller.
     */
    public static ApiResponseObj syncChatSessions(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/chatSessionSync");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("syncIndex", ChatSessionManager2.getInstance().getSyncIndex());
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<ChatSessionAsyncResult>>(){}.getType());
    }

    /**
     * Sends only the base parameters and parses the payload as SessionBaseInfo.
     */
    public static ApiResponseObj getAgentBasicInfo(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/getAgentBasicInfo");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<SessionBaseInfo>>(){}.getType());
    }

    /**
     * Sends no sync index, unlike syncChatSessions. Both methods parse their payload into the same
     * ChatSessionAsyncResult type.
     */
    public static ApiResponseObj initChatSessionList(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/chatSessionListInit");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<ChatSessionAsyncResult>>(){}.getType());
    }

    /**
     * Sends only the base parameters and parses the payload as AgentStatus.
     */
    public static ApiResponseObj syncAgentStatus(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/agentStatusSyncV2");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<AgentStatus>>(){}.getType());
    }

    /**
     * Identifies the dimension with a ServiceDimension instead of a ChatSession. It sends the
     * whole userIds list under userIdList rather than one userId.
     */
    public static ApiResponseObj getUserStatus(Context context, ServiceDimension serviceDimension, List<String> userIds) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/getUserStatus");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("dimensionType", serviceDimension.dimensionType);
        treeMap.put("storeId", serviceDimension.storeId);
        treeMap.put("vendorCode", serviceDimension.vendorCode);
        treeMap.put("brandStoreSn", serviceDimension.brandStoreSn);
        treeMap.put("userIdList", userIds);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<ChatUserStatusAsyncResult>>(){}.getType());
    }

    /**
     * Sends the JSON of an empty TreeMap. addBaseParams is not called, so the body carries no base
     * parameters.
     */
    public static ApiResponseObj getAgentConfig(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/getAgentConfig");
        urlFactory.setBody(JsonUtils.parseObj2Json(new TreeMap()));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<AgentConfig>>(){}.getType());
    }

    /**
     * Sets no body at all before posting, unlike the other endpoints in this class.
     */
    public static ApiResponseObj getFaq(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/getFaqV2");
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<FaqV2Bean>>(){}.getType());
    }

    /**
     * Sends the session's five identifying fields and parses the payload as MemberInfo.
     */
    public static ApiResponseObj getMemberInlineInfo(Context context, ChatSession session) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/getMemberInlineInfo");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<MemberInfo>>(){}.getType());
    }

    /**
     * Sends the same session fields as getMemberInlineInfo and parses the payload as
     * TransferListModle.
     */
    public static ApiResponseObj getTransferAgentList(Context context, ChatSession session) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/getTransferAgentList");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<TransferListModle>>(){}.getType());
    }

    /**
     * Parses the payload as UploadToken. The upload methods below take their token as a separate
     * String argument.
     */
    public static ApiResponseObj getUploadToken(Context context) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/getUploadToken");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<UploadToken>>(){}.getType());
    }

    /**
     * Asks whether the upload job with the given id has finished.
     */
    public static ApiResponseObj isJobFinish(Context context, String dealJobId) throws Exception {
        // Builds a non-JSON request. Values go in through addMapiParams and setParam instead of a
        // serialized body, and the userToken comes from the stored passport preference.
        UrlFactory urlFactory = new UrlFactory(false);
        urlFactory.setUseJsonContentType(false);
        urlFactory.setService("https://upload.example/upload/isJobFinish.do");
        urlFactory.addMapiParams();
        urlFactory.setParam("dealJobId", dealJobId);
        urlFactory.setParam("userToken", PreferencesUtils.getValue(PreferencesUtils.PASSPORT_USER_TOKEN, String.class));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<ChatJobFinish>>(){}.getType());
    }

    /**
     * Declares no checked exceptions. Any Throwable, checked or not, is caught and rethrown
     * unchanged through sneakyThrow. The upload goes to urlFactory.getHttpsPrefix() with only
     * uploadToken and file as parameters.
     */
    public static ApiResponseObj uploadImage(Context context, String token, File file) {
        try {
            UrlFactory urlFactory = new UrlFactory(true);
            urlFactory.setService("https://upload.example/upload/image.do");

            // TreeMap keeps its keys sorted, so "file" comes before "uploadToken" when the map is
            // iterated.
            TreeMap<String, Object> uploadParams = new TreeMap<>();
            uploadParams.put("uploadToken", token);
            uploadParams.put("file", file);

            return (ApiResponseObj) ApiRequest.uploadResponseType(context, urlFactory.getHttpsPrefix(), uploadParams, new TypeToken<ApiResponseObj<ChatUploadImage>>(){}.getType());
        } catch (Throwable throwable) {
            // The throw keyword tells the compiler this path ends here. sneakyThrow itself throws
            // before it could return anything.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unlike uploadImage, the mapi parameters and the stored userToken are sent in the request
     * URL. This method also forwards progressListener so the caller can follow upload progress.
     */
    public static ApiResponseObj uploadVideo(Context context, String token, File file, FileRequestBody.UploadProgressListener progressListener) throws Exception {
        UrlFactory urlFactory = new UrlFactory(false);
        urlFactory.addMapiParams();
        urlFactory.setParam("userToken", PreferencesUtils.getValue(PreferencesUtils.PASSPORT_USER_TOKEN, String.class));
        urlFactory.setService("https://upload.example/upload/video.do");
        urlFactory.setUseJsonContentType(false);

        TreeMap<String, Object> uploadParams = new TreeMap<>();
        uploadParams.put("uploadToken", token);
        uploadParams.put("file", file);

        // assembleRequestUrl joins the https prefix with the parameters set above. All setParam
        // and setService calls must therefore happen before this line for those values to reach
        // the URL.
        return (ApiResponseObj) ApiRequest.uploadResponseType(context, urlFactory.assembleRequestUrl(urlFactory.getHttpsPrefix(), urlFactory.getParams()), uploadParams, new TypeToken<ApiResponseObj<ChatUploadVideo>>(){}.getType(), progressListener);
    }

    /**
     * deviceToken is put before addBaseParams. If the base parameters ever carried a deviceToken
     * key, theirs would replace the caller's value.
     */
    public static ApiResponseObj markDeviceToken(Context context, String deviceToken) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/markDeviceToken");
        HashMap<String, Object> treeMap = new HashMap<>();
        treeMap.put("deviceToken", deviceToken);
        addBaseParams(treeMap);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<Object>>(){}.getType());
    }

    /**
     * goodsIds is sent only when goodsId is non-empty, wrapped as a one-element list. For example,
     * goodsId "123" becomes ["123"], and null or "" leaves the key out. ip is always an empty
     * string and count is always 50.
     */
    public static ApiResponseObj searchGoods(Context context, ChatSession session, String goodsName, String goodsId) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/searchGoods");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        treeMap.put("keyword", goodsName);
        if (!TextUtils.isEmpty(goodsId)) {
            List<String> list = new ArrayList<>();
            list.add(goodsId);
            treeMap.put("goodsIds", list);
        }
        treeMap.put("ip", "");
        treeMap.put("count", 50);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));

        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<GoodsResult>>(){}.getType());
    }

    /**
     * Both goodsNameKeyword and orderSn are put into the map as given, even when null or empty.
     */
    public static ApiResponseObj searchOrder(Context context, ChatSession session, String goodsNameKeyword, String orderSn) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/searchOrder");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        treeMap.put("goodsNameKeyword", goodsNameKeyword);
        treeMap.put("orderSn", orderSn);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));

        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<OrderResult>>(){}.getType());
    }

    /**
     * Posts to the transferToPlatform endpoint with a fixed queueCode of "1" and the session's
     * identifying fields.
     */
    public static ApiResponseObj transferToVip(Context context, ChatSession session) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/transferToPlatform");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        treeMap.put("queueCode", "1");
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<Object>>(){}.getType());
    }

    /**
     * Adds the chosen transferToAgentId to the session fields and parses the reply as
     * TransferListModle, the same type that getTransferAgentList returns.
     */
    public static ApiResponseObj transferToAgent(Context context, ChatSession session, String transferToAgentId) throws Exception {
        UrlFactory urlFactory = new UrlFactory(true);
        urlFactory.setService("https://ocim-agent.example/vst/transferToAgent");
        HashMap treeMap = new HashMap();
        addBaseParams(treeMap);
        treeMap.put("dimensionType", session.dimensionType);
        treeMap.put("storeId", session.storeId);
        treeMap.put("vendorCode", session.vendorCode);
        treeMap.put("brandStoreSn", session.brandStoreSn);
        treeMap.put("userId", session.userId);
        treeMap.put("transferToAgentId", transferToAgentId);
        urlFactory.setBody(JsonUtils.parseObj2Json(treeMap));
        return (ApiResponseObj) ApiRequest.postHttpResponseType(context, urlFactory, new TypeToken<ApiResponseObj<TransferListModle>>(){}.getType());
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown as
        // it is. At the call site T is inferred as RuntimeException, which is why callers need no
        // throws clause.
        throw (T) thrown;
    }
}
