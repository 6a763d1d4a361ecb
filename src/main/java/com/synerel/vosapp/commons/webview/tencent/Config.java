package com.synerel.vosapp.commons.webview.tencent;

import android.app.Activity;
import android.content.Context;

import org.apache.cordova.AllowList;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The Cordova settings of the app: the plug-ins of res/xml/config.xml (read by Cordova's
 * ConfigXmlParser, once per process) and the white list of origins that may use the bridge.
 */
public class Config {

    private static ConfigXmlParser parser;
    private static final AllowList whiteList = new AllowList();
    private static boolean whiteListSet = false;

    private Config() {
    }

    public static synchronized void init(Context context) {
        if (parser == null && context != null) {
            ConfigXmlParser p = new ConfigXmlParser();
            p.parse(context instanceof Activity ? context : context.getApplicationContext() != null ? context.getApplicationContext() : context);
            parser = p;
        }
    }

    /**
     * @param origin      a URL pattern such as "https://*.shop.example/*" or a host
     * @param subdomains  whether sub-domains of the host match too
     */
    public static synchronized void addWhiteListEntry(String origin, boolean subdomains) {
        if (origin == null || origin.length() == 0) {
            return;
        }
        whiteList.addAllowListEntry(origin, subdomains);
        whiteListSet = true;
    }

    public static synchronized boolean isUrlWhiteListed(String url) {
        return url != null && whiteList.isUrlAllowListed(url);
    }

    /**
     * True once a screen has set white-list entries; until then pages are checked by the plug-ins
     * themselves.
     */
    public static synchronized boolean hasWhiteList() {
        return whiteListSet;
    }

    public static synchronized List<PluginEntry> getPluginEntries() {
        return parser == null ? new ArrayList<PluginEntry>() : parser.getPluginEntries();
    }
}
