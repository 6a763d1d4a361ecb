/*
 * Dialog settings held as strings; autoDismiss "1" enables timed dismissal, with dismissLatency as
 * the delay in milliseconds.
 */
package com.synerel.vcsp.common.ui.vipdialog;

import java.io.Serializable;

public class VCSPDialogModel implements Serializable
{
    public String id;
    public String type;
    public String autoDismiss;
    public String dismissLatency;
    public String priority;
    public String url;
    public String scenes;
    public String name;
}
