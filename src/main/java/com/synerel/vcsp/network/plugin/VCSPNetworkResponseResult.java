/*
 * Generic response holder adding a typed data field to code and msg.
 */
package com.synerel.vcsp.network.plugin;

/**
 * Description：网络返回体
 */
public class VCSPNetworkResponseResult<T> extends VCSPNetworkBaseResponse {
    public T data;
}
