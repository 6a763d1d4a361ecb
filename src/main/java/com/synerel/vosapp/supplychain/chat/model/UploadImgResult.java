package com.synerel.vosapp.supplychain.chat.model;

/**
 * Reports upload success along with a data string.
 */
public class UploadImgResult {

    public boolean success;

    public String data;
}
