/*
 * Gson target for the whitelist JSON, a top-level data array of DomainWhitelistEntry objects;
 * getData stays null when that field is absent.
 */
package com.synerel.vosapp.commons.logic.web;

import java.io.Serializable;
import java.util.List;

class WhitelistResponse implements Serializable {

    private List<DomainWhitelistEntry> data;

    public List<DomainWhitelistEntry> getData() {
        return data;
    }

    public void setData(List<DomainWhitelistEntry> data) {
        this.data = data;
    }
}
