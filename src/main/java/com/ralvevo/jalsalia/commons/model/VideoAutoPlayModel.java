/*
 * Plain holder of three public strings, extending KeepProguardModel unchanged.
 */
package com.ralvevo.jalsalia.commons.model;

public class VideoAutoPlayModel extends KeepProguardModel {
    public String videoPlayType;
    public String name;
    public String tips;
}
