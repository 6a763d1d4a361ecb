package com.ralvevo.jalsalia.commons.api.rest;

/**
 * Reply of the platform (MAPI) services: an int code, the payload, a message and a business code.
 */
public class RestResult<T> {
    public int code;
    public T data;
    public String msg;
    public String bizcode;
}
