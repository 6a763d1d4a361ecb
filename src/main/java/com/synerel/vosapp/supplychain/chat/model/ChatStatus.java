/*
 * Chat login state: whether chatting is allowed, the login result and message, account name,
 * nickname and token, login name, store list and a status code.
 */
package com.synerel.vosapp.supplychain.chat.model;

import java.util.List;

public class ChatStatus {

    public String canChatFlag;

    /**
     * 是否已登录
     */
    public boolean loginResult;

    public String loginMsg;

    /**
     * uaAccountNum : 账号
     * uaNickname : 昵称
     */

    public String uaAccountNum;

    public String uaName;

    public String uaNickname;

    public String uaToken;

    public String loginName;

    public List<StoreInfo> storeList;

    public int status;

}
