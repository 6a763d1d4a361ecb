package com.ralvevo.jalsalia.commons.event;

import java.io.Serializable;

/**
 * 用户令牌已更新（登录、续期后页面需要重载）
 */
public class TokenChangeEvent implements Serializable {
}
