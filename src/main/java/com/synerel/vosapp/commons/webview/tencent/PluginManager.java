package com.synerel.vosapp.commons.webview.tencent;

import org.apache.cordova.LOG;
import org.apache.cordova.PluginEntry;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plug-ins of one web view: the services named in config.xml or added by its screen, each created
 * and initialised on first use, and the calls that go to them.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";

    private final CordovaWebView app;
    private final CordovaInterface ctx;
    /** service name to plug-in class name, from config.xml */
    private final Map<String, String> services = new LinkedHashMap<String, String>();
    /** services that the screen adds; they come before those of config.xml */
    private final Map<String, String> addedServices = new LinkedHashMap<String, String>();
    private final List<String> onloadServices = new ArrayList<String>();
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private boolean loaded = false;

    public PluginManager(CordovaWebView app, CordovaInterface ctx) {
        this.app = app;
        this.ctx = ctx;
    }

    /**
     * Drops the plug-ins created so far, reads the services again and creates those marked onload.
     */
    public void init() {
        onDestroy();
        loadPlugins();
        for (String service : new ArrayList<String>(onloadServices)) {
            getPlugin(service);
        }
    }

    private synchronized void loadPlugins() {
        Config.init(app.getContext());
        for (PluginEntry entry : Config.getPluginEntries()) {
            if (entry.pluginClass != null && !services.containsKey(entry.service)) {
                services.put(entry.service, entry.pluginClass);
                if (entry.onload) {
                    onloadServices.add(entry.service);
                }
            }
        }
        loaded = true;
    }

    /**
     * Adds a service of this web view, in place of one of the same name in config.xml.
     */
    public synchronized void addService(String service, String className) {
        addedServices.put(service, className);
        plugins.remove(service);
    }

    /**
     * @return the plug-in of the service, created and initialised on first use; null when the
     *         service is unknown or its class can't be made
     */
    public synchronized CordovaPlugin getPlugin(String service) {
        if (!loaded) {
            loadPlugins();
        }
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = addedServices.containsKey(service) ? addedServices.get(service) : services.get(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                LOG.e(TAG, "Error adding plugin " + className + ".", e);
                return null;
            }
            plugin.initialize(ctx, app);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /**
     * Runs a call from the page; every outcome ends in a result on the callback.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, app);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            LOG.d(TAG, "exec() call to unknown plugin: " + service);
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION));
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        } catch (Exception e) {
            LOG.e(TAG, "Uncaught exception from plugin", e);
            callbackContext.error(e.getMessage());
        }
    }

    public synchronized void onDestroy() {
        plugins.clear();
        services.clear();
        onloadServices.clear();
        loaded = false;
    }
}
