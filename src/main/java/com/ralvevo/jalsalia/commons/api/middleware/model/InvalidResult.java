package com.ralvevo.jalsalia.commons.api.middleware.model;

/**
 * The code of a reply, read to tell whether the user token is no longer valid ("401").
 */
public class InvalidResult {
    private String code;

    public String getCode() {
        return code;
    }
}
