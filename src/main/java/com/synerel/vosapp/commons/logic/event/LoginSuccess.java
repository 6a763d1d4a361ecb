/*
 * Serializable marker event with no fields; its class alone conveys meaning.
 */
package com.synerel.vosapp.commons.logic.event;

import java.io.Serializable;

/**
 * 登录成功
 */
public class LoginSuccess implements Serializable{
    public LoginSuccess() {
    }
}
