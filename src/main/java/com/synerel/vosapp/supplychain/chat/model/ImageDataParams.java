/*
 * Holds one image file value as a string.
 */
package com.synerel.vosapp.supplychain.chat.model;

public class ImageDataParams {

    public String file;

}
