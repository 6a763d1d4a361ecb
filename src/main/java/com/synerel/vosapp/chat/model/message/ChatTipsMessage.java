/*
 * Parses a tip message's JSON into text segments, optionally splitting out one highlighted,
 * clickable phrase, and records its style, action list and removal flag. A click on the highlight
 * forwards either the whole actions array as a JSON string or the segment's single action to the
 * message callback.
 */
package com.synerel.vosapp.chat.model.message;

import android.graphics.Color;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import richtext.ChatTextSegment;

public class ChatTipsMessage extends ChatBaseMessage {
    public static final String STYLE_NORMAL = "normal";
    public static final String STYLE_NOTICE = "notice";

    private String tipsStyle = STYLE_NORMAL;
    private List<String> actions;
    private boolean exeActionRemove;
    protected List<ChatTextSegment> spanTexts = new ArrayList<>();

    public void append(ChatTextSegment text) {
        spanTexts.add(text);
    }

    public void append(String text) {
        spanTexts.add(new ChatTextSegment(text));
    }

    public List<ChatTextSegment> getText() {
        return spanTexts;
    }

    public String getTextP() {
        StringBuilder copy = new StringBuilder();
        for (ChatTextSegment chatTextSegment : spanTexts) {
            copy.append(chatTextSegment.getText());
        }
        return copy.toString();
    }

    @Override
    public void parseContent(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return;
            }

            JSONObject json = JSON.parseObject(content);
            if (json == null) {
                return;
            }

            String highlightText = json.getString("highlightText");
            String text = json.getString("text");
            // This overwrites the normal default, so a missing style key leaves tipsStyle null.
            tipsStyle = json.getString("style");
            // A missing key reads as false.
            exeActionRemove = json.getBooleanValue("exeActionRemove");

            JSONArray jsonArray = json.getJSONArray("actions");
            if (jsonArray != null) {
                actions = jsonArray.toJavaList(String.class);
            }

            // With no highlight, the whole text becomes one segment, even when text is null.
            if (TextUtils.isEmpty(highlightText)) {
                setText(text);
                return;
            }

            // At this point highlightText is non-empty, so only an empty text returns here.
            if (TextUtils.isEmpty(highlightText) || TextUtils.isEmpty(text)) return;

            // Splits at the first occurrence: text Tap here now with highlight here gives "Tap ",
            // the blue "here" segment and " now". If the highlight is absent from the text, no
            // segment is added.
            if (text.contains(highlightText)) {
                String pre = text.substring(0, text.indexOf(highlightText));
                append(pre);
                append(new ChatTextSegment(highlightText)
                        .setType(1)
                        .setAction(json.getString("action"))
                        .setColor(Color.parseColor("#4A90E2"))
                        .setClickListener(segment -> {
                            if (getCallback() != null) {
                                // A non-empty actions array takes precedence over the single
                                // action key and is sent whole.
                                if (actions != null && actions.size() > 0) {
                                    getCallback().onAction(jsonArray != null ? jsonArray.toString() : null);
                                } else {
                                    getCallback().onAction(segment.getAction());
                                }
                            }
                        }));
                String suffix = text.substring(text.indexOf(highlightText) + highlightText.length());
                append(suffix);
            }
        } catch (Exception e) {
            MyLog.info(ChatTipsMessage.class, e.getMessage());
        }
    }

    /**
     * This sets an immutable single-element list, so an append after it throws
     * UnsupportedOperationException.
     */
    public void setText(String text) {
        spanTexts = Collections.singletonList(new ChatTextSegment(text));
    }
}
