/*
 * Runs the agent side of a chat page in a web view. Each JavaScript call arrives as JSON, often
 * with a callback id, and its answer goes back through webView.callJs. Most calls are relayed to
 * the chat server with the stored access token. Messages, sessions and drafts also live in a local
 * store, and its session list is re-cached after each change. Outgoing images and videos are
 * uploaded first; non-mp4 videos are transcoded, and videos wait on a server job. A polling loop
 * fetches new messages two seconds after each round, paging back to lastSyncTime.
 */
package com.synerel.vosapp.supplychain.chat;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.commons.logic.model.ChatConfig;
import com.synerel.vosapp.commons.logic.model.VideoInfo;
import com.synerel.vosapp.commons.logic.model.VideoUploadInfo;
import com.synerel.vosapp.supplychain.R;
import com.synerel.vosapp.supplychain.chat.model.ChatDetail;
import com.synerel.vosapp.supplychain.chat.model.ChatListSession;
import com.synerel.vosapp.supplychain.chat.model.ChatLoginParams;
import com.synerel.vosapp.supplychain.chat.model.ChatMsg;
import com.synerel.vosapp.supplychain.chat.model.ChatPageParams;
import com.synerel.vosapp.supplychain.chat.model.ChatStatus;
import com.synerel.vosapp.supplychain.chat.model.ChatValidateParams;
import com.synerel.vosapp.supplychain.chat.model.DeleteSessions;
import com.synerel.vosapp.supplychain.chat.model.DraftParams;
import com.synerel.vosapp.supplychain.chat.model.MemberInfo;
import com.synerel.vosapp.supplychain.chat.model.MemberInfoParams;
import com.synerel.vosapp.supplychain.chat.model.ProductParams;
import com.synerel.vosapp.supplychain.chat.model.SaveServiceParams;
import com.synerel.vosapp.supplychain.chat.model.SendMsgParams;
import com.synerel.vosapp.supplychain.chat.model.SendMsgResult;
import com.synerel.vosapp.supplychain.chat.model.ServiceParams;
import com.synerel.vosapp.supplychain.chat.model.Session;
import com.synerel.vosapp.supplychain.chat.model.TransferParams;
import com.synerel.vosapp.supplychain.chat.model.UploadImgResult;
import com.synerel.vosapp.supplychain.http.ApiUrls;
import com.synerel.vosapp.supplychain.http.HttpCallback;
import com.synerel.vosapp.supplychain.http.VosHttpClient;
import com.synerel.vosapp.supplychain.utils.ByteEncoder;
import com.synerel.vosapp.supplychain.utils.FileUtils2;
import com.synerel.vosapp.supplychain.utils.NetworkUtils;
import com.synerel.vosapp.supplychain.utils.StoragePathUtils;
import com.synerel.vosapp.supplychain.web.AbstractWebView;

import bolts.Task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.linkedin.android.litr.MediaTransformer;

/**
 * A single shared instance, built by init or attachWebView and dropped by release; getInstance
 * returns null before either has run and after release.
 */
public class ChatManager {
    private static ChatManager instance;

    /**
     * Context for preferences, toasts and the sound resource; attachWebView passes the one from
     * CommonsConfig.
     */
    private Context context;
    /**
     * Target of every callJs answer and web event; each use checks for null, so answers and events
     * are dropped while no page is attached.
     */
    private AbstractWebView webView;
    /**
     * Bound to the main looper: queued polls, video job checks, web events and failure reports all
     * run on the main thread through it.
     */
    private Handler handler;
    /**
     * Local database of messages, sessions and drafts; closed by release.
     */
    private ChatDbHelper store;
    private MediaPlayer mediaPlayer;
    private Gson gson;
    private List tempList;
    private boolean paused = false;
    private boolean sending = false;
    private boolean polling = false;
    private int pageIndex = 0;
    private int pageCount = 0;
    // checks of the server-side video processing job that each video gets
    private int retryCountdown = 60;
    // checks left of each pending video's job, by job id
    private ConcurrentHashMap<String, Integer> jobRetries = new ConcurrentHashMap<>();
    // send time of the newest synced message
    private long lastSyncTime = 0;
    // messages fetched by the current polling round
    private List messages = new ArrayList();

    /**
     * Built when the instance is constructed, from the CommonsConfig context, so that context must
     * already be set; it runs the transcoding of non-mp4 videos.
     */
    private MediaTransformer uploader = new MediaTransformer(CommonsConfig.getInstance().getContext());

    /**
     * Store of the open chat, set by getChatDetail and startPolling; it is stamped on fetched
     * messages and sent by transferSession.
     */
    private String currentStoreId;

    /**
     * Member of the open chat, set together with currentStoreId and cleared by resetChatState;
     * buildChatMsg, saveChatMsg, getOrderInfo and transferSession read it, so they depend on an
     * earlier getChatDetail or startPolling.
     */
    private String currentMemberSenderId;

    // params of the polling loop that startPolling began last; an older loop ends at its next step
    private volatile ChatPageParams activePollParams;

    /**
     * Chosen by the first page of getChatDetail and kept for its later pages, so one chat is read
     * either wholly from the server or wholly from the store.
     */
    private boolean offlineMode;

    /**
     * The context must be able to open the raw sound resource; the sound is prepared
     * asynchronously during construction.
     */
    private ChatManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.store = new ChatDbHelper(context);
        this.gson = new Gson();
        this.tempList = new ArrayList();

