/*
 * Event carrying a BasicInfo in a public field that senders set directly.
 */
package com.synerel.vosapp.commons.logic.event;

import com.synerel.vosapp.commons.logic.model.BasicInfo;

public class SwitchStoreEvent {
    public BasicInfo basicInfo;
}
