/*
 * Serializable pairing of one host with its list of service names. getHost and getServices read
 * the domain and list fields.
 */
package com.ralvevo.jalsalia.commons.api.middleware.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DomainResult implements Serializable {

    private String domain;

    private ArrayList<String> list;

    public String getHost() {
        return domain;
    }

    public ArrayList<String> getServices() {
        return list;
    }

    public void setHost(String domain) {
        this.domain = domain;
    }

    public void setServices(ArrayList<String> list) {
        this.list = list;
    }

}
