/*
 * Wraps a list of Session records in one object.
 */
package com.synerel.vosapp.supplychain.chat.model;

import java.util.List;

public class DeleteSessions {

    public List<Session> list;

}
