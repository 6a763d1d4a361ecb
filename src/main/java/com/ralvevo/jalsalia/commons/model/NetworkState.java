/*
 * Mutable wrapper around a single integer network state code.
 */
package com.ralvevo.jalsalia.commons.model;

/**
 * 网络状态model 封装
 */
public class NetworkState {

    public int state;
}
