/*
 * Holds a file name and its URL as two public, mutable string fields.
 */
package com.synerel.vosapp.commons.logic.model;

public class Attachment {
    public String fileName;
    public String url;
}
