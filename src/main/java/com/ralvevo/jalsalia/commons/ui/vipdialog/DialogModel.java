/*
 * Serializable holder whose public String fields describe one dialog entry, with no behaviour of
 * its own.
 */
package com.ralvevo.jalsalia.commons.ui.vipdialog;

import java.io.Serializable;

public class DialogModel implements Serializable{
    public String id;
    public String name;
    public String type;
    public String url;
    public String priority;
    public String dismissLatency;
    public String autoDismiss;
    public String scenes;
}
