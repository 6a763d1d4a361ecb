/*
 * Serializable session result holding expiry values and a list of cookies, with each cookie's
 * attributes kept as strings.
 */
package com.synerel.vcsp.common.model;

import java.io.Serializable;
import java.util.ArrayList;

public class VCSPSessionResult implements Serializable {
    public long expireIn;
    public long expireTime;
    public ArrayList<Cookie> cookies;

    /**
     * Static nested class, so a cookie is created and serialized without needing an enclosing
     * session instance.
     */
    public static class Cookie implements Serializable {
        public String name;
        public String value;
        public String domain;
        public String path;
        public String secure;// 是否安全
        public String httpOnly;
        public String expireIn;
        public String expireTime;
    }
}
