package com.ralvevo.jalsalia.commons.model;

/**
 * One stored cookie, as the okhttp3 Cookie list is saved to preferences (same field names, so a
 * stored list reads back and is written again unchanged).
 */
public class CookieModel {
    public String name;
    public String value;
    public long expiresAt;
    public String domain;
    public String path;
    public boolean secure;
    public boolean httpOnly;
    public boolean persistent;
    public boolean hostOnly;
}