        prepareSound();
    }

    /**
     * Creates the instance on first use from the CommonsConfig context; otherwise it keeps the
     * current instance and its state and only swaps the page that receives answers.
     */
    public static void attachWebView(AbstractWebView webView) {
        if (instance == null) {
            instance = new ChatManager(CommonsConfig.getInstance().getContext());
        }
        instance.webView = webView;
    }

    public synchronized static ChatManager getInstance() {
        return instance;
    }

    /**
     * Always builds a fresh instance, replacing any current one together with its state.
     */
    public static void init(Context context) {
        instance = new ChatManager(context);
    }

    /**
     * Starts the chat of the main screen from the local store: the stored sessions of the current
     * agent become the cached CHAT_LIST that the chat page reads (getChatListSync).
     */
    public void connect() {
        ChatListSession session = store.querySessions(getUaAccountNum());
        // The key has no per-agent suffix, so the newest querySessions result overwrites whatever
        // list was cached before.
        ModelUtils.saveModel(context, PreferencesUtils.CHAT_LIST, gson.toJson(session));
    }

    /**
     * Sum of the unread counts of the current agent's stored sessions.
     */
    public int getUnreadCount() {
        int count = 0;
        // With no stored ChatStatus the account number is the empty string, and the store is
        // queried with that value.
        for (Session session : store.querySessions(getUaAccountNum()).sessions) {
            count += session.unreadCount;
        }
        return count;
    }

    /**
     * Ends the chat when its screen closes: polling stops, pending posts are dropped, the sound and
     * the store are freed and the instance is cleared, so the next init or attachWebView starts
     * afresh.
     */
    public static synchronized void release() {
        if (instance == null) {
            return;
        }
        instance.resetChatState();
        // Removing all handler messages also drops queued polls, video job checks, web events and
        // failure reports, so none of them fires after release.
        instance.handler.removeCallbacksAndMessages(null);
        if (instance.mediaPlayer != null) {
            instance.mediaPlayer.release();
            instance.mediaPlayer = null;
        }
        instance.store.close();
        instance.webView = null;
        instance = null;
    }

    /**
     * Runs only while no player exists. It loads the raw sound into a notification-stream player
     * and prepares it without blocking; on an IOException the player is dropped and stays null,
     * which release tolerates.
     */
    private void prepareSound() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor assetFileDescriptor = context.getResources().openRawResourceFd(R.raw.sound);
            try {
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                // The descriptor is closed once setDataSource has taken it; prepareAsync then
                // readies the player in the background.
                assetFileDescriptor.close();
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Rewinds the sound after each play, so the next start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    /**
     * Changes only the status of a ChatStatus already stored under CHAT_STATUS plus the user id;
     * when none is stored, nothing is written.
     */
    private void saveOnlineStatus(int status) {
        ChatStatus chatStatus = ModelUtils.getModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), ChatStatus.class);
        if (chatStatus != null) {
            chatStatus.status = status;
            ModelUtils.saveModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), gson.toJson(chatStatus));
        }
    }

    /**
     * Marks the agent offline, clears the chat token and sets sending to false. With a callback
     * id, a showUnreadCount broadcast goes out and the page is told of success; with none, a
     * logout broadcast is sent instead.
     */
    public void onLogoutSuccess(String callbackId) {
        saveOnlineStatus(0);
        PreferencesUtils.putValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, "");
        clearSending();
        if (!TextUtils.isEmpty(callbackId)) {
            ReceiverRegisterCompat.sendNotExportedBroadcast(context, "showUnreadCount");
            if (webView != null) {
                webView.callJs(callbackId, true, "{}");
            }
        } else {
            ReceiverRegisterCompat.sendNotExportedBroadcast(context, "logout");
        }
    }

    /**
     * The failure goes to the page's callback or, when there is no callback id, to a short toast.
     */
    public void onLogoutFailed(String callbackId) {
        if (!TextUtils.isEmpty(callbackId)) {
            if (webView != null) {
                webView.callJs(callbackId, false, "{}");
            }
        } else {
            Toast.makeText(context, R.string.quit_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Account number of the current agent from the stored ChatStatus, or the empty string when
     * none is stored; it scopes sessions and drafts in the store.
     */
    private String getUaAccountNum() {
        ChatStatus chatStatusModel = ModelUtils.getModel(context, PreferencesUtils.CHAT_STATUS
                + CommonsConfig.getInstance().getUserId(), ChatStatus.class);
        if (chatStatusModel != null) {
            return chatStatusModel.uaAccountNum;
        }
        return "";
    }

    /**
     * Posts the requested online status with the token. Only a response whose state is 200 stores
     * the new status locally and answers success. Any other state, a body that is not JSON or has
     * no state, or a network error answers failure and leaves the stored status as it was.
     */
    public void setOnlineStatus(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ChatLoginParams params = gson.fromJson(json, ChatLoginParams.class);
        map.put("onlineStatus", params.onlineStatus + "");
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.post2(ApiUrls.getChangeOnlineStatusUrl(), map, null, false, null, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    int state = new JSONObject(response).getInt("state");
                    if (state == 200) {
                        saveOnlineStatus(params.onlineStatus);
                        if (webView != null) {
                            webView.callJs(callbackId, true, "{}");
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }
        });
    }

    /**
     * Asks the server to log the agent out, sending the token, the app version and an SDK version
     * of "0". A body of exactly "1", or an error with state 903, counts as logged out and runs
     * onLogoutSuccess; every other outcome runs onLogoutFailed.
     */
    public void validateLogin(final String callbackId) {
        HashMap map = new HashMap();
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        map.put("appVersion", PackageUtils.getAppVersionName(context));
        map.put("sdkVersion", "0");
        VosHttpClient.get(ApiUrls.getAgentLogoutUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if(state == 903) {
                    onLogoutSuccess(callbackId);
                } else {
                    onLogoutFailed(callbackId);
                }
            }

            @Override
            public void onSuccess(String response) {
                if ("1".equals(response)) {
                    onLogoutSuccess(callbackId);
                } else {
                    onLogoutFailed(callbackId);
                }
            }
        });
    }

    /**
     * Deletes the listed sessions, then re-caches the current agent's remaining sessions so
     * CHAT_LIST matches the store; the page is always answered with success.
     */
    public void deleteSessions(String callbackId, String json) {
        DeleteSessions deleteSessions = new Gson().fromJson(json, DeleteSessions.class);
        store.deleteSessions(deleteSessions.list);
        ChatListSession session = store.querySessions(getUaAccountNum());
        ModelUtils.saveModel(context, PreferencesUtils.CHAT_LIST, gson.toJson(session));
        if (webView != null) {
            webView.callJs(callbackId, true, "{}");
        }
    }

    /**
     * Ends the polling loop at its next scheduleNextPoll and forgets the sync point, the member
     * and the offline mode. A round already queued still runs once, because pollMessages checks
     * activePollParams rather than polling.
     */
    public void resetChatState() {
        polling = false;
        lastSyncTime = 0;
        currentMemberSenderId = "";
        offlineMode = false;
        messages.clear();
    }

    /**
     * Starts a loop for the given chat and runs its first round at once. Replacing
     * activePollParams makes any older loop stop at its next step. lastSyncTime is not touched
     * here; the first page of getChatDetail sets it.
     */
    public void startPolling(String json) {
        polling = true;
        ChatPageParams pageParams = gson.fromJson(json, ChatPageParams.class);
        currentStoreId = pageParams.storeId;
        currentMemberSenderId = pageParams.memberSenderId;
        activePollParams = pageParams;
        pollMessages(pageParams);
    }

    /**
     * Relays the agent group lookup for a store and sender; any successful body is passed to the
     * page unchanged, with no state check.
     */
    public void getServiceSession(final String callbackId, String json) {
        HashMap map = new HashMap();
        ServiceParams params = gson.fromJson(json, ServiceParams.class);
        map.put("storeId", params.storeId);
        map.put("senderId", params.senderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        VosHttpClient.get(ApiUrls.getAgentGroupUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                if (webView != null) {
                    webView.callJs(callbackId, true, response);
                }
            }
        });
    }

    /**
     * Serves one page of a chat's history: the first page when msgSendTime is 0, and otherwise the
     * page before that send time. In offline mode the page comes from the store; otherwise it
     * comes from the server, and its messages are stamped and saved. On the first page, locally
     * failed messages are appended and lastSyncTime is set from the result, which is how far
     * polling later pages back.
     */
    public void getChatDetail(final String callbackId, String json) {
        final ChatPageParams pageParams = gson.fromJson(json, ChatPageParams.class);
        currentStoreId = pageParams.storeId;
        currentMemberSenderId = pageParams.memberSenderId;
        if (pageParams.msgSendTime == 0) {
            ChatStatus chatStatusModel = ModelUtils.getModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), ChatStatus.class);
            // no network or agent offline: serve the first page from the local store
            offlineMode = NetworkUtils.getNetworkTypeCode() == 0 ||
                    (chatStatusModel != null && chatStatusModel.status == 0);
        }
        if (offlineMode) {
            ChatDetail detail = new ChatDetail();
            // The store query takes the same send time and limit that the server query would use.
            detail.msg = store.loadPendingMsgs(currentStoreId, currentMemberSenderId, pageParams.msgSendTime, pageParams.limit);
            // Reuses the read time that an earlier online page or polling round stored for this
            // store.
            Long agentMsgReadedTime = PreferencesUtils.getValue(context, PreferencesUtils.AGENT_MSG_READED_TIME + pageParams.storeId, Long.class);
            detail.agentMsgReadedTime = agentMsgReadedTime;
            // false marks data served from the store; online pages set true.
            detail.sync = false;
            if (pageParams.msgSendTime == 0) {
                detail.msg.addAll(store.loadFailedMsgs(currentStoreId, currentMemberSenderId));
                lastSyncTime = detail.getLastSendTime();
            }
            if (webView != null) {
                webView.callJs(callbackId, true, gson.toJson(detail));
            }
        } else {
            HashMap map = new HashMap();
            map.put("storeId", pageParams.storeId);
            map.put("memberSenderId", pageParams.memberSenderId);
            map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
            map.put("limit", pageParams.limit + "");
            if (pageParams.msgSendTime != 0) {
                map.put("msgSendTime", pageParams.msgSendTime + "");
            }
            VosHttpClient.get(ApiUrls.getQueryMsgsByRollUrl(), map, new HttpCallback() {
                @Override
                public void onError(String error, int state) {
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }

                @Override
                public void onSuccess(String response) {
                    ChatDetail detail = gson.fromJson(response, ChatDetail.class);
                    // Each server message is marked sent (status 0) and given the open chat's
                    // store and member, plus the local receive time, before saving.
                    for (ChatMsg msg : detail.msg) {
                        msg.status = 0;
                        msg.storeId = currentStoreId;
                        msg.localTime = System.currentTimeMillis();
                        msg.memberSenderId = currentMemberSenderId;
                    }
                    saveMessages(detail.msg);

                    if (pageParams.msgSendTime == 0) {
                        // Failed local messages are added only after saving, so only server
                        // messages are written back to the store.
                        detail.msg.addAll(store.loadFailedMsgs(currentStoreId, currentMemberSenderId));
                        lastSyncTime = detail.getLastSendTime();
                    }
                    detail.sync = true;
                    // Stored per store so that offline pages can return the agent's read time.
                    PreferencesUtils.putValue(context, PreferencesUtils.AGENT_MSG_READED_TIME + pageParams.storeId, detail.agentMsgReadedTime);
                    if (webView != null) {
                        webView.callJs(callbackId, true, gson.toJson(detail));
                    }
                }
            });
        }
    }

    /**
     * Reads the draft of one chat for the current agent and wraps it with ModelUtils.assembleModel
     * for the page.
     */
    public String getDraft(String json) {
        DraftParams params = gson.fromJson(json, DraftParams.class);
        return ModelUtils.assembleModel(store.getDraft(params.storeId, params.memberSenderId, getUaAccountNum()));
    }

    /**
     * Answers at once from cached member info when it has a login name, then still asks the server
     * and caches the fresh result. The callback is answered only once: when the cache has already
     * answered, the server's result or error only refreshes the cache, so a stale name shown now
     * is replaced on the next call.
     */
    public void getMemberInfo(final String callbackId, String json) {
        final MemberInfoParams params = gson.fromJson(json, MemberInfoParams.class);
        MemberInfo memberInfo = ModelUtils.getModel(context, PreferencesUtils.MEMBER_INFO + "_" + params.memberSenderId, MemberInfo.class);
        final boolean cached;
        if (memberInfo != null && !TextUtils.isEmpty(memberInfo.memberLoginname)) {
            cached = true;
        } else {
            cached = false;
        }
        if (cached) {
            if (webView != null) {
                webView.callJs(callbackId, true, gson.toJson(memberInfo));
            }
        }

        HashMap map = new HashMap();
        map.put("storeId", params.storeId);
        map.put("memberSenderId", params.memberSenderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getMemberInfoUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (!cached && webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    MemberInfo info = gson.fromJson(response, MemberInfo.class);
                    ModelUtils.saveModel(context, PreferencesUtils.MEMBER_INFO + "_" + params.memberSenderId, gson.toJson(info));
                    if (!cached && webView != null) {
                        // A null parse result is answered as an empty MemberInfo.
                        webView.callJs(callbackId, true, gson.toJson(info == null ? new MemberInfo() : info));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!cached && webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    /**
     * Loads one product by id. State 200 passes the response's data field to the page as text; any
     * other state, a non-JSON body or a network error answers failure.
     */
    public void getProductDetail(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ProductParams params = gson.fromJson(json, ProductParams.class);
        map.put("productid", params.productid);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getGoodsActionUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject dataNode = new JSONObject(response);
                    int state = dataNode.optInt("state");
                    if (state == 200) {
                        if (webView != null) {
                            webView.callJs(callbackId, true, dataNode.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    /**
     * Loads one page of a store's products by pageNo and pageSize; the data field reaches the page
     * only for state 200.
     */
    public void getProductList(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ProductParams params = gson.fromJson(json, ProductParams.class);
        map.put("storeId", params.storeId);
        map.put("pageNo", params.pageNo + "");
        map.put("pageSize", params.pageSize + "");
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getOrderGoodsActionUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject dataNode = new JSONObject(response);
                    int state = dataNode.optInt("state");
                    if (state == 200) {
                        if (webView != null) {
                            webView.callJs(callbackId, true, dataNode.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    /**
     * Loads the consult classes using only the token, and returns the data field for state 200.
     */
    public void getStoreInfo(final String callbackId) {
        HashMap map = new HashMap();
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        VosHttpClient.get(ApiUrls.getLoadAllConsultClassUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject dataNode = new JSONObject(response);
                    int state = dataNode.optInt("state");
                    if (state == 200) {
                        if (webView != null) {
                            webView.callJs(callbackId, true, dataNode.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    /**
     * Looks up one order by orderSn. The member comes from currentMemberSenderId rather than the
     * JSON, so it follows the last getChatDetail or startPolling; the body is passed on unchecked.
     */
    public void getOrderInfo(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ServiceParams params = gson.fromJson(json, ServiceParams.class);
        map.put("storeId", params.storeId);
        map.put("senderId", params.senderId);
        map.put("memberSenderId", currentMemberSenderId);
        map.put("orderSn", params.orderSn);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getOrderDetailUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                if (webView != null) {
                    webView.callJs(callbackId, true, response);
                }
            }
        });
    }

    /**
     * Fetches a user's orders for a store, with orderDate fixed to "3month"; the body goes to the
     * page without a state check.
     */
    public void getOrderHistory(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ServiceParams params = gson.fromJson(json, ServiceParams.class);
        map.put("storeId", params.storeId);
        map.put("userId", params.userId);
        map.put("orderDate", "3month");
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getOrderGoodsActionV2Url(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    if (webView != null) {
                        // re-decode the response body as UTF-8
                        webView.callJs(callbackId, true, new String(response.getBytes("ISO-8859-1"), "utf8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        // Even when re-decoding throws, the body is sent as received and still
                        // reported as success.
                        webView.callJs(callbackId, true, response);
                    }
                }
            }
        });
    }

    /**
     * Loads the unrecorded service classify tasks for a store and sender, and passes the data
     * field on for state 200.
     */
    public void getCustomerInfo(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ServiceParams params = gson.fromJson(json, ServiceParams.class);
        map.put("storeId", params.storeId);
        map.put("senderId", params.senderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getUnrecordedServiceClassifyTaskListUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject dataNode = new JSONObject(response);
                    int state = dataNode.optInt("state");
                    if (state == 200) {
                        if (webView != null) {
                            webView.callJs(callbackId, true, dataNode.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    /**
     * Loads the unrecorded service classify count for a sender, and passes the data field on for
     * state 200.
     */
    public void getUserInfo(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ServiceParams params = gson.fromJson(json, ServiceParams.class);
        map.put("senderId", params.senderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getUnrecordedServiceClassifyCountUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject dataNode = new JSONObject(response);
                    int state = dataNode.optInt("state");
                    if (state == 200) {
                        if (webView != null) {
                            webView.callJs(callbackId, true, dataNode.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    /**
     * Loads one consult record by id and sender, and passes its data field on for state 200.
     */
    public void getServiceDetail(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ServiceParams params = gson.fromJson(json, ServiceParams.class);
        map.put("id", params.id);
        map.put("senderId", params.senderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getConsultRecordInfoUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject dataNode = new JSONObject(response);
                    int state = dataNode.optInt("state");
                    if (state == 200) {
                        if (webView != null) {
                            webView.callJs(callbackId, true, dataNode.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    /**
     * True only when a ChatStatus is stored for the user and its status is not 0; with no stored
     * status it returns false. setOnlineStatus and onLogoutSuccess write this status, the latter
     * setting it to 0.
     */
    public boolean isChatDisabled() {
        ChatStatus chatStatusModel = ModelUtils.getModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), ChatStatus.class);
        if (chatStatusModel != null && chatStatusModel.status != 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether the agent may chat with a member of a store. Any JSON body is passed back
     * whole as success, whatever its state, so the page must read the outcome itself; only a
     * non-JSON body or a network error answers failure.
     */
    public void validateMember(final String callbackId, String json) {
        HashMap map = new HashMap();
        final ChatValidateParams params = gson.fromJson(json, ChatValidateParams.class);
        map.put("storeId", params.storeId);
        map.put("memberId", params.memberId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getValidateAgentChatUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject dataNode = new JSONObject(response);
                    if (webView != null) {
                        webView.callJs(callbackId, true, dataNode.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    /**
     * Posts to the main thread, so any thread may call it; the web view is checked only when the
     * post runs, so an event for a page detached in between is dropped.
     */
    public void notifyWebEvent(final String event, final JSONObject data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.callJs(event, data);
                }
            }
        });
    }

    /**
     * Writes the draft for the current agent, re-caches CHAT_LIST so the session list reflects it,
     * and returns the draft wrapped by ModelUtils.assembleModel.
     */
    public String saveDraft(String json) {
        DraftParams params = gson.fromJson(json, DraftParams.class);
        store.updateDraft(params.storeId, params.memberSenderId, getUaAccountNum(), params.draft);
        ChatListSession session = store.querySessions(getUaAccountNum());
        ModelUtils.saveModel(context, PreferencesUtils.CHAT_LIST, gson.toJson(session));
        return ModelUtils.assembleModel(params.draft);
    }

    /**
     * Saves the consult classification of a service record; orderNo is sent only when it is
     * non-empty. The page gets success only for state 200.
     */
    public void saveService(final String callbackId, String json) {
        HashMap map = new HashMap();
        final SaveServiceParams params = gson.fromJson(json, SaveServiceParams.class);
        map.put("id", params.id);
        map.put("senderId", params.senderId);
        map.put("consultLevel1ClassId", params.consultLevel1ClassId);
        map.put("consultLevel2ClassId", params.consultLevel2ClassId);
        if (!TextUtils.isEmpty(params.orderNo)) {
            map.put("orderNo", params.orderNo);
        }
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getSaveServiceClassifyUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    int state = new JSONObject(response).optInt("state");
                    if (state == 200) {
                        if (webView != null) {
                            webView.callJs(callbackId, true, "{}");
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }
                }
            }
        });
    }

    // dispatches a message by its type; local images and videos are uploaded first
    public void sendMsg(String json) {
        // For a VIDEO message, the content string is itself JSON holding a VideoInfo.
        SendMsgParams params = gson.fromJson(json, SendMsgParams.class);
        // These types are posted as they are. A type outside all three branches is ignored, with
        // no save and no reply.
        if ("CHAT".equals(params.type) || "FACE".equals(params.type)
                || "READ".equals(params.type) || "RECALL".equals(params.type)
                || "ORDER".equals(params.type) || "PRODUCT".equals(params.type)) {

            sendMsgToServer(params);
        } else if ("IMG".equals(params.type)) {
            // Content containing "file:" is a local path that must be uploaded first; any other
            // image content is posted as it is.
            if (params.content.contains("file:")) {
                uploadImage(params);
            } else {
                sendMsgToServer(params);
            }
        } else if ("VIDEO".equals(params.type)) {
            VideoInfo videoInfo = gson.fromJson(params.content, VideoInfo.class);
            // A videoUrl containing "http" is posted as it is; a local one goes through
            // sendVideoMsg.
            if(videoInfo.videoUrl.contains("http")) {
                sendMsgToServer(params);
            } else {
                sendVideoMsg(params);
            }
        }
    }

    /**
     * Sends a local video. An mp4 is size-checked on the calling thread and uploaded in the
     * background. Any other file is first transcoded to mp4 in the background and size-checked
     * when the transcode finishes, in onVideoReady.
     */
    private void sendVideoMsg(final SendMsgParams params) {
        VideoInfo videoInfo = gson.fromJson(params.content, VideoInfo.class);
        final String videoUrl = videoInfo.videoUrl.contains("file:") && videoInfo.videoUrl.length() > 7 ?
                videoInfo.videoUrl.substring(7) : videoInfo.videoUrl;
        // The extension test is made on the original URL and ignores case, so "CLIP.MP4" counts as
        // mp4.
        if (videoInfo.videoUrl.toLowerCase().endsWith(".mp4")) {
            if (!isVideoTooLarge(params, videoUrl)) {
                // Uploading blocks, so it runs on a bolts background thread.
                Task.callInBackground(() -> {
                    uploadVideo(params);
                    return null;
                });
            }
        } else {
            // non-mp4 videos are transcoded to mp4 before upload
            final String targetFile = StoragePathUtils.getDownloadDir() + File.separator + System.currentTimeMillis() + ".mp4";
            // The timestamped name gives each transcode its own file in the download directory.
            Task.callInBackground(() -> transcodeVideo(videoUrl, targetFile, params));
        }
    }

    /**
     * Compares the file size in bytes with VIDEO_SIZE megabytes from the cached CHAT_CONFIG;
     * VIDEO_SIZE 20 gives a limit of 20*1024*1024 = 20971520 bytes. When the file is over the
     * limit, it shows a toast, reports the message as failed without a prior pending save, and
     * returns true so the caller skips the upload. A missing file has length 0 and passes.
     */
    private boolean isVideoTooLarge(SendMsgParams params, String videoUrl) {
        String path = videoUrl.contains("file:") && videoUrl.length() > 7 ? videoUrl.substring(7) : videoUrl;
        final File videoFile = new File(path);
        long size = videoFile.length();
        ChatConfig config = ModelUtils.getModel(context, PreferencesUtils.CHAT_CONFIG, ChatConfig.class);
        boolean result = size > config.VIDEO_SIZE * 1024 * 1024;
        if (result) {
            Toast.makeText(context, "\u89c6\u9891\u4e0d\u80fd\u8d85\u8fc7" + config.VIDEO_SIZE + "M", Toast.LENGTH_SHORT).show();
            ChatMsg failedMsg = buildChatMsg(params);
            failedMsg.status = -1;
            notifyMsgSendResult(false, failedMsg);
        }
        return result;
    }

    /**
     * Runs on a bolts background thread. Reads the source's width and height, then asks the
     * transformer for H.264 video of the same size with AAC audio at 44100 Hz in 2 channels,
     * written to path; the UploadListener carries the result back. A missing dimension reports
     * failure and starts nothing.
     */
    private Void transcodeVideo(String videoUrl, String path, final SendMsgParams params) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Uri source = Uri.parse(videoUrl);
        String width = "0", height = "0";
        try {
            retriever.setDataSource(context, source);
             width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
             height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (Exception e) {
            // If the retriever throws, width and height keep the value "0" and the transform is
            // still requested at 0 by 0.
            e.printStackTrace();
        } finally {
            // Released in finally, so the retriever is freed on both paths.
            retriever.release();
        }
        if (width == null || height == null) {
            postSendFailure(params);
            return null;
        }
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, Integer.valueOf(width),
                Integer.valueOf(height));

        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // A random id names each transform request; the listener is given the output path that it
        // will hand on for upload.
        uploader.transform(UUID.randomUUID().toString(), source, path, videoFormat, audioFormat, new UploadListener(this, params, path), null);

        return null;
    }

    /**
     * Asks whether the server's processing job for an uploaded video is done. A data.finish of 1
     * clears the job's counter and posts the message. Any other value, a malformed body or a
     * network error leads to another scheduled check, and scheduleDealJobQuery ends the retries.
     */
    private void queryDealJob(final SendMsgParams params, final String dealJobId) {
        HashMap map = new HashMap();
        map.put("dealJobId",dealJobId);
        VosHttpClient.get(ApiUrls.getIsJobFinishUrl(), map, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                scheduleDealJobQuery(params, dealJobId);

            }

            @Override
            public void onSuccess(String response) {
                try {

                    JSONObject dataNode = new JSONObject(response);
                    // getJSONObject and getInt throw when a field is missing, which sends the call
                    // into the retry branch below.
                    int finish = dataNode.getJSONObject("data").getInt("finish");
                    if(finish == 1) {
                        jobRetries.remove(dealJobId);
                        sendMsgToServer(params);
                    } else {
                        scheduleDealJobQuery(params, dealJobId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    scheduleDealJobQuery(params, dealJobId);
                }
            }
        });
    }

    /**
     * Pre-decrement from 60. Up to 60 job checks run one second apart. The 61st call takes the
     * job's counter to -1 and reports the failure. Each pending video counts its own checks.
     */
    private void scheduleDealJobQuery(final SendMsgParams params, final String dealJobId) {
        Integer left = jobRetries.get(dealJobId);
        int remaining = (left != null ? left : retryCountdown) - 1;
        if (remaining < 0) {
            jobRetries.remove(dealJobId);
            ChatMsg failedMsg = buildChatMsg(params);
            failedMsg.status = -1;
            notifySendFailed(failedMsg);
            return;
        }
        jobRetries.put(dealJobId, remaining);
        // Posted on the main looper one second later; release drops any check still queued.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryDealJob(params, dealJobId);
            }
        }, 1000);
    }

    /**
     * Blocking upload, run on a background thread. The message is saved as pending (status 1)
     * before the upload, so it shows in the session list. On success, the content's cover and
     * video URLs are replaced by the server's and sending waits for the server job; on any
     * failure, the message is reported failed (status -1).
     */
    private void uploadVideo(final SendMsgParams params) {
        TreeMap map = new TreeMap();
        VideoInfo info = gson.fromJson(params.content, VideoInfo.class);
        String videoUrl = info.videoUrl;
        videoUrl = videoUrl.contains("file:") && videoUrl.length() > 7 ? videoUrl.substring(7) : videoUrl;
        File videoFile = new File(videoUrl);
        map.put("video", videoFile);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        final ChatMsg pendingMsg = buildChatMsg(params);
        saveChatMsg(pendingMsg);
        try {
            // The TypeToken makes the parser read data as VideoUploadInfo, which the cast below
            // relies on.
            ApiResponseObj responseObj = (ApiResponseObj) ApiRequest.uploadResponseType(CommonsConfig.getInstance().getApp(), ApiUrls.getUploadAgentVideoUrl(),
                    map, new TypeToken<ApiResponseObj<VideoUploadInfo>>(){}.getType());
            if(responseObj != null && responseObj.isSuccess()) {
                VideoUploadInfo uploadInfo = (VideoUploadInfo) responseObj.data;
                if(uploadInfo.success) {
                    info.coverUrl = uploadInfo.coverUrl;
                    info.videoUrl = uploadInfo.videoUrl;
                    // This rewritten content is what the message carries once the job finishes.
                    params.content = gson.toJson(info);
                    scheduleDealJobQuery(params, uploadInfo.dealJobId);
                } else {
                    pendingMsg.status = -1;
                    notifyMsgSendResult(false, pendingMsg);
                }
            } else {
                pendingMsg.status = -1;
                notifyMsgSendResult(false, pendingMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pendingMsg.status = -1;
            notifyMsgSendResult(false, pendingMsg);
        }
    }

    /**
     * Reads the local image, encodes its bytes with ByteEncoder and posts them. A successful
     * upload replaces the content with the returned data and sends the message; any failure marks
     * the pending message failed.
     */
    private void uploadImage(final SendMsgParams params) {
        HashMap map = new HashMap();
        String imageUrl = params.content;
        imageUrl = imageUrl.contains("file:") && imageUrl.length() > 7 ? imageUrl.substring(7) : imageUrl;
        byte[] bytes = FileUtils2.readFileBytes(imageUrl);
        map.put("file", ByteEncoder.encode(bytes, 0, bytes.length));
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        final ChatMsg pendingMsg = buildChatMsg(params);
        // Saved as pending before the upload so the message appears at once.
        saveChatMsg(pendingMsg);
        VosHttpClient.post2(ApiUrls.getUploadBase64ImageUrl(), map, null, false, null, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                UploadImgResult uploadResult = gson.fromJson(response, UploadImgResult.class);
                if (uploadResult.success) {
                    params.content = uploadResult.data;
                    sendMsgToServer(params);
                } else {
                    pendingMsg.status = -1;
                    notifyMsgSendResult(false, pendingMsg);
                }
            }

            @Override
            public void onError(String error, int state) {
                pendingMsg.status = -1;
                notifyMsgSendResult(false, pendingMsg);
            }
        });
    }

    /**
     * Posts a message as JSON after saving a pending copy. Success takes the server's sendTime and
     * status 0; an error, a null result or success set to false gives status -1. In every case
     * notifyMsgSendResult saves the final state and tells the page.
     */
    private void sendMsgToServer(final SendMsgParams params) {
        HashMap map = new HashMap();
        // Set before serialising so that the posted JSON carries it.
        params.senderType = "agent";
        map.put("msg", gson.toJson(params));
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        final ChatMsg pendingMsg = buildChatMsg(params);
        saveChatMsg(pendingMsg);
        VosHttpClient.post2(ApiUrls.getChatMsgUrl(), map, null, false, null, new HttpCallback() {
            @Override
            public void onError(String error, int state) {
                pendingMsg.status = -1;
                notifyMsgSendResult(false, pendingMsg);
            }

            @Override
            public void onSuccess(String response) {
                SendMsgResult msgResult = gson.fromJson(response, SendMsgResult.class);
                if (msgResult != null && msgResult.success) {
                    pendingMsg.sendTime = msgResult.sendTime;
                    pendingMsg.status = 0;
                    notifyMsgSendResult(true, pendingMsg);
                } else {
                    pendingMsg.status = -1;
                    notifyMsgSendResult(false, pendingMsg);
                }
            }
        });
    }

    private void clearSending() {
        sending = false;
    }

    /**
     * Called when a transcode completes, with the transcoded file's path. Size-checks that file,
     * points the content's videoUrl at it and uploads it on a background thread; an oversized file
     * is reported by isVideoTooLarge and not uploaded.
     */
    final void onVideoReady(SendMsgParams params, String videoUrl) {
        if (!isVideoTooLarge(params, videoUrl)) {
            VideoInfo info = gson.fromJson(params.content, VideoInfo.class);
            info.videoUrl = videoUrl;
            params.content = gson.toJson(info);
            Task.callInBackground(() -> {
                uploadVideo(params);
                return null;
            });
        }
    }

    /**
     * Builds the failed message at once but reports it on the main thread, so a caller on a
     * background thread, such as transcodeVideo, can use it.
     */
    final void postSendFailure(final SendMsgParams params) {
        final ChatMsg pendingMsg = buildChatMsg(params);
        pendingMsg.status = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifySendFailed(pendingMsg);
            }
        });
    }

    private void notifySendFailed(ChatMsg msg) {
        notifyMsgSendResult(false, msg);
    }

    /**
     * Maps send params onto a new ChatMsg in the pending state: status 1, sendTime 0 until the
     * server assigns one, and the local time set to now. The member is taken from
     * currentMemberSenderId, not from the params, so a message built after the open chat changes
     * carries the new member.
     */
    private ChatMsg buildChatMsg(SendMsgParams params) {
        ChatMsg pendingMsg = new ChatMsg();
        pendingMsg.storeId = params.storeId;
        pendingMsg.type = params.type;
        pendingMsg.senderType = "agent";
        pendingMsg.senderId = params.senderId;
        pendingMsg.senderName = params.senderName;
        pendingMsg.sendTime = 0L;
        pendingMsg.content = params.content;
        pendingMsg.uuid = params.uuid;
        pendingMsg.localTime = System.currentTimeMillis();
        pendingMsg.status = 1;
        pendingMsg.memberSenderId = currentMemberSenderId;
        return pendingMsg;
    }

    /**
     * Saves the message, updates its session's last message and re-caches the whole session list.
     * Every send step calls it, so the list follows each status change.
     */
    private void saveChatMsg(ChatMsg pendingMsg) {
        store.saveMsg(pendingMsg);

        // a recall only becomes the session's last message once it succeeded
        if (!"RECALL".equals(pendingMsg.type)) {
            store.updateSessionLastMsg(pendingMsg, currentMemberSenderId, getUaAccountNum());
        } else if (pendingMsg.status == 0) {
            store.updateSessionLastMsg(pendingMsg, currentMemberSenderId, getUaAccountNum());
        }

        ChatListSession session = store.querySessions(getUaAccountNum());
        ModelUtils.saveModel(context, PreferencesUtils.CHAT_LIST, gson.toJson(session));
    }

    /**
     * Tells the page the outcome of a send, keyed by uuid, through a chat.msgSend event. Success
     * adds the server sendTime, plus the cover URL for a video and the recalled message's uuid for
     * a recall; a failed recall shows a toast. The message is saved again before the event, which
     * is how a successful recall becomes the session's last message. A JSON or parse error skips
     * both the save and the event.
     */
    private void notifyMsgSendResult(boolean result, ChatMsg pendingMsg) {
        JSONObject msgNode = new JSONObject();
        try {
            msgNode.put("result", result);
            msgNode.put("uuid", pendingMsg.uuid);
            if (result) {
                msgNode.put("sendTime", pendingMsg.sendTime);
                if ("VIDEO".equals(pendingMsg.type)) {
                    VideoInfo videoInfo = gson.fromJson(pendingMsg.content, VideoInfo.class);
                    msgNode.put("coverUrl", videoInfo.coverUrl);
                }
                if ("RECALL".equals(pendingMsg.type)) {
                    // A recall's content is JSON holding the uuid of the message it recalls.
                    msgNode.put("uuid_recalled", gson.fromJson(pendingMsg.content, com.synerel.vosapp.commons.logic.model.UUID.class).uuid);
                }
            } else {
                if("RECALL".equals(pendingMsg.type)) {
                    Toast.makeText(context, "\u6d88\u606f\u64a4\u56de\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
            }
            saveChatMsg(pendingMsg);
            notifyWebEvent("chat.msgSend", msgNode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First step of a polling round; a stale params object ends its loop here. Each round starts
     * from an empty messages list and asks for the latest page. With no network, or on a request
     * error, it only schedules the next round.
     */
    private void pollMessages(final ChatPageParams params) {
        if (params != activePollParams) {
            return;
        }
        messages.clear();
        // A network type code of 0 is treated as no network, as in getChatDetail.
        if (NetworkUtils.getNetworkTypeCode() != 0) {
            HashMap map = new HashMap();
            map.put("storeId", params.storeId);
            map.put("memberSenderId", params.memberSenderId);
            map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
            map.put("limit", params.limit + "");

            VosHttpClient.get(ApiUrls.getQueryMsgsByRollLastUrl(), map, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    handleMessagePage(params, response);
                }

                @Override
                public void onError(String error, int state) {
                    scheduleNextPoll(params);
                }
            });
        } else {
            scheduleNextPoll(params);
        }
    }

    /**
     * Fetches the page before params.msgSendTime, as set by handleMessagePage, and feeds it back
     * to handleMessagePage; an error ends the round and schedules the next one.
     */
    private void fetchNextMessages(final ChatPageParams params) {
        HashMap map = new HashMap();
        map.put("storeId", params.storeId);
        map.put("memberSenderId", params.memberSenderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        map.put("limit", params.limit + "");
        map.put("msgSendTime", params.msgSendTime + "");

        VosHttpClient.get(ApiUrls.getQueryMsgsByRollUrl(), map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                handleMessagePage(params, response);
            }

            @Override
            public void onError(String error, int state) {
                scheduleNextPoll(params);
            }
        });
    }

    /**
     * One page of a polling round. Pages accumulate in messages. While the page's first (oldest)
     * message is not older than lastSyncTime, the previous page is fetched. After that, everything
     * older than lastSyncTime is dropped, the rest is stamped as synced, and lastSyncTime moves to
     * the newest kept message.
     */
    private void handleMessagePage(final ChatPageParams params, String response) {
        // A newer loop has taken over, so this page is dropped without scheduling, which ends the
        // old loop.
        if (params != activePollParams) {
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            // A body without msgQueryResult fails below and lands in the catch, which schedules
            // the next round.
            ChatDetail detail = gson.fromJson(json.optString("msgQueryResult"), ChatDetail.class);
            messages.addAll(detail.msg);
            // With lastSyncTime 1000, a page whose first message was sent at 1200 leads to
            // fetching before 1200, and a next page starting at 900 stops the paging. With
            // lastSyncTime 0, any non-empty page pages further, until an empty page ends the
            // round.
            if (detail.msg.size() > 0 && detail.msg.get(0).sendTime >= lastSyncTime) {
                // older messages may still be unsynced: fetch the previous page
                params.msgSendTime = detail.msg.get(0).sendTime;
                fetchNextMessages(params);
            } else {
                Iterator iterator = messages.iterator();
                while (iterator.hasNext()) {
                    ChatMsg msg = (ChatMsg) iterator.next();
                    // Messages sent exactly at lastSyncTime are kept, so the newest message of the
                    // last round is saved again. In the example above, 900 is dropped and 1100,
                    // 1200 and 1300 are kept.
                    if (msg.sendTime < lastSyncTime) {
                        iterator.remove();
                    } else {
                        msg.status = 0;
                        msg.storeId = currentStoreId;
                        msg.localTime = System.currentTimeMillis();
                        msg.memberSenderId = currentMemberSenderId;
                    }
                }

                if (messages.size() > 0) {
                    for (Object item : messages) {
                        // In the example, lastSyncTime becomes 1300.
                        lastSyncTime = Math.max(lastSyncTime, ((ChatMsg) item).sendTime);
                    }
                    saveMessages(messages);
                    detail.msg = messages;
                }

                // The round's detail is cached under CHAT_DETAIL before the page receives
                // chat.detailPollingEnd.
                ModelUtils.saveModel(context, PreferencesUtils.CHAT_DETAIL, gson.toJson(detail));
                notifyWebEvent("chat.detailPollingEnd", new JSONObject());
                PreferencesUtils.putValue(context, PreferencesUtils.AGENT_MSG_READED_TIME + params.storeId, detail.agentMsgReadedTime);
                scheduleNextPoll(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            scheduleNextPoll(params);
        }
    }

    private void saveMessages(List messages) {
        store.saveMsgs(messages);
    }

    /**
     * Queues the next round two seconds later, but only while polling is true. msgSendTime is
     * reset to 0 so that the round starts again from the latest page.
     */
    private void scheduleNextPoll(final ChatPageParams params) {
        if (polling) {
            params.msgSendTime = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollMessages(params);
                }
            }, 2000);
        }
    }

    /**
     * Hands the open chat to another agent. The from agent is the message's sender, the to agent
     * comes from the message content parsed as TransferParams, and the store and member are the
     * open chat's. On state 200, the message is saved as sent (status 0) without going through
     * sendMsgToServer, and the page gets a JSON empty string.
     */
    public void transferSession(final String callbackId, String json) {
        final HashMap map = new HashMap();
        SendMsgParams msgParams = gson.fromJson(json, SendMsgParams.class);
        // The content is the transfer JSON itself; it is also kept as the saved message's content.
        final TransferParams params = gson.fromJson(msgParams.content + "", TransferParams.class);
        map.put("storeId", currentStoreId);
        map.put("memberSenderId", currentMemberSenderId);
        map.put("changeFromAgentId", msgParams.senderId);
        map.put("changeToAgentId", params.changeToAgentId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        VosHttpClient.get(ApiUrls.getChangeReceptionAgentUrl(), map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    int state = new JSONObject(response).optInt("state");
                    if (state == 200) {
                        ChatMsg pendingMsg = buildChatMsg(msgParams);
                        pendingMsg.status = 0;
                        saveChatMsg(pendingMsg);
                        if (webView != null) {
                            webView.callJs(callbackId, true, "\"\"");
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackId, false, "{}");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackId, false, "{}");
                    }

                }
            }

            @Override
            public void onError(String error, int state) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }
        });
    }


}
