/*
 * Gson type token for List<StoreInfo>, letting Gson read a JSON array as that list; it also holds
 * a ChatManager.
 */
package com.synerel.vosapp.supplychain.chat;

import com.google.gson.reflect.TypeToken;
import com.synerel.vosapp.supplychain.chat.model.StoreInfo;

import java.util.List;

class StoreInfoListToken extends TypeToken<List<StoreInfo>> {
    final ChatManager manager;

    StoreInfoListToken(ChatManager manager) {
        this.manager = manager;
    }
}
