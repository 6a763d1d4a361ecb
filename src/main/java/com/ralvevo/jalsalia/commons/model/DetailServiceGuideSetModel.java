/*
 * Plain holder of two public strings, extending KeepProguardModel unchanged.
 */
package com.ralvevo.jalsalia.commons.model;

public class DetailServiceGuideSetModel extends KeepProguardModel {
    public String content;
    public String time;
}
