package com.ralvevo.jalsalia.commons.utils.event;

import java.io.Serializable;

/**
 * 网络恢复可用
 */
public class NetWorkSuccess implements Serializable {
}
