/*
 * Connects a chat web page to native chat services. The page calls the public methods with a
 * callback name and JSON params. Each call becomes an HTTP request through MchatHttpClient or a
 * local store operation, and the answer goes back through webView.callJs. An outgoing message is
 * saved locally as pending, prepared if needed (an image is base64-uploaded; a video is
 * size-checked, transcoded when it is not .mp4, uploaded and polled until its server job
 * finishes), then posted, and its final status is reported as "chat.msgSend". startPolling runs a
 * loop every 2 s that fetches new messages, saves those at or after lastSendTime and signals
 * "chat.detailPollingEnd". The loop shares the current storeId/memberSenderId, lastSendTime, the
 * messages buffer and activePollParams with loadChatDetail and reset; getInstance returns null
 * until attach or init has run.
 */
package app.chat.db;

import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b.Task;

import com.ralvevo.jalsalia.commons.api.middleware.ApiRequest;
import com.ralvevo.jalsalia.commons.api.middleware.model.ApiResponseObj;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.ModelUtils;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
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
import com.synerel.vosapp.supplychain.chat.model.TransferParams;
import com.synerel.vosapp.supplychain.chat.model.UploadImgResult;
import com.synerel.vosapp.supplychain.utils.NetworkUtils;
import com.synerel.vosapp.supplychain.web.AbstractWebView;

import d7.FileUtils2;
import d7.Base64Utils;
import d7.FileUtils3;

import i2.TranscodeListener;
import i2.VideoTranscoder;

import app.media.TrackInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import mchat.net.MchatHttpClient;
import mchat.net.MchatUrls;
import mchat.net.HttpCallback;

/**
 * Holds a single shared instance for the process. Every network answer is routed to whichever web
 * view is attached when the callback fires, and every callback checks for a null view, so results
 * that arrive with no page attached are dropped silently.
 */
public class ChatBridge {

    /**
     * Created lazily by attach or replaced outright by init. getInstance returns null until one of
     * the two has run.
     */
    private static ChatBridge instance;

    /**
     * Local store for messages, sessions and drafts. Each write that changes what the session list
     * shows is followed by re-reading the sessions and caching them as CHAT_LIST JSON in
     * preferences.
     */
    private ChatDatabaseHelper msgStore;
    private Context context;
    private boolean busy = false;
    /**
     * Target of every callJs answer. It is replaced by each attach call, and is null on an
     * instance freshly built by init until attach runs.
     */
    private AbstractWebView webView;
    private List<String> pendingIds;
    private Gson gson;
    /**
     * Bound to the main looper. It runs the 2-second poll rounds, the 1-second upload-job retries
     * and the posted JS calls, so all of those execute on the main thread.
     */
    private Handler handler;
    /**
     * Cleared by resetPending when logout succeeds.
     */
    private boolean running = false;
    /**
     * Gate checked by scheduleMsgPoll. It is set by startPolling and cleared by reset; while it is
     * false, a finishing round does not schedule another, so the loop stops after at most one more
     * round.
     */
    private boolean polling = false;
    private VideoTranscoder videoTranscoder;
    private int counter = 0;
    private int sendCount = 0;
    /**
     * Starting budget per upload job. With the 1000 ms delay in retryPoll, a job that never
     * finishes is re-polled 60 times, roughly a minute, before its message is reported as failed.
     */
    private int retriesLeft = 60; //同步任务状态重试次数
    /**
     * Remaining retries keyed by dealJobId. An entry is created on the first retry and removed
     * when the job finishes or its budget is exhausted, so a job that finishes on the first poll
     * never gets an entry.
     */
    private Map<String, Integer> jobRetries = new ConcurrentHashMap<>();
    /**
     * Identity token of the current polling loop. fetchMessages and handleMessageList compare by
     * reference and drop any work whose params object is not this one, so a new startPolling
     * orphans the previous loop's pending rounds and responses.
     */
    private volatile ChatPageParams activePollParams;
    /**
     * Highest server sendTime already stored for the open conversation. Polling keeps only
     * messages at or after it and raises it after each round. The first page of loadChatDetail
     * sets it, and reset clears it to 0.
     */
    private long lastSendTime = 0;
    /**
     * The conversation currently open. loadChatDetail and startPolling set these fields. They are
     * stamped onto received messages and read by transferChat and getOrderInfo instead of values
     * from those calls' params.
     */
    private String storeId, memberSenderId;
    /**
     * Decided only when loadChatDetail loads the first page (msgSendTime 0). Later pages reuse it,
     * so one conversation is paged from a single source, server or local.
     */
    private boolean offline;
    /**
     * Collects every page of one poll round. It is cleared at the start of fetchMessages and
     * filtered, stamped and saved once the round ends in handleMessageList.
     */
    private List<ChatMsg> messages = new ArrayList<>();
    /**
     * Notification-sound player prepared in initPlayer. It stays null if the raw resource could
     * not be loaded.
     */
    private MediaPlayer player;

    /**
     * Builds the main-thread handler, the local store, the transcoder and the sound player. The
     * transcoder is created from the CommonsConfig context rather than the context argument.
     */
    private ChatBridge(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        msgStore = new ChatDatabaseHelper(context);
        gson = new Gson();
        pendingIds = new ArrayList<>();
        videoTranscoder = new VideoTranscoder(CommonsConfig.getInstance().getContext());
        initPlayer();
    }

    /**
     * Creates the instance from the CommonsConfig context on first use, then points it at the
     * given web view. Later calls only swap the web view and keep all other state, including an
     * active polling loop.
     */
    public static void attach(AbstractWebView webView) {
        if (instance == null) {
            instance = new ChatBridge(CommonsConfig.getInstance().getContext());
        }

        instance.webView = webView;
    }

