/*
 * Serializable response wrapper holding an integer status code and, as its data payload, the
 * versioned list of domain mappings.
 */
package com.ralvevo.jalsalia.commons.api.middleware.model;

import java.io.Serializable;

public class HostRouterResult implements Serializable {

    private int code;

    private DomainListResult data;

    public int getCode() {
        return code;
    }

    public DomainListResult getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DomainListResult data) {
        this.data = data;
    }

}
