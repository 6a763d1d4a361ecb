/*
 * Wraps the list of EmojiItem entries for one emoji response.
 */
package com.synerel.vosapp.chat.model;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

import java.util.List;

public class EmojiResult extends KeepProguardModel {
    public List<EmojiItem> emojiList;
}
