/*
 * Result of creating a session: a token, user and login-user IDs and names, an isOaUser flag kept
 * as a string, the stokenCsrf value, and a nested holder for the OA account name and employee ID.
 */
package com.synerel.vosapp.commons.logic.model.result;

import com.ralvevo.jalsalia.commons.model.KeepProguardModel;

public class CreateSessionResult extends KeepProguardModel {
    public String token;
    public String isOaUser;
    public String userId;
    public String userName;
    public OAUserInfo oaUserInfo;
    public String stokenCsrf;
    public String loginUserId;
    public String loginUserName;

    public static class OAUserInfo extends KeepProguardModel {
        public String oaUserName; //OA账号
        public String oaEmployeeId; //员工ID
    }
}
