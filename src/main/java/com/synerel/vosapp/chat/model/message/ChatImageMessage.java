/*
 * Image chat message whose only content is an image URL, taken from the content's src key.
 */
package com.synerel.vosapp.chat.model.message;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;

import org.json.JSONException;

public class ChatImageMessage extends ChatBaseMessage {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void parseContent(String content) {
        // A JSONException sets the URL to an empty string, while any other exception is logged and
        // leaves it unchanged.
        try{
           imageUrl = JsonUtils.getJson2String(content, "src");
        }catch(JSONException e){
            imageUrl = "";
        }catch (Exception e) {
            MyLog.info(ChatImageMessage.class, e.getMessage());
        }
    }
}
