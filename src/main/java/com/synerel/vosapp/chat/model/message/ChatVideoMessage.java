/*
 * Video chat message that reads a video and thumbnail reference from the content. Parsing does not
 * fill the upload progress and status, which start at zero and NONE.
 */
package com.synerel.vosapp.chat.model.message;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.synerel.vosapp.chat.model.UploadStatus;

import org.json.JSONException;

public class ChatVideoMessage extends ChatBaseMessage {
    public String thumbnail;
    public String video;
    public int uploadProgress;
    public UploadStatus uploadStatus = UploadStatus.NONE;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideo() {
        return video;
    }

    @Override
    public void parseContent(String content) {
        // The two keys are read in separate tries, so one failing does not stop the other. A
        // JSONException gives an empty string, and anything else is logged and leaves the field as
        // it was.
        try{
            video = JsonUtils.getJson2String(content, "video");
        }catch(JSONException e){
            video = "";
        }catch (Exception e) {
            MyLog.info(ChatVideoMessage.class, e.getMessage());
        }
        try{
            thumbnail = JsonUtils.getJson2String(content, "thumbnail");
        }catch(JSONException e){
            thumbnail = "";
        }catch (Exception e) {
            MyLog.info(ChatVideoMessage.class, e.getMessage());
        }
    }
}
