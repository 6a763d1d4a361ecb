/*
 * Holds a bizCode string, an int type and a dt string.
 */
package com.synerel.vosapp.commons.logic.model;

public class CustomProperty {
    public String bizCode;
    public int type;
    public String dt;
}
