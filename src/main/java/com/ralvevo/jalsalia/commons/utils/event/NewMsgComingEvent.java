package com.ralvevo.jalsalia.commons.utils.event;

import java.io.Serializable;

/**
 * 推送通知有新消息（可跨进程发送）
 */
public class NewMsgComingEvent implements Serializable {
}
