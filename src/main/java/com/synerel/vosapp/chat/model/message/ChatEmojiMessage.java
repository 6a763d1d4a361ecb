/*
 * Emoji chat message that reads an emoji value and its URL from a JSON content string.
 */
package com.synerel.vosapp.chat.model.message;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;

import org.json.JSONException;

public class ChatEmojiMessage extends ChatBaseMessage {
    private String emoji;
    private String emojiUrl;

    public String getEmoji() {
        return emoji;
    }

    public String getEmojiUrl() {
        return emojiUrl;
    }

    @Override
    public void parseContent(String content) {
        // Each key is read in its own try, so a failure on one still lets the other be read, and a
        // JSONException gives an empty string rather than null.
        try{
            emojiUrl = JsonUtils.getJson2String(content, "emojiUrl");
        }catch(JSONException e){
            emojiUrl = "";
        }
        try{
            emoji = JsonUtils.getJson2String(content, "emoji");
        }catch(JSONException e){
            emoji = "";
        }catch (Exception e) {
            MyLog.info(ChatEmojiMessage.class, e.getMessage());
        }
    }
}
