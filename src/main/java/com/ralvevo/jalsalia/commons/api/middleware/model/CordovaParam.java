package com.ralvevo.jalsalia.commons.api.middleware.model;

import java.util.List;

/**
 * One key of a plug-in call's arguments: value for a single value, valueList for a list.
 */
public class CordovaParam {
    public String key;
    public String value;

    public List<String> valueList;
}
