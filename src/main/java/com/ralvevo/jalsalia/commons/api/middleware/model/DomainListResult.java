/*
 * Serializable holder for a version number and a list of domain mappings. getDomains and
 * setDomains read and write the mappings field.
 */
package com.ralvevo.jalsalia.commons.api.middleware.model;

import java.io.Serializable;
import java.util.ArrayList;

public class DomainListResult implements Serializable {

    private int version;

    private ArrayList<DomainResult> mappings;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up here.
     */
    public ArrayList<DomainResult> getDomains() {
        return mappings;
    }

    public int getVersion() {
        return version;
    }

    public void setDomains(ArrayList<DomainResult> mappings) {
        this.mappings = mappings;
    }

    public void setVersion(int version) {
        this.version = version;
    }

}
