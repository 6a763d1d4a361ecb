/*
 * One emoji entry holding its text, image URL and version number. The setters return this so they
 * can be chained. emojiVersion has a getter but no setter, so it stays 0 unless something fills
 * the private field directly.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class EmojiItem extends KeepProguardModel {
    private String emoji;
    private String emojiUrl;

    private int emojiVersion;

    public String getEmoji() {
        return emoji;
    }

    public String getEmojiUrl() {
        return emojiUrl;
    }

    public int getEmojiVersion() {
        return emojiVersion;
    }

    public EmojiItem setEmoji(String emoji) {
        this.emoji = emoji;
        return this;
    }

    public EmojiItem setEmojiUrl(String emojiUrl) {
        this.emojiUrl = emojiUrl;
        return this;
    }
}
