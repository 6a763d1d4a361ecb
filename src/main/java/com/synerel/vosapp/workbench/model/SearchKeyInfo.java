/*
 * Holds a search keyword and a search type. The setters assign directly, and the fields are also
 * public.
 */
package com.synerel.vosapp.workbench.model;

public class SearchKeyInfo {
    public String mKeyword;
    public String mSearchType;

    public void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    public void setSearchType(String mSearchType) {
        this.mSearchType = mSearchType;
    }
}
