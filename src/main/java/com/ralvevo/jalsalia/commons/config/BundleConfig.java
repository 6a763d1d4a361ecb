/*
 * Installs plug-in bundles on demand and tracks each bundle's install state in a static map keyed
 * by package name. installBundle reads the state, marks the bundle as installing, builds it by
 * reflection through instanceBundle, runs its vipBundleInit and marks it installed. getInstance
 * must run before any other member, because it is what creates the state map. clearBundleInited
 * wipes all states so every bundle can be installed again.
 */
package com.ralvevo.jalsalia.commons.config;

import android.content.Context;

import com.ralvevo.jalsalia.commons.AppCoreUtils;
import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.VipBundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BundleConfig {

    /**
     * Install states stored in sBundleMap; a package with no entry counts as STATE_UNINSTALL.
     */
    private static final int STATE_INSTALLED = 3;
    private static final int STATE_INSTALLING = 2;
    private static final int STATE_UNINSTALL = 1;
    private static BundleConfig sInstance;
    /**
     * Created together with sInstance in getInstance; shared by all callers, so it is a
     * ConcurrentHashMap.
     */
    private static Map<String, Integer> sBundleMap;

    /**
     * Maps a missing entry to STATE_UNINSTALL, so a bundle never seen before is treated as ready
     * to install.
     */
    private int getBundleState(String packageName) {
        Integer state = sBundleMap.get(packageName);
        return state == null ? STATE_UNINSTALL : state;
    }

    public static synchronized BundleConfig getInstance() {
        if (sInstance == null) {
            sInstance = new BundleConfig();
            sBundleMap = new ConcurrentHashMap<String, Integer>();
        }
        return sInstance;
    }

    /**
     * Loads the class "<packageName>.FakeApplication" from the current thread's context class
     * loader. It instantiates the class through its no-argument constructor only when it
     * implements VipBundle. A missing class, a failing constructor or any other exception is
     * logged and yields null, so callers must check the result.
     */
    private static VipBundle instanceBundle(String packageName) {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        String className = packageName + ".FakeApplication";
        VipBundle bundle = null;
        try {
            Class<?> clazz = classLoader.loadClass(className);
            if (AppCoreUtils.isInterfaceOf(clazz, VipBundle.class)) {
                bundle = (VipBundle) clazz.newInstance();
            }
        } catch (Exception e) {
            MyLog.error(BundleConfig.class, e.toString());
        }
        return bundle;
    }

    private void setBundleState(String packageName, int state) {
        sBundleMap.put(packageName, state);
    }


    /**
     * Removes every recorded state, so the next installBundle call for any package runs its init
     * again.
     */
    public void clearBundleInited() {
        MyLog.info(BundleConfig.class, "clear bundle info");
        sBundleMap.clear();
    }

    /**
     * Synchronized, so two threads cannot both pass the state check for the same package and run
     * its init twice. Packages that are installed or still installing return at once.
     */
    public synchronized void installBundle(String bundlePackageName, Context app) throws Exception {
        MyLog.info(BundleConfig.class, "install bundle name = " + bundlePackageName);
        int state = getBundleState(bundlePackageName);
        if (STATE_INSTALLED == state || STATE_INSTALLING == state) {
            MyLog.info(BundleConfig.class, bundlePackageName + " install state = " + state + " return");
            return;
        }

        try {
            // Marked before the init runs, so a repeat call made while the init is in progress
            // returns early instead of starting it again.
            setBundleState(bundlePackageName, STATE_INSTALLING);
            MyLog.info(BundleConfig.class, "start install bundle name = " + bundlePackageName);
            VipBundle bundle = instanceBundle(bundlePackageName);
            if (bundle != null) {
                bundle.vipBundleInit(app);
                MyLog.info(BundleConfig.class, "finish install bundle name = " + bundlePackageName);
                setBundleState(bundlePackageName, STATE_INSTALLED);
            }
        } catch (Exception e) {
            // On a failing init the state goes back to uninstalled, so a later call can retry; the
            // exception is then rethrown to the caller.
            setBundleState(bundlePackageName, STATE_UNINSTALL);
            MyLog.error(BundleConfig.class, e.toString());
            throw e;
        }
    }
}
