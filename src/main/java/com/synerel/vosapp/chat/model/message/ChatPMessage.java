/*
 * Text chat message that takes its text from the content's text key.
 */
package com.synerel.vosapp.chat.model.message;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;

import org.json.JSONException;

public class ChatPMessage extends ChatBaseMessage {

    private String text;

    public String getText() {
        return text;
    }

    @Override
    public void parseContent(String content) {
        // Null or empty content returns early, so text keeps its previous value, which is null on
        // a fresh instance.
        if (TextUtils.isEmpty(content)){
            return;
        }
        // Failures of either kind leave text unchanged and are only printed or logged.
        try {
            text = JsonUtils.getJson2String(content, "text");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            MyLog.info(ChatPMessage.class, e.getMessage());
        }
    }
}
