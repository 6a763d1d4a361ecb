/*
 * Generic REST result holding an integer code, a typed payload, a message and a business code.
 */
package com.synerel.vcsp.common.model;

public class VCSPRestResult<T> {
    public int code;
    public T data;
    public String msg;
    public String bizcode;
}
