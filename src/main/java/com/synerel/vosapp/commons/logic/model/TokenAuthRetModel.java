/*
 * Holds the stokenCsrf and token strings plus the name and id of both the user and the login user.
 */
package com.synerel.vosapp.commons.logic.model;

public class TokenAuthRetModel {

    public String stokenCsrf;
    public String userName;
    public String token;
    public String userId;
    public String loginUserId;
    public String loginUserName;
}
