/*
 * Holds one whitelist record: a host name plus two string flags, comdomain and cordova. Gson fills
 * it from the whitelist JSON through WhitelistResponse. The whitelist manager keys its map by
 * domain and grants Cordova access only when cordova equals "1".
 */
package com.synerel.vosapp.commons.logic.web;

import java.io.Serializable;

class DomainWhitelistEntry implements Serializable {
    private String domain;
    private String comdomain;
    private String cordova;

    public DomainWhitelistEntry(String domain, String comdomain, String cordova) {
        this.domain = domain;
        this.comdomain = comdomain;
        this.cordova = cordova;
    }

    public String getComdomain() {
        return comdomain;
    }

    public String getCordova() {
        return cordova;
    }

    public String getDomain() {
        return domain;
    }

    public void setComdomain(String comdomain) {
        this.comdomain = comdomain;
    }

    public void setCordova(String cordova) {
        this.cordova = cordova;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
