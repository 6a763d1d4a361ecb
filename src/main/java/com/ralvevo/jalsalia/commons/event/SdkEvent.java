/*
 * Groups event payloads as static nested classes; both are Serializable, one carrying no data and
 * the other an action id plus a message.
 */
package com.ralvevo.jalsalia.commons.event;

import java.io.Serializable;

public class SdkEvent {

    public static class UserTokenInvalidEvent implements Serializable {

    }

    /**
     * 营销Action包含提示消息处理
     */
    public static class TapReasonActionEvent implements Serializable {
        public long actionId;
        public String msg;

        public TapReasonActionEvent(long actionId, String msg) {
            this.actionId = actionId;
            this.msg = msg;
        }
    }
}
