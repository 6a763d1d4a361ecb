/*
 * Holds pid, name, title and url strings plus string lists of permissions, apis, listeners and
 * authors.
 */
package com.synerel.vosapp.commons.logic.model;

import java.util.List;

public class PlugInInfo {

    public String pid;
    public String name;
    public String title;
    public String url;
    public List<String> permissions;
    public List<String> apis;
    public List<String> listeners;
    public List<String> authors;

}
