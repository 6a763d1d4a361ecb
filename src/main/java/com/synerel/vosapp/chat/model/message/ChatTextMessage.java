/*
 * Builds a list of styled text segments from a chat message's JSON: a text string whose {{key}}
 * markers are filled from a placeholder map in the same JSON. parseContent first loads the map. It
 * then either keeps the text as one plain segment or hands it to replaceHolder, which cuts it into
 * plain, link, phone and highlighted segments. Their click listeners forward actions to the
 * message callback. Any failure during marker handling falls back to the whole raw text as one
 * segment.
 */
package com.synerel.vosapp.chat.model.message;

import android.graphics.Color;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.model.KeepProguardModel;
import com.ralvevo.jalsalia.commons.utils.JsonUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import richtext.ChatTextSegment;

public class ChatTextMessage extends ChatBaseMessage {
    private List<ChatTextSegment> spanTexts = new ArrayList<>();
    /**
     * Filled by parseContent before replaceHolder reads it; keys are the placeholder names from
     * the JSON.
     */
    private final Map<String, Placeholder> placeholder = new HashMap<>();

    public void append(ChatTextSegment text) {
        spanTexts.add(text);
    }

    public void append(String text) {
        spanTexts.add(new ChatTextSegment(text));
    }

    /**
     * Joins the segment texts, so link and highlight styling is dropped and only the visible text
     * remains.
     */
    public String getCopyText() {
        StringBuilder copy = new StringBuilder();
        if (spanTexts != null) {
            for (ChatTextSegment chatTextSegment : spanTexts) {
                copy.append(chatTextSegment.getText());
            }
        }
        return copy.toString();
    }

    public Placeholder getPlaceHolder(String key) {
        return placeholder.get(key);
    }

    public List<ChatTextSegment> getText() {
        return spanTexts;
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
            JSONObject placeholders = json.getJSONObject("placeholder");
            if (placeholders != null) {
                // Entries that fail to parse come back null and are skipped, so their markers
                // later become empty text.
                for (String key : placeholders.keySet()) {
                    Placeholder p = Placeholder.fromJson(placeholders.getJSONObject(key));
                    if (p != null) {
                        this.placeholder.put(key, p);
                    }
                }
            }

            if (!TextUtils.isEmpty(json.getString("text"))) {
                String str = json.getString("text");
                // Only text containing {{ goes through placeholder handling. On any exception the
                // raw text, markers included, becomes one segment.
                if (str.contains("{{")) {
                    try {
                        replaceHolder(str);
                    } catch (Exception e) {
                        MyLog.error(this.getClass(), e);
                        setText(str);
                    }
                } else {
                    setText(str);
                }
            }
        } catch (Exception e) {
            MyLog.info(ChatTextMessage.class, e.getMessage());
        }
    }

    protected void replaceHolder(String str) {
        Pattern pattern = Pattern.compile("\\{\\{(\\w+)\\}\\}");
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        ArrayList<String> placeholderKey = new ArrayList<>();
        // First pass: each {{key}} marker is replaced by its placeholder's text, or by nothing
        // when the key is unknown. Keys are recorded in order, duplicates included.
        while (matcher.find()) {
            if (TextUtils.isEmpty(matcher.group())) continue;
            String replacement = "";
            try {
                String key = matcher.group(1);
                placeholderKey.add(key);
                if (getPlaceHolder(key) != null) {
                    replacement = getPlaceHolder(key).getText();
                }
            } catch (Throwable e) {
                MyLog.error(this.getClass(), e);
            }
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);

        // When no marker matched, sb holds the whole text, which is appended as one segment.
        if (placeholderKey.size() > 0) {
            // Second pass: for each known key, the text before the first remaining occurrence of
            // its placeholder text becomes a plain segment. The placeholder then becomes its own
            // segment, and the consumed prefix is cut off. Example: Call {{p}} now, with p of type
            // tel and text 123, first becomes Call 123 now. It then splits into the segments "Call
            // ", "123" (clicking it sends tel:123) and the tail " now".
            for (String key : placeholderKey) {
                if (getPlaceHolder(key) == null) continue;
                Placeholder placeholder = getPlaceHolder(key);
                String placeholderText = placeholder.getText();
                // The split uses indexOf on the placeholder text, so if the same text occurs
                // earlier in the plain text the cut lands there.
                String pre = sb.substring(0, sb.indexOf(placeholderText));
                append(pre);
                sb = new StringBuffer(sb.substring(pre.length() + placeholderText.length()));
                String type = placeholder.getType();
                if ("link".equals(type)) {
                    append(new ChatTextSegment(placeholderText).setType(2).setColor(Color.BLUE)
                            .setBold(false).setClickListener(segment -> {
                                if (getCallback() != null) {
                                    getCallback().onAction(placeholder.getAction());
                                }
                            }));
                } else if ("tel".equals(type)) {
                    append(new ChatTextSegment(placeholderText).setType(2).setColor(Color.BLUE)
                            .setBold(false).setClickListener(segment -> {
                                if (getCallback() != null) {
                                    getCallback().onAction("tel:" + placeholder.getText());
                                }
                            }));
                } else if ("textHl".equals(type)) {
                    append(new ChatTextSegment(placeholderText)
                            .setType(1)
                            .setColor(placeholder.getParseColor())
                            .setBold(Boolean.parseBoolean(placeholder.getBold()))
                            .setClickListener(segment -> {
                                if (getCallback() != null) {
                                    getCallback().onAction(placeholder.getAction());
                                }
                            }));
                } else if ("crlf".equals(type)) {
                    append(placeholder.getText());
                }
            }
        }
        // Appends the tail after the last placeholder, or the whole text when no marker had a
        // known key.
        append(sb.toString());
    }

    /**
     * Replaces the list with an immutable single-element list, so a later append throws
     * UnsupportedOperationException.
     */
    public void setText(String text) {
        spanTexts = Collections.singletonList(new ChatTextSegment(text));
    }

    public static class Placeholder extends KeepProguardModel {
        private String text;
        private String type;
        private String action;
        private String color;
        private String bold;

        public static Placeholder fromJson(JSONObject json) {
            try {
                return JsonUtils.parseJson2Obj(json.toJSONString(), Placeholder.class);
            } catch (Throwable e) {
                MyLog.error(ChatTextMessage.class, e);
                return null;
            }
        }

        /**
         * crlf placeholders always read as a newline, whatever their text field holds.
         */
        public String getText() {
            if ("crlf".equals(type)) {
                return "\n";
            }
            return text;
        }

        public String getType() {
            return type;
        }

        public String getAction() {
            return action;
        }

        public String getBold() {
            return bold;
        }

        public String getColor() {
            return !TextUtils.isEmpty(color) ? color : "#000000";
        }

        public int getParseColor() {
            int parseColor;
            try {
                String color = getColor();
                // A four-character value such as #abc is extended with its last three characters
                // to #abcabc before parsing. An unparseable color is logged and falls back to
                // black.
                if (color != null && color.length() == 4) {
                    parseColor = Color.parseColor(color + color.substring(color.length() - 3));
                } else {
                    parseColor = Color.parseColor(getColor());
                }
            } catch (Exception e) {
                MyLog.error(this.getClass(), e);
                parseColor = Color.parseColor("#000000");
            }
            return parseColor;
        }
    }
}