    /**
     * Runs on a background Task because the upload below is a direct blocking call. It saves the
     * message as pending, uploads the local file with the access token, and on success rewrites
     * the content to the server URLs and hands the job id to pollUploadStatus. Any other outcome,
     * including an exception, marks the message -1 and reports failure.
     */
    private void uploadVideo(final SendMsgParams params) {
        Map<String, Object> map = new TreeMap<String, Object>();
        final VideoInfo videoInfo = gson.fromJson(params.content, VideoInfo.class);
        String videoUrl = videoInfo.videoUrl;
        if (videoUrl.contains("file:") && videoUrl.length() > 7) {
            videoUrl = videoUrl.substring(7);
        }
        map.put("video", new File(videoUrl));
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        // Saved with status 1 before the upload starts, so the session list shows the message
        // while the upload runs.
        final ChatMsg msg = buildChatMsg(params);
        saveMsgLocally(msg);

        try {
            // The envelope's isSuccess only says the request worked; the upload result itself is
            // info.success, checked next.
            ApiResponseObj<VideoUploadInfo> obj = (ApiResponseObj<VideoUploadInfo>) ApiRequest.uploadResponseType(CommonsConfig.getInstance().getApp(), MchatUrls.uploadVideoUrl(), map, new TypeToken<ApiResponseObj<VideoUploadInfo>>() {
            }.getType());

            if (obj != null && obj.isSuccess()) {
                VideoUploadInfo info = obj.data;
                if (info.success) {
                    videoInfo.coverUrl = info.coverUrl;
                    videoInfo.videoUrl = info.videoUrl;
                    // Rewriting params.content means the later sendMsgToServer posts the server
                    // video and cover URLs instead of the local path.
                    params.content = gson.toJson(videoInfo);
                    // The chat message is not sent yet. It is sent only after the server reports
                    // that the job for this upload has finished.
                    pollUploadStatus(params, info.dealJobId);
                } else {
                    msg.status = -1;
                    callSendResult(false, msg);
                }
            } else {
                msg.status = -1;
                callSendResult(false, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
            msg.status = -1;
            callSendResult(false, msg);
        }
    }

    /**
     * Makes one job-finish query. finish == 1 drops the retry entry and sends the message. A
     * different value, an unparsable body or an HTTP error all go to retryPoll, which either
     * schedules another query or fails the message.
     */
    private void pollUploadStatus(final SendMsgParams params, final String dealJobId) {

        Map<String, String> map = new HashMap<>();
        map.put("dealJobId", dealJobId);

        MchatHttpClient.get(MchatUrls.jobFinishUrl(), map, new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    // Expects a body shaped like {"data":{"finish":N}}. A missing object or key
                    // throws and is handled like an unfinished job.
                    JSONObject jo = new JSONObject(rawResult).getJSONObject("data");
                    if (jo.getInt("finish") == 1) {
                        jobRetries.remove(dealJobId);
                        sendMsgToServer(params);
                    } else {
                        retryPoll(params, dealJobId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    retryPoll(params, dealJobId);
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                retryPoll(params, dealJobId);
            }
        });
    }

    /**
     * Schedules the next poll round 2000 ms later, but only while polling is on. It reuses the
     * same params object so the identity check in fetchMessages still passes, and it clears the
     * paging cursor that handleMessageList set during the round just ended.
     */
    private void scheduleMsgPoll(final ChatPageParams params) {
        if (polling) {
            params.msgSendTime = 0;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchMessages(params);
                }
            }, 2000);
        }
    }

    /**
     * Clears only the running flag; polling state and the conversation are left as they are.
     */
    private void resetPending() {
        running = false;
    }

    /**
     * Starts one poll round. A stale params object returns at once without rescheduling, which
     * ends that loop. Otherwise the buffer is emptied and the latest page is requested. A network
     * type code of 0 skips the request and just waits for the next round, and an HTTP error does
     * the same.
     */
    private void fetchMessages(final ChatPageParams params) {
        if (params != activePollParams) {
            return;
        }
        // Emptied here rather than at the end of a round, so pages from a round that ended in an
        // error are discarded when the next round begins.
        messages.clear();
        if (NetworkUtils.getNetworkTypeCode() != 0) {

            Map<String, String> map = new HashMap<>();
            map.put("storeId", params.storeId);
            map.put("memberSenderId", params.memberSenderId);
            map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
            // No msgSendTime is sent: queryRollLastUrl is asked for the newest page; older pages
            // come from fetchMoreMessages.
            map.put("limit", params.limit + "");

            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(String rawResult) {

                    handleMessageList(params, rawResult);

                }

                @Override
                public void onError(String rawResponse, int responseCode) {
                    scheduleMsgPoll(params);
                }
            };

            MchatHttpClient.get(MchatUrls.queryRollLastUrl(), map, callback);
        } else {
            scheduleMsgPoll(params);
        }
    }

    /**
     * Requests the next page of the current round with params.msgSendTime as the cursor. The
     * result goes back through handleMessageList, which appends it to the same buffer. An error
     * abandons the round and schedules a fresh one.
     */
    private void fetchMoreMessages(final ChatPageParams params) {
        Map<String, String> map = new HashMap<>();
        map.put("storeId", params.storeId);
        map.put("memberSenderId", params.memberSenderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        map.put("limit", params.limit + "");
        map.put("msgSendTime", params.msgSendTime + "");

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {

                handleMessageList(params, rawResult);

            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                scheduleMsgPoll(params);
            }
        };

        MchatHttpClient.get(MchatUrls.queryRollUrl(), map, callback);
    }

    /**
     * Account number from the cached ChatStatus for the current user, or "" when none is cached.
     * Session and draft lookups in msgStore are keyed by it.
     */
    private String getUaAccountNum() {
        ChatStatus status = ModelUtils.getModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), ChatStatus.class);

        return status != null ? status.uaAccountNum : "";
    }

    /**
     * Returns the shared instance, which is null before attach or init.
     */
    public static synchronized ChatBridge getInstance() {
        return instance;
    }

    /**
     * Always builds a new instance and drops all earlier state, including the attached web view,
     * so attach must follow before any answer can reach a page.
     */
    public static void init(Context ctx) {
        instance = new ChatBridge(ctx);
    }

    /**
     * Rewinding on completion leaves the already prepared sound ready to play again without
     * preparing it a second time.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            //复位
            player.seekTo(0);
        }
    };

    /**
     * Creates the player once. It reads R.raw.sound through an AssetFileDescriptor with offset and
     * length, because a raw resource is a slice of the package file rather than a file of its own.
     * prepareAsync keeps preparation off the calling thread; an IOException leaves player null.
     */
    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setOnCompletionListener(completionListener);
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.sound);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor may be closed once setDataSource has returned.
                afd.close();
                player.prepareAsync();
            } catch (IOException e) {
                player = null;
            }
        }
    }

    /**
     * Returns true when the file is too large. In that case it shows a toast with the limit and
     * reports a failure message built fresh from params, so callers continue only when it returns
     * false. A missing file has length 0 and passes the check.
     */
    private boolean checkVideoSize(SendMsgParams params, String path) {
        if (path.contains("file:") && path.length() > 7) {
            path = path.substring(7);
        }

        long size = new File(path).length();
        ChatConfig config = ModelUtils.getModel(context, PreferencesUtils.CHAT_CONFIG, ChatConfig.class);
        // The limit is ChatConfig.VIDEO_SIZE in megabytes. With VIDEO_SIZE 10 the limit is 10 *
        // 1024 * 1024 = 10485760 bytes: a file of exactly that size passes, one byte more is
        // rejected.
        boolean ret = !(size <= config.VIDEO_SIZE * 1024 * 1024);

        if (ret) {
            Toast.makeText(context, "视频不能超过" + config.VIDEO_SIZE + "M", Toast.LENGTH_SHORT).show();
            ChatMsg failedMsg = buildChatMsg(params);
            failedMsg.status = -1;
            callSendResult(false, failedMsg);
        }

        return ret;
    }

    /**
     * Decrements the job's budget, starting from retriesLeft when there is no entry yet. With 60,
     * the first retry stores 59 and the counts run down to 0, giving 60 scheduled re-polls; the
     * next failure computes -1, removes the entry and reports the message as failed.
     */
    private void retryPoll(final SendMsgParams params, final String dealJobId) {
        Integer left = jobRetries.get(dealJobId);
        int remaining = (left != null ? left : retriesLeft) - 1;
        if (remaining < 0) {
            jobRetries.remove(dealJobId);
            ChatMsg failedMsg = buildChatMsg(params);
            failedMsg.status = -1;
            callSendResult(false, failedMsg);
        } else {
            jobRetries.put(dealJobId, remaining);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollUploadStatus(params, dealJobId);
                }
            }, 1000);
        }
    }

    /**
     * Thin wrapper so onTranscodeFailed can post the failure report to the main thread as a
     * lambda.
     */
    private void reportSendFailure(ChatMsg msg) {
        callSendResult(false, msg);
    }

    /**
     * Callable-shaped wrapper that returns null so uploadVideo can run in Task.callInBackground.
     * It is used after a successful transcode.
     */
    private Void uploadVideoInBackground(SendMsgParams params) throws Exception {
        uploadVideo(params);
        return null;
    }

    /**
     * Same wrapper as uploadVideoInBackground, used by handleVideoSend for .mp4 files that passed
     * the size check.
     */
    private Void uploadVideoAfterCheck(SendMsgParams params) throws Exception {
        uploadVideo(params);
        return null;
    }

    /**
     * Reads the source width and height, then starts an asynchronous transcode to H.264 video at
     * that size with 44.1 kHz stereo AAC audio, written to outputPath. The method returns null at
     * once; completion leads to onTranscodeSuccess and an error leads to onTranscodeFailed.
     * Progress, start and cancel events are ignored.
     */
    private Void transcodeAndUpload(String videoUrl, final String outputPath, final SendMsgParams params) throws Exception {
        String width = "0";
        String height = "0";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Uri videoUri = Uri.parse(videoUrl);

        try {
            mediaMetadataRetriever.setDataSource(context, videoUri);
            width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally so the retriever is freed whether or not metadata extraction
            // succeeded.
            mediaMetadataRetriever.release();
        }

        // extractMetadata returns null when the key is absent, which is treated as a failed
        // transcode. If setDataSource threw instead, both values keep their initial "0".
        if (width == null || height == null) {
            onTranscodeFailed(params);
            return null;
        }
        // The strings are parsed as decimal, so "1920" and "1080" give a 1920x1080 output format.
        MediaFormat videoFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, Integer.valueOf(width), Integer.valueOf(height));
        MediaFormat audioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // Each job gets a random UUID as its transcoder id; the listener ignores the id and
        // reports through the captured params.
        videoTranscoder.transcode(UUID.randomUUID().toString(), videoUri, outputPath, videoFormat, audioFormat, new TranscodeListener() {
            @Override
            public void onProgress(@NonNull String id, float progress) {

            }

            @Override
            public void onCompleted(@NonNull String id, @Nullable List<TrackInfo> trackInfos) {
                onTranscodeSuccess(params, outputPath);
            }

            @Override
            public void onError(@NonNull String id, @Nullable Throwable throwable, @Nullable List<TrackInfo> trackInfos) {
                onTranscodeFailed(params);
            }

            @Override
            public void onCancelled(@NonNull String id, @Nullable List<TrackInfo> trackInfos) {

            }

            @Override
            public void onStarted(@NonNull String id) {

            }
        }, null);

        return null;
    }

    /**
     * Builds the "chat.msgSend" payload {result, uuid}, adding sendTime and, for the matching
     * types, coverUrl or uuid_recalled on success. It then stores the message with the status the
     * caller set, refreshes the session cache and posts the payload to the page. An exception
     * anywhere, for example unparsable VIDEO content, skips both the save and the notification.
     */
    private void callSendResult(boolean success, ChatMsg chatMsg) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("result", success);
            jo.put("uuid", chatMsg.uuid);
            if (success) {
                jo.put("sendTime", chatMsg.sendTime);
                if ("VIDEO".equals(chatMsg.type)) {
                    // For a VIDEO message sent through upload, the content was already rewritten
                    // by uploadVideo, so this cover is the server URL.
                    VideoInfo videoInfo = gson.fromJson(chatMsg.content, VideoInfo.class);
                    jo.put("coverUrl", videoInfo.coverUrl);
                }
                if ("RECALL".equals(chatMsg.type)) {
                    // RECALL content is JSON holding the uuid of the message being recalled; the
                    // page receives it as uuid_recalled.
                    com.synerel.vosapp.commons.logic.model.UUID uuid = gson.fromJson(chatMsg.content, com.synerel.vosapp.commons.logic.model.UUID.class);
                    jo.put("uuid_recalled", uuid.uuid);
                }
            } else {
                if ("RECALL".equals(chatMsg.type)) {
                    // A failed recall also shows a toast, and the payload still reports failure.
                    Toast.makeText(context, "消息撤回失败", Toast.LENGTH_SHORT).show();
                }
            }

            // Saved after the result fields are set, so the stored copy records the final status
            // (0 or -1) and any server sendTime.
            saveMsgLocally(chatMsg);

            callJsAsync("chat.msgSend", jo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each page of a poll round. If the page's first message has a sendTime at or after
     * lastSendTime, more new messages may lie beyond it, so it pages on. Otherwise it ends the
     * round: it drops older messages, stamps and saves the rest, advances lastSendTime, caches the
     * detail, notifies the page and schedules the next round. A stale params object makes it
     * return without doing anything.
     */
    private void handleMessageList(ChatPageParams params, String rawResult) {
        if (params != activePollParams) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(rawResult);
            // The polling endpoints wrap the detail in a msgQueryResult field. A missing msg list
            // throws and is handled by the catch below like any other parse failure.
            final ChatDetail detail = gson.fromJson(jo.optString("msgQueryResult"), ChatDetail.class);

            messages.addAll(detail.msg);
            // Example with lastSendTime 1000: page [1500, 1200] pages on with cursor 1500. If the
            // next page is [900, 800], its first value is below 1000, so the round ends; 1500 and
            // 1200 are kept, 900 and 800 are dropped, and lastSendTime becomes 1500. An empty page
            // also ends the round.
            if (detail.msg.size() > 0 && detail.msg.get(0).sendTime >= lastSendTime) {
                params.msgSendTime = detail.msg.get(0).sendTime;
                fetchMoreMessages(params);

            } else {
                for (Iterator<ChatMsg> it = messages.iterator(); it.hasNext(); ) {
                    ChatMsg chatMsg = it.next();
                    // The comparison is strict, so a message whose sendTime equals lastSendTime is
                    // kept and saved again.
                    if (chatMsg.sendTime < lastSendTime) {
                        it.remove();
                    } else {
                        // Server messages get status 0 and the open conversation's ids here,
                        // because they arrive without the local fields the store and session list
                        // use.
                        chatMsg.status = 0;
                        chatMsg.storeId = storeId;
                        chatMsg.localTime = System.currentTimeMillis();
                        chatMsg.memberSenderId = memberSenderId;
                    }
                }

                // When nothing new remains, lastSendTime is unchanged and detail.msg keeps the
                // list parsed from the final page.
                if (messages.size() > 0) {
                    for (ChatMsg chatMsg : messages) {
                        lastSendTime = Math.max(lastSendTime, chatMsg.sendTime);
                    }
                    saveMessages(messages);
                    detail.msg = messages;
                }

                // Cached as CHAT_DETAIL before the page is signalled, so the page can read the
                // refreshed detail from preferences when "chat.detailPollingEnd" arrives.
                ModelUtils.saveModel(context, PreferencesUtils.CHAT_DETAIL, gson.toJson(detail));
                callJsAsync("chat.detailPollingEnd", new JSONObject());

                // Stores the agent read time per store, the same key loadChatDetail reads when it
                // builds an offline detail.
                PreferencesUtils.putValue(context, PreferencesUtils.AGENT_MSG_READED_TIME + params.storeId, detail.agentMsgReadedTime);

                scheduleMsgPoll(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure does not stop the loop; the next round runs 2 s later.
            scheduleMsgPoll(params);
        }
    }

    /**
     * Stores one message, updates its session's last message and re-caches the whole session list.
     * A RECALL message updates the session only once its status is 0, so pending and failed
     * recalls do not replace the session's last message. Callers invoke this for both the pending
     * and the final copy of a message.
     */
    private void saveMsgLocally(ChatMsg msg) {
        msgStore.saveMessage(msg);

        if (!"RECALL".equals(msg.type)) {
            msgStore.updateSessionLastMsg(msg, memberSenderId, getUaAccountNum());
        } else {
            if (msg.status == 0) {
                msgStore.updateSessionLastMsg(msg, memberSenderId, getUaAccountNum());
            }
        }

        // Re-reads every session for the current account so the CHAT_LIST cache matches the store
        // after this write.
        ChatListSession listSession = msgStore.getSessions(getUaAccountNum());
        ModelUtils.saveModel(context, PreferencesUtils.CHAT_LIST, gson.toJson(listSession));
    }

    /**
     * Bulk save for server messages; unlike saveMsgLocally, it neither updates sessions nor
     * refreshes the CHAT_LIST cache.
     */
    private void saveMessages(List<ChatMsg> messages) {
        msgStore.saveMessages(messages);
    }

    /**
     * Posts the message and reports its final status. It marks the sender as agent, serialises all
     * params into a single "msg" field, stores a pending copy, and on a result with success true
     * copies the server sendTime and sets status 0. Any other result or an HTTP error sets -1. For
     * images and videos this is a second local save, now with the server content.
     */
    private void sendMsgToServer(final SendMsgParams params) {

        Map<String, String> map = new HashMap<>();
        // Set before serialisation so the posted JSON carries senderType "agent".
        params.senderType = "agent";
        map.put("msg", gson.toJson(params));
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        final ChatMsg msg = buildChatMsg(params);
        saveMsgLocally(msg);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                SendMsgResult result = gson.fromJson(rawResult, SendMsgResult.class);
                if (result != null && result.success) {
                    msg.sendTime = result.sendTime;
                    msg.status = 0;
                    callSendResult(true, msg);
                } else {
                    msg.status = -1;
                    callSendResult(false, msg);
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                msg.status = -1;
                callSendResult(false, msg);
            }
        };

        MchatHttpClient.post(MchatUrls.chatMsgUrl(), map, null, false, null, callback);

    }

    /**
     * Can be reached from the background Task or the transcoder listener, so the failure report is
     * posted to the main-thread handler.
     */
    private void onTranscodeFailed(SendMsgParams params) {
        final ChatMsg msg = buildChatMsg(params);
        msg.status = -1;
        handler.post(() -> reportSendFailure(msg));
    }

    /**
     * Checks the size of the transcoded file, not the original. If it fits, videoUrl is pointed at
     * the plain output path (no file: prefix) and the upload runs in the background.
     */
    private void onTranscodeSuccess(SendMsgParams params, String path) {
        if (!checkVideoSize(params, path)) {
            VideoInfo videoInfo = gson.fromJson(params.content, VideoInfo.class);
            videoInfo.videoUrl = path;
            params.content = gson.toJson(videoInfo);
            Task.callInBackground(() -> uploadVideoInBackground(params));
        }
    }

    /**
     * Decides whether a local video needs transcoding. The extension test uses the original URL in
     * lower case, so ".MP4" also skips transcoding. An .mp4 file is size-checked and uploaded
     * directly; any other file goes through transcodeAndUpload, which receives the prefix-stripped
     * path.
     */
    private void handleVideoSend(SendMsgParams params) {
        VideoInfo videoInfo = gson.fromJson(params.content, VideoInfo.class);
        String path;
        if (videoInfo.videoUrl.contains("file:") && videoInfo.videoUrl.length() > 7) {
            path = videoInfo.videoUrl.substring(7);
        } else {
            path = videoInfo.videoUrl;
        }

        if (videoInfo.videoUrl.toLowerCase().endsWith(".mp4")) {
            if (!checkVideoSize(params, path)) {
                Task.callInBackground(() -> uploadVideoAfterCheck(params));
            }
        } else {
            //转码成功才校验大小并上传
            final String outputPath = FileUtils3.getStoragePath() + File.separator + System.currentTimeMillis() + ".mp4";
            Task.callInBackground(() -> transcodeAndUpload(path, outputPath, params));
        }
    }

    /**
     * 更新本地的对话状态
     */
    private void updateOnlineStatus(int onlineStatus) {
        // Writes the status only when a ChatStatus is already cached for the current user; with no
        // cache, nothing is written. Status 0, written on logout, is what isChatBusy and
        // loadChatDetail treat as not busy and offline.
        ChatStatus chatStatus = ModelUtils.getModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), ChatStatus.class);
        if (chatStatus != null) {
            chatStatus.status = onlineStatus;
            ModelUtils.saveModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), gson.toJson(chatStatus));
        }
    }

    /**
     * Builds a fresh local record on every call. Status 1 means pending, sendTime stays 0 until
     * the server answers, and memberSenderId comes from the open conversation rather than from
     * params. The uuid from params links every copy of one message and the page's result callback.
     */
    private ChatMsg buildChatMsg(SendMsgParams params) {
        final ChatMsg msg = new ChatMsg();
        msg.storeId = params.storeId;
        msg.type = params.type;
        msg.senderType = "agent";
        msg.senderId = params.senderId;
        msg.senderName = params.senderName;
        msg.sendTime = 0;
        msg.content = params.content;
        msg.uuid = params.uuid;
        msg.localTime = System.currentTimeMillis();
        msg.status = 1;
        msg.memberSenderId = memberSenderId;

        return msg;
    }

    /**
     * Reads the whole image into memory, encodes it as one base64 "file" field and stores a
     * pending message. On a result with success true, the content becomes result.data and the
     * message is sent through sendMsgToServer. Otherwise the message is marked -1 and reported.
     */
    private void uploadImage(final SendMsgParams params) {

        Map<String, String> map = new HashMap<>();
        String path = params.content;
        if (path.contains("file:") && path.length() > 7) {
            path = path.substring(7);
        }
        byte[] buf = FileUtils2.readBytes(path);
        map.put("file", Base64Utils.encode(buf, 0, buf.length));
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        final ChatMsg msg = buildChatMsg(params);
        saveMsgLocally(msg);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                UploadImgResult result = gson.fromJson(rawResult, UploadImgResult.class);
                if (result.success) {
                    params.content = result.data;
                    sendMsgToServer(params);
                } else {
                    msg.status = -1;
                    callSendResult(false, msg);
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                msg.status = -1;
                callSendResult(false, msg);
            }
        };

        MchatHttpClient.post(MchatUrls.uploadBase64ImageUrl(), map, null, false, null, httpCallback);


    }

    /**
     * Posts the requested online status. Only a body with state 200 updates the cached ChatStatus
     * and answers true. Another state, an unparsable body or an HTTP error answers false with
     * "{}", leaving the cache unchanged.
     */
    public void setOnlineStatus(final String callbackId, String params) {

        Map<String, String> map = new HashMap<>();
        final ChatLoginParams loginParams = gson.fromJson(params, ChatLoginParams.class);
        map.put("onlineStatus", loginParams.onlineStatus + "");
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.getInt("state") == 200) {
                        updateOnlineStatus(loginParams.onlineStatus);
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
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }
        };

        MchatHttpClient.post(MchatUrls.changeOnlineStatusUrl(), map, null, false, null, httpCallback);

    }

    /**
     * Sends the token, the app version name and a fixed sdkVersion "0" to agentLogoutUrl. A body
     * of exactly "1", or an HTTP error with code 903, is treated as logged out through
     * onLogoutSuccess; every other answer goes to onQuitFailed.
     */
    public void checkAppVersion(final String callbackName) {
        Map<String, String> map = new HashMap<>();
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
        map.put("appVersion", PackageUtils.getAppVersionName(context));
        map.put("sdkVersion", "0");

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                if ("1".equals(rawResult)) {
                    onLogoutSuccess(callbackName);
                } else {
                    onQuitFailed(callbackName);                }

            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (responseCode == 903) {
                    onLogoutSuccess(callbackName);
                } else {
                    onQuitFailed(callbackName);
                }
            }
        };
        MchatHttpClient.get(MchatUrls.agentLogoutUrl(), map, callback);

    }

    /**
     * Deletes sessions only in the local store; no request is sent. It then re-caches the session
     * list and answers true.
     */
    public void deleteSessions(String callbackId, String params) {
        DeleteSessions sessions = new Gson().fromJson(params, DeleteSessions.class);
        msgStore.deleteSessions(sessions.list);

        ChatListSession listSession = msgStore.getSessions(getUaAccountNum());
        ModelUtils.saveModel(context, PreferencesUtils.CHAT_LIST, gson.toJson(listSession));

        if (webView != null) {
            webView.callJs(callbackId, true, "{}");
        }
    }

    /**
     * Stops the polling loop and clears the conversation cursor and buffer. activePollParams is
     * left set, so a round already posted still runs once but does not reschedule because polling
     * is now false.
     */
    public void reset() {
        polling = false;
        lastSendTime = 0;
        memberSenderId = "";
        offline = false;
        messages.clear();
    }

    /**
     * Passes the server body to the page unchanged on success, without checking a state field.
     */
    public void getServiceInfo(final String callbackName, String params) {
        Map<String, String> map = new HashMap<>();
        final ServiceParams p = gson.fromJson(params, ServiceParams.class);
        map.put("storeId", p.storeId);
        map.put("senderId", p.senderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                if (webView != null) {
                    webView.callJs(callbackName, true, rawResult);
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };

        MchatHttpClient.get(MchatUrls.agentGroupUrl(), map, httpCallback);

    }

    /**
     * 获取会话详情（消息）
     */
    public void loadChatDetail(final String callbackName, String params) {
        // Records the conversation as current, so polling, transfer and order lookups use these
        // ids after this call.
        final ChatPageParams chatPageParams = gson.fromJson(params, ChatPageParams.class);

        storeId = chatPageParams.storeId;
        memberSenderId = chatPageParams.memberSenderId;

        // Only the first page decides offline: no network (type code 0) or a cached status of 0
        // both mean the page is served from the local store.
        if (chatPageParams.msgSendTime == 0) {
            final ChatStatus chatStatus
                    = ModelUtils.getModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), ChatStatus.class);

            offline = NetworkUtils.getNetworkTypeCode() == 0 || (chatStatus != null && chatStatus.status == 0);
        }

        if (!offline) {
            Map<String, String> map = new HashMap<>();
            map.put("storeId", chatPageParams.storeId);
            map.put("memberSenderId", chatPageParams.memberSenderId);
            map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));
            map.put("limit", chatPageParams.limit + "");

            // The cursor is sent only for later pages; without it the first page is the newest.
            if (chatPageParams.msgSendTime != 0) {
                map.put("msgSendTime", chatPageParams.msgSendTime + "");
            }

            HttpCallback callback = new HttpCallback() {
                @Override
                public void onSuccess(String rawResult) {
                    final ChatDetail chatDetail = gson.fromJson(rawResult, ChatDetail.class);
                    // Received messages are stamped as delivered and tied to the open conversation
                    // before they are saved, like the messages saved by polling.
                    for (ChatMsg chatMsg : chatDetail.msg) {
                        chatMsg.status = 0;
                        chatMsg.storeId = storeId;
                        chatMsg.localTime = System.currentTimeMillis();
                        chatMsg.memberSenderId = memberSenderId;
                    }
                    saveMessages(chatDetail.msg);
                    if (chatPageParams.msgSendTime == 0) {
                        // On the first page, locally failed messages are appended so the page can
                        // show them for resending. lastSendTime is then taken from the combined
                        // list, which starts the polling filter from here.
                        chatDetail.msg.addAll(msgStore.getFailedMessages(storeId, memberSenderId));
                        lastSendTime = chatDetail.getLastSendTime();
                    }

                    // sync true tells the page the list came from the server; the offline branch
                    // sets false.
                    chatDetail.sync = true;

                    PreferencesUtils.putValue(context, PreferencesUtils.AGENT_MSG_READED_TIME + chatPageParams.storeId, chatDetail.agentMsgReadedTime);

                    if (webView != null) {
                        webView.callJs(callbackName, true, gson.toJson(chatDetail));
                    }
                }

                @Override
                public void onError(String rawResponse, int responseCode) {
                    if (webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            };

            MchatHttpClient.get(MchatUrls.queryRollUrl(), map, callback);
        } else {
            final ChatDetail chatDetail = new ChatDetail();
            // The offline page comes from local pending messages, using the same cursor and limit
            // as the server request.
            chatDetail.msg = msgStore.getPendingMessages(storeId, memberSenderId, chatPageParams.msgSendTime, chatPageParams.limit);

            chatDetail.agentMsgReadedTime = PreferencesUtils.getValue(context, PreferencesUtils.AGENT_MSG_READED_TIME + chatPageParams.storeId, Long.class);
            chatDetail.sync = false;

            if (chatPageParams.msgSendTime == 0) {
                chatDetail.msg.addAll(msgStore.getFailedMessages(storeId, memberSenderId));
                lastSendTime = chatDetail.getLastSendTime();
            }

            if (webView != null) {
                webView.callJs(callbackName, true, gson.toJson(chatDetail));
            }
        }
    }


    /**
     * Returns synchronously: the stored draft for this conversation and account, wrapped by
     * ModelUtils.assembleModel in the same way saveDraft wraps its return value.
     */
    public String getDraft(final String params) {
        final DraftParams draftParams = gson.fromJson(params, DraftParams.class);

        String draft = msgStore.getDraft(draftParams.storeId, draftParams.memberSenderId, getUaAccountNum());

        return ModelUtils.assembleModel(draft);

    }

    /**
     * 获取会员信息
     */
    public void getMemberInfo(final String callbackName, String params) {
        // Serves from the per-member cache first and refreshes the cache from the server either
        // way. A cache entry counts only when it has a non-empty memberLoginname. When the cache
        // answered, the network result is stored but not sent, so the callback fires once at most.
        final MemberInfoParams p = gson.fromJson(params, MemberInfoParams.class);

        MemberInfo info = ModelUtils.getModel(context, PreferencesUtils.MEMBER_INFO + "_" + p.memberSenderId, MemberInfo.class);

        boolean cached = info != null && !TextUtils.isEmpty(info.memberLoginname);

        if (cached && webView != null) {
            webView.callJs(callbackName, true, gson.toJson(info));
        }

        Map<String, String> map = new HashMap<>();
        map.put("storeId", p.storeId);
        map.put("memberSenderId", p.memberSenderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    MemberInfo memberInfo = gson.fromJson(rawResult, MemberInfo.class);

                    ModelUtils.saveModel(context, PreferencesUtils.MEMBER_INFO + "_" + p.memberSenderId, gson.toJson(memberInfo));

                    if (!cached && webView != null) {
                        // A null parse result is answered with an empty MemberInfo rather than
                        // null.
                        webView.callJs(callbackName, true, gson.toJson(memberInfo == null ? new MemberInfo() : memberInfo));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (!cached && webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (!cached && webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };

        MchatHttpClient.get(MchatUrls.memberInfoUrl(), map, callback);

    }

    /**
     * 获取分享的商品信息
     */
    public void getProductInfo(final String callbackName, String params) {
        // Looks up one product by id. A state of 200 sends only the data field to the page; every
        // other outcome answers false with "{}". getProductPage, getQuickReplies,
        // getServiceSession, getSenderInfo and getRecordDetail answer the same way.
        Map<String, String> map = new HashMap<>();
        ProductParams productParams = gson.fromJson(params, ProductParams.class);
        map.put("productid", productParams.productid);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.optInt("state") == 200) {
                        if (webView != null) {
                            webView.callJs(callbackName, true, jo.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackName, false, "{}");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };

        MchatHttpClient.get(MchatUrls.goodsActionUrl(), map, httpCallback);

    }

    /**
     * 分页查询商品列表
     */
    public void getProductPage(final String callbackName, String params) {
        // Page number and size are sent as decimal strings.
        Map<String, String> map = new HashMap<>();
        ProductParams productParams = gson.fromJson(params, ProductParams.class);
        map.put("storeId", productParams.storeId);
        map.put("pageNo", productParams.pageNo + "");
        map.put("pageSize", productParams.pageSize + "");
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.optInt("state") == 200) {
                        if (webView != null) {
                            webView.callJs(callbackName, true, jo.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackName, false, "{}");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };
        MchatHttpClient.get(MchatUrls.orderGoodsUrl(), map, callback);

    }

    /**
     * Sends only the access token; the list is the data field of a state-200 body.
     */
    public void getQuickReplies(final String callbackName) {
        Map<String, String> map = new HashMap<>();
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.optInt("state") == 200) {
                        if (webView != null) {
                            webView.callJs(callbackName, true, jo.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackName, false, "{}");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };
        MchatHttpClient.get(MchatUrls.loadAllConsultClassUrl(), map, callback);

    }

    /**
     * 根据用户ID和订单号查询订单信息
     */
    public void getOrderInfo(final String callbackName, String params) {
        // memberSenderId comes from the open conversation, not from params, so it is the value set
        // by loadChatDetail or startPolling, or "" after reset.
        Map<String, String> map = new HashMap<>();
        ServiceParams serviceParams = gson.fromJson(params, ServiceParams.class);
        map.put("storeId", serviceParams.storeId);
        map.put("senderId", serviceParams.senderId);
        map.put("memberSenderId", memberSenderId);
        map.put("orderSn", serviceParams.orderSn);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                if (webView != null) {
                    webView.callJs(callbackName, true, rawResult);
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };
        MchatHttpClient.get(MchatUrls.orderDetailUrl(), map, httpCallback);

    }

    /**
     * 根据用户ID查询订单列表
     */
    public void getOrderList(final String callbackName, String params) {
        // Fixes the order window to "3month" and passes the server body through after a charset
        // conversion.
        Map<String, String> map = new HashMap<>();
        ServiceParams serviceParams = gson.fromJson(params, ServiceParams.class);
        map.put("storeId", serviceParams.storeId);
        map.put("userId", serviceParams.userId);
        map.put("orderDate", "3month");
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onSuccess(String rawResult) {
                try {

                    if (webView != null) {
                        // Re-reads the text as UTF-8. UTF-8 bytes that were decoded as ISO-8859-1
                        // become readable again: "é" arrives as "Ã©", getBytes("ISO-8859-1")
                        // restores C3 A9, and UTF-8 decoding gives "é". If the conversion throws,
                        // the raw body is sent and still reported as true.
                        webView.callJs(callbackName, true, new String(rawResult.getBytes("ISO-8859-1"), "utf8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackName, true, rawResult);
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };
        MchatHttpClient.get(MchatUrls.orderGoodsActionV2Url(), map, httpCallback);
    }

    /**
     * 获取商户选中的分类信息（用于打标）
     */
    public void getServiceSession(final String callbackName, String params) {
        // Queries with the store and sender ids and forwards the data field of a state-200 body.
        Map<String, String> map = new HashMap<>();
        ServiceParams serviceParams = gson.fromJson(params, ServiceParams.class);
        map.put("storeId", serviceParams.storeId);
        map.put("senderId", serviceParams.senderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {

                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.optInt("state") == 200) {
                        if (webView != null) {
                            webView.callJs(callbackName, true, jo.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackName, false, "{}");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };

        MchatHttpClient.get(MchatUrls.unrecordedServiceClassifyTaskListUrl(), map, httpCallback);
    }

    /**
     * 获取商户排队服务人数
     */
    public void getSenderInfo(final String callbackName, String params) {
        // Sends only the sender id taken from params along with the token.
        Map<String, String> map = new HashMap<>();
        map.put("senderId", gson.fromJson(params, ServiceParams.class).senderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {

                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.optInt("state") == 200) {
                        if (webView != null) {
                            webView.callJs(callbackName, true, jo.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackName, false, "{}");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };

        MchatHttpClient.get(MchatUrls.unrecordedServiceClassifyCountUrl(), map, httpCallback);
    }

    /**
     * 获取会话打标详情
     */
    public void getRecordDetail(final String callbackName, String params) {
        // Looks up one record by id and sender id.
        Map<String, String> map = new HashMap<>();
        ServiceParams serviceParams = gson.fromJson(params, ServiceParams.class);
        map.put("id", serviceParams.id);
        map.put("senderId", serviceParams.senderId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {

                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.optInt("state") == 200) {
                        if (webView != null) {
                            webView.callJs(callbackName, true, jo.optString("data"));
                        }
                    } else {
                        if (webView != null) {
                            webView.callJs(callbackName, false, "{}");
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };
        MchatHttpClient.get(MchatUrls.consultRecordInfoUrl(), map, httpCallback);
    }

    /**
     * 判断会话是否繁忙
     */
    public boolean isChatBusy() {
        // Busy means a cached ChatStatus exists for the current user with a non-zero status; with
        // no cache the answer is false.
        ChatStatus status = ModelUtils.getModel(context, PreferencesUtils.CHAT_STATUS + CommonsConfig.getInstance().getUserId(), ChatStatus.class);

        return status != null && status.status != 0;
    }

    /**
     * 验证会员
     */
    public void validateMember(final String callbackName, String params) {
        // Any body that parses as JSON is re-serialised and answered as true, whatever its
        // content; only an unparsable body or an HTTP error answers false.
        Map<String, String> map = new HashMap<>();
        ChatValidateParams chatValidateParams = gson.fromJson(params, ChatValidateParams.class);
        map.put("storeId", chatValidateParams.storeId);
        map.put("memberId", chatValidateParams.memberId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (webView != null) {
                        webView.callJs(callbackName, true, jo.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (webView != null) {
                        webView.callJs(callbackName, false, "{}");
                    }
                }
            }

            @Override
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackName, false, "{}");
                }
            }
        };
        MchatHttpClient.get(MchatUrls.validateAgentChatUrl(), map, httpCallback);
    }

    /**
     * Posts the call to the main thread. The web view is read when the runnable runs, so the view
     * attached at that moment receives it, and nothing is sent if none is attached.
     */
    public void callJsAsync(final String callbackName, final JSONObject data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.callJs(callbackName, data);
                }
            }
        });
    }

    /**
     * With a callback name, answers the page with false. Without one, shows the quit-failed toast
     * instead.
     */
    public void onQuitFailed(String callbackName) {
        if (!TextUtils.isEmpty(callbackName)) {
            if (webView != null) {
                webView.callJs(callbackName, false, "{}");
            }
        } else {
            Toast.makeText(context, R.string.quit_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the cached status as 0 and stores "" as the access token, so later requests read the
     * empty token. With a callback name it broadcasts "showUnreadCount" and answers true; without
     * one it broadcasts "logout".
     */
    public void onLogoutSuccess(String callbackName) {
        updateOnlineStatus(0);
        PreferencesUtils.putValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, "");
        resetPending();
        if (!TextUtils.isEmpty(callbackName)) {
            context.sendBroadcast(new Intent("showUnreadCount"));
            if (webView != null) {
                webView.callJs(callbackName, true, "{}");
            }
        } else {
            context.sendBroadcast(new Intent("logout"));
        }
    }

    /**
     * 保存草稿
     */
    public String saveDraft(final String params) {
        // Stores the draft for the conversation under the current account and re-caches the
        // session list after the write. It returns the draft passed in, wrapped by
        // ModelUtils.assembleModel.
        DraftParams draftParams = gson.fromJson(params, DraftParams.class);

        msgStore.updateDraft(draftParams.storeId, draftParams.memberSenderId, getUaAccountNum(), draftParams.draft);

        ChatListSession listSession = msgStore.getSessions(getUaAccountNum());
        ModelUtils.saveModel(context, PreferencesUtils.CHAT_LIST, gson.toJson(listSession));

        return ModelUtils.assembleModel(draftParams.draft);
    }

    /**
     * 保存服务信息
     */
    public void saveService(final String callbackId, String params) {
        // Sends both classification levels as GET parameters; orderNo is added only when
        // non-empty. Only a state-200 body answers true.
        Map<String, String> map = new HashMap<>();
        SaveServiceParams serviceParams = gson.fromJson(params, SaveServiceParams.class);
        map.put("id", serviceParams.id);
        map.put("senderId", serviceParams.senderId);
        map.put("consultLevel1ClassId", serviceParams.consultLevel1ClassId);
        map.put("consultLevel2ClassId", serviceParams.consultLevel2ClassId);
        if (!TextUtils.isEmpty(serviceParams.orderNo)) {
            map.put("orderNo", serviceParams.orderNo);
        }
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.optInt("state") == 200) {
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
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }
        };

        MchatHttpClient.get(MchatUrls.saveServiceClassifyUrl(), map, httpCallback);
    }

    /**
     * 发送消息(文本、表情、图片、视频、已读回执等)
     */
    public void sendMessage(String params) {

        // Routes each message by type. CHAT, FACE, READ, RECALL, ORDER and PRODUCT are posted
        // directly. IMG content containing "file:" is uploaded first; other IMG content is sent as
        // it is. A VIDEO whose URL contains "http" is already remote and sent as it is; other
        // videos go through handleVideoSend. Any other type does nothing and produces no callback.
        final SendMsgParams sendMsgParams = gson.fromJson(params, SendMsgParams.class);

        if ("CHAT".equals(sendMsgParams.type) || "FACE".equals(sendMsgParams.type)
                || "READ".equals(sendMsgParams.type) || "RECALL".equals(sendMsgParams.type)
                || "ORDER".equals(sendMsgParams.type) || "PRODUCT".equals(sendMsgParams.type)) {
            sendMsgToServer(sendMsgParams);
        } else {

            if ("IMG".equals(sendMsgParams.type)) {
                if (sendMsgParams.content.contains("file:")) {
                    uploadImage(sendMsgParams);
                } else {
                    sendMsgToServer(sendMsgParams);
                }
            } else if ("VIDEO".equals(sendMsgParams.type)) {
                VideoInfo videoInfo = gson.fromJson(sendMsgParams.content, VideoInfo.class);
                if (videoInfo.videoUrl.contains("http")) {
                    sendMsgToServer(sendMsgParams);
                } else {
                    handleVideoSend(sendMsgParams);
                }
            }
        }


    }

    /**
     * 开始轮询
     */
    public void startPolling(String params) {
        // Set first, so the round started below can schedule the next one.
        polling = true;

        ChatPageParams chatPageParams = gson.fromJson(params, ChatPageParams.class);
        storeId = chatPageParams.storeId;
        memberSenderId = chatPageParams.memberSenderId;
        // The newly parsed object becomes the loop token, so pending rounds of an earlier loop
        // fail the identity check and stop.
        activePollParams = chatPageParams;

        fetchMessages(chatPageParams);

    }

    /**
     * 转接当前请求
     */
    public void transferChat(final String callbackId, String params) {
        // The target agent comes from the message content parsed as TransferParams, and the source
        // agent is p.senderId. Store and member ids come from the open conversation. On state 200
        // the message is saved locally with status 0 without being posted through sendMsgToServer,
        // and the page receives the JSON empty string "\"\""; every other outcome answers false
        // with "{}".
        Map<String, String> map = new HashMap<>();
        final SendMsgParams p = gson.fromJson(params, SendMsgParams.class);
        TransferParams transferParams = gson.fromJson(p.content + "", TransferParams.class);
        map.put("storeId", storeId);
        map.put("memberSenderId", memberSenderId);
        map.put("changeFromAgentId", p.senderId);
        map.put("changeToAgentId", transferParams.changeToAgentId);
        map.put("vip_mchat_access_token", PreferencesUtils.getValue(context, PreferencesUtils.CHAT_ACCESS_TOKEN, String.class));

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String rawResult) {
                try {
                    JSONObject jo = new JSONObject(rawResult);
                    if (jo.optInt("state") == 200) {
                        final ChatMsg msg = buildChatMsg(p);
                        msg.status = 0;
                        saveMsgLocally(msg);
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
            public void onError(String rawResponse, int responseCode) {
                if (webView != null) {
                    webView.callJs(callbackId, false, "{}");
                }
            }
        };
        MchatHttpClient.get(MchatUrls.changeReceptionAgentUrl(), map, httpCallback);
    }
}
