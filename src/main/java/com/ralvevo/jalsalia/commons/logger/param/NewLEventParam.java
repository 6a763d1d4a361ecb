/*
 * Adds two public fields to LEventParam; activity_param accepts any object type.
 */
package com.ralvevo.jalsalia.commons.logger.param;

/**
 * 点击/曝光事件记录：用activity_id、activity_param代替activity、activity_propety
 */
public class NewLEventParam extends LEventParam {
    public String activity_id;
    public Object activity_param;
}
