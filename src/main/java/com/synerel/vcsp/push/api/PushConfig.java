package com.synerel.vcsp.push.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.synerel.vcsp.common.utils.AppInitializer;
import com.synerel.vcsp.common.utils.LogUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the app gives the push service: its channels (getPushAccount), the user (getUserInfo) and
 * the sender id of its messages. The requests to the push server and the record of the messages
 * are done here.
 */
public abstract class PushConfig {

    private static OkHttpClient httpClient;
    private MessageStore messageStore;

    public abstract PushAccount getPushAccount();

    public abstract UserInfo getUserInfo();

    /**
     * The sender whose messages the app shows.
     */
    public abstract String getSenderId();

    /**
     * The account of the MQTT channel; the push account.
     */
    public PushAccount getMqttConfig() {
        return getPushAccount();
    }

    /**
     * The device account of the app on the push server; the user info.
     */
    public UserInfo getAppAccount() {
        return getUserInfo();
    }

    public synchronized MessageStore getMessageStore() {
        if (messageStore == null) {
            messageStore = new PreferenceMessageStore(AppInitializer.getContext());
        }
        return messageStore;
    }

    /**
     * Sends the parameters to the push server (in the query, or as a form when isPost).
     *
     * @return the body of the answer, null when the request failed
     */
    public String sendRequest(String url, boolean isPost, TreeMap<String, String> params) {
        try {
            Request.Builder request = new Request.Builder();
            if (isPost) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.addEncoded(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
                request.url(url).post(form.build());
            } else {
                // the values come URL-encoded already
                StringBuilder sb = new StringBuilder(url);
                if (url.indexOf('?') < 0) {
                    sb.append('?');
                } else if (!url.endsWith("?") && !url.endsWith("&")) {
                    sb.append('&');
                }
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!first) {
                        sb.append('&');
                    }
                    first = false;
                    sb.append(Uri.encode(entry.getKey())).append('=').append(entry.getValue() == null ? "" : entry.getValue());
                }
                request.url(sb.toString());
            }
            Response response = client().newCall(request.build()).execute();
            String body = response.body() == null ? null : response.body().string();
            response.close();
            return response.isSuccessful() ? body : null;
        } catch (Exception e) {
            LogUtils.e(PushConfig.class, "sendRequest " + url, e);
        }
        return null;
    }

    private static synchronized OkHttpClient client() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }

    /**
     * Record of the messages that arrived: received or failed to parse.
     */
    public interface MessageStore {
        void markReceived(String msgId);

        void markFailed(String msgId);
    }

    /**
     * Keeps the state of the last messages in the preferences; the record is emptied when it
     * passes MAX entries.
     */
    static class PreferenceMessageStore implements MessageStore {
        private static final int MAX = 200;
        private final SharedPreferences prefs;

        PreferenceMessageStore(Context context) {
            prefs = context.getSharedPreferences("vcsp_push_messages", Context.MODE_PRIVATE);
        }

        private void mark(String msgId, String state) {
            if (msgId == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (prefs.getAll().size() >= MAX) {
                editor.clear();
            }
            editor.putString(String.valueOf(msgId.hashCode()), state).apply();
        }

        @Override
        public void markReceived(String msgId) {
            mark(msgId, "received");
        }

        @Override
        public void markFailed(String msgId) {
            mark(msgId, "failed");
        }
    }
}
