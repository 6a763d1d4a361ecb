/*
 * Serializable holder whose single public field, edata, carries the encrypted payload of a
 * response.
 */
package com.ralvevo.jalsalia.commons.api.rest;

import com.ralvevo.jalsalia.commons.model.IKeepProguard;

import java.io.Serializable;

/**
 * 加密接口统一返回数据结构
 * Result
 */
public class EncryptResult implements Serializable, IKeepProguard {

    public String edata;

}
