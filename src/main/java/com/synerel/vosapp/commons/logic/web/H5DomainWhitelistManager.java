/*
 * Decides whether a URL may use Cordova or counts as whitelisted, using a host suffix rule, a
 * shared map of entries and a fixed host set. The map is static state. reloadWhitelist fills it on
 * a background thread from the JSON text saved by saveWhitelist or, failing that, from an assets
 * file, and addWhiteDomain can add to it. Saving and loading are separate steps: saveWhitelist
 * only writes preferences, and the map changes only when reloadWhitelist runs. getInstance exposes
 * the single instance behind H5DomainWhitelistManagerProxy.
 */
package com.synerel.vosapp.commons.logic.web;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.StringHelper;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.ralvevo.jalsalia.commons.utils.proxy.H5DomainWhitelistManagerProxy;
import com.google.gson.Gson;

import bolts.Task;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class H5DomainWhitelistManager implements H5DomainWhitelistManagerProxy {
    public static final String TAG = "H5DomainWhitelist";
    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final H5DomainWhitelistManager INSTANCE = new H5DomainWhitelistManager();

    public static final String PREFERENCE_NAME = "H5DomainWhitelist";
    /**
     * Keys for the saved whitelist JSON, its md5 string and the save time in milliseconds, all
     * kept in the H5DomainWhitelist preference file.
     */
    public static final String PREFERENCE_H5DOMAIN_WHITE_LIST_VALUE_NEW = "preference_h5domain_white_list_value_new";
    public static final String PREFERENCE_H5DOMAIN_WHITE_LIST_MD5_NEW = "preference_h5domain_white_list_md5_new";
    public static final String PREFERENCE_H5DOMAIN_WHITE_LIST_DATE_NEW = "preference_h5domain_white_list_date_new";

    public static final String BROADCAST_H5DOMAIN_WHITELIST_CHANGED = "com.ralvevo.jalsalia.BROADCAST_H5DOMAIN_WHITELIST_CHANGED";

    public static final String ASSETS_FILE_NAME = "urlCpWhiteList.json";

    /**
     * Maps each host to its entry and is shared by all callers; the synchronized wrapper guards
     * single calls, and reloadWhitelist locks it to replace the whole content in one step.
     */
    private static Map<String, DomainWhitelistEntry> h5DomainCordovaMap = Collections.synchronizedMap(new HashMap<String, DomainWhitelistEntry>(400));
    /**
     * Consulted only by checkDomainInWhitelistAndSendLogIfNess, after the map; repeated literals
     * collapse to one element in the HashSet.
     */
    private static final Set<String> builtInDomains = Collections.synchronizedSet(new HashSet<String>(Arrays.asList(new String[]{
            "400.shop.example",
            "act.shop.example",
            "ap.shop.example",
            "app.shop.example",
            "bakh5.shop.example",
            "bakmst.shop.example",
            "baoxian-act.shop.example",
            "baoxian.shop.example",
            "captcha.shop.example",
            "cashier.shop.example",
            "click.union.shop.example",
            "defend.shop.example",
            "detail.shop.example",
            "discovery.shop.example",
            "dmp-data.shop.example",
            "dmp-media.shop.example",
            "err.shop.example",
            "fancy.shop.example",
            "fp.shop.example",
            "gold-repo.shop.example",
            "grcredit.shop.example",
            "h5-jz.shop.example",
            "h5.shop.example",
            "h5rsc-ssl.shop.example",
            "h5rsc.shop.example",
            "h5rsc.shop.example",
            "h5rsc.shop.example",
            "houyi.shop.example",
            "iclub.shop.example",
            "ics.shop.example",
            "ics.shop.example",
            "jrapp.shop.example",
            "list.shop.example",
            "m.shop.example",
            "magazine.shop.example",
            "mapi-discovery.shop.example",
            "mbx.shop.example",
            "mchat-front.shop.example",
            "mcp.shop.example",
            "mfund.shop.example",
            "mjr.shop.example",
            "mjrcoupon.shop.example",
            "mjrhd.shop.example",
            "mjrhd.shop.example",
            "mlc.shop.example",
            "mlogin.shop.example",
            "mlq.shop.example",
            "mst-admin.shop.shop.example",
            "mst-gd15-cm.shop.example",
            "mst-gd15-ct.shop.example",
            "mst-gd15-cu.shop.example",
            "mst-gd9-cm.shop.example",
            "mst-gd9-ct.shop.example",
            "mst-gd9-cu.shop.example",
            "mst-js2-cm.shop.example",
            "mst-js2-ct.shop.example",
            "mst-js2-cu.shop.example",
            "mst.shop.example",
            "mstats.shop.example",
            "mvpal.shop.example",
            "mxfd.shop.example",
            "mxjd.shop.example",
            "myi.shop.example",
            "myvpal.shop.example",
            "npay.shop.example",
            "nzdz.shop.example",
            "one.shop.example",
            "pay.shop.example",
            "q.shop.example",
            "rank.shop.example",
            "safe.shop.example",
            "shp.shop.example",
            "survey.shop.example",
            "try.shop.example",
            "vclub.shop.example",
            "shoprun-api.shop.example",
            "viva-128.shop.example",
            "viva-419.shop.example",
            "viva-718.shop.example",
            "viva-osc-api.shop.example",
            "viva.shop.example",
            "vpal.shop.example",
            "vpal.shop.example",
            "vpalact.shop.example",
            "vpalact.shop.example",
            "wj.shop.example",
            "wjr.shop.example",
            "www.shop.example",
            "wx-act1.shop.example",
            "wx-act2.shop.example",
            "wxk.shop.example",
            "xfd-repayment.shop.example",
            "zhibo-api.shop.example",
            "ztg.shop.example",
    })));

    private H5DomainWhitelistManager() {
    }

    private boolean checkDomainIsCrop(String host) {
        // The leading dot is required: "m.shop.example" matches, while "shop.example" and
        // "myshop.example" do not; each hit is logged.
        if (host != null && host.endsWith(".shop.example")) {
            MyLog.info(H5DomainWhitelistManager.class, "checkDomainIsCrop hit 'shop.example'");
            return true;
        }
        return false;
    }

    public static H5DomainWhitelistManager getInstance() {
        return INSTANCE;
    }

    @NonNull
    private VipPreference newVipPreference() {
        // Builds a new VipPreference over the same named file on each call; none is cached.
        return new VipPreference(CommonsConfig.getInstance().getContext(), PREFERENCE_NAME);
    }

    public void addWhiteDomain(String domain) {
        // An existing entry gets both flags set to "1"; otherwise a new entry is stored. Entries
        // added here last only until the next reloadWhitelist clears the map.
        if (h5DomainCordovaMap != null) {
            DomainWhitelistEntry domainWhitelistEntry = h5DomainCordovaMap.get(domain);
            if (domainWhitelistEntry != null) {
                domainWhitelistEntry.setComdomain("1");
                domainWhitelistEntry.setCordova("1");
            } else {
                domainWhitelistEntry = new DomainWhitelistEntry(domain, "1", "1");
                h5DomainCordovaMap.put(domain, domainWhitelistEntry);
            }
        }
    }

    @Override
    public boolean checkDomainCanInvokeCordova(String url) {
        try {
            // Only strings starting with "http" are parsed; others, and such strings whose scheme
            // is neither http nor https, fall through to the last return.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                // URI.create throws IllegalArgumentException on malformed input, which the catch
                // turns into false.
                final URI uri = URI.create(url);
                String scheme = uri.getScheme();
                if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                    String host = uri.getHost();
                    if (TextUtils.isEmpty(host)) {
                        return false;
                    }
                    // Any host under the suffix is allowed before the map is read, whatever its
                    // entry says.
                    if (checkDomainIsCrop(host)) {
                        return true;
                    }

                    DomainWhitelistEntry domainWhitelistEntry = h5DomainCordovaMap.get(host);
                    return domainWhitelistEntry != null && "1".equals(domainWhitelistEntry.getCordova());
                }
            }
        } catch (Exception e) {
            MyLog.error(H5DomainWhitelistManager.class, "error: ", e);
            return false;
        }
        // Reached for empty input, which is allowed, and for non-http strings, which pass only as
        // files under the app's h5 directory.
        return TextUtils.isEmpty(url) || isLocalH5Page(url);
    }

    private boolean isLocalH5Page(String url) {
        Uri uri = Uri.parse(url);
        // Anything that is not a file URI with a path is rejected.
        if (!"file".equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(uri.getPath())) {
            return false;
        }
        try {
            String h5Dir = new File(CommonsConfig.getInstance().getContext().getFilesDir(), "h5").getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links, so "files/h5/../other" lands
            // outside and fails; appending the separator stops a sibling such as "files/h5x" from
            // matching, and the h5 directory itself is rejected too.
            return new File(uri.getPath()).getCanonicalPath().startsWith(h5Dir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean checkDomainExisted(String domain) {
        // Only the key's presence matters here; unlike checkDomainCanInvokeCordova, the entry's
        // flags are not read.
        if (checkDomainIsCrop(domain)) {
            return true;
        }

        if (h5DomainCordovaMap == null) {
            return false;
        }
        return h5DomainCordovaMap.containsKey(domain);
    }

    /**
     * 不在白名单中的http(s)域名会上报并返回false，其余情况返回true
     */
    public boolean checkDomainInWhitelistAndSendLogIfNess(String url) {
        try {
            // Non-http strings, unparsable URLs (through the catch) and an empty host all return
            // true; only http(s) hosts found in none of the three sources return false.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                final URI uri = URI.create(url);
                String scheme = uri.getScheme();
                if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                    String host = uri.getHost();
                    if (TextUtils.isEmpty(host)) {
                        return true;
                    }
                    if (checkDomainExisted(host)) {
                        return true;
                    }
                    // Runs after checkDomainExisted, so a host passes if the suffix rule, the map
                    // or this set accepts it.
                    if (builtInDomains != null && !builtInDomains.isEmpty() && builtInDomains.contains(host)) {
                        return true;
                    }
                    sendCp(host, url, true);
                    MyLog.info(TAG, "url not in whitelist, switch is true, url: " + url + ", process: " + android.os.Process.myPid());
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public long getWhitelistDate() {
        // Returns 0 until a whitelist has been saved.
        return newVipPreference().getPrefLong(PREFERENCE_H5DOMAIN_WHITE_LIST_DATE_NEW, 0);
    }

    public String getWhitelistMd5() {
        // Returns an empty string until a whitelist has been saved.
        return newVipPreference().getPrefString(PREFERENCE_H5DOMAIN_WHITE_LIST_MD5_NEW, "");
    }

    public String getWhitelistText() {
        return newVipPreference().getPrefString(PREFERENCE_H5DOMAIN_WHITE_LIST_VALUE_NEW, "");
    }

    public void reloadWhitelist() {
        String processName = SDKUtils.getCurProcessName(CommonsConfig.getInstance().getApp());
        // Reloads only in the process named like the package or in one whose name ends with ":h5";
        // an unknown process name skips the reload.
        if (TextUtils.isEmpty(processName) ||
                (!processName.equals(CommonsConfig.getInstance().getApp().getPackageName())
                        && !processName.endsWith(":h5"))) {
            return;
        }

        // Parsing and the map swap run on a bolts background thread, so this method returns before
        // the map changes.
        Task.callInBackground(new Callable() {
            @Override
            public Object call() {
                MyLog.info(TAG, "start reload whitelist. process: " + android.os.Process.myPid());

                WhitelistResponse response = null;
                // The saved text is tried first; unparsable JSON is logged and leaves response
                // null, so the asset is tried next.
                String localCityListValue = getWhitelistText();
                Gson gson = new Gson();
                InputStream inputStream = null;

                try {
                    if (!TextUtils.isEmpty(localCityListValue)) {
                        response = gson.fromJson(localCityListValue, WhitelistResponse.class);
                        int size = (response == null || response.getData() == null) ? 0 : response.getData().size();
                        MyLog.info(TAG, "whitelist from api is not empty. it has " + size + " domains, process: " + android.os.Process.myPid());
                    } else {
                        MyLog.info(TAG, "whitelist from api is empty. process: " + android.os.Process.myPid());
                    }
                } catch (Exception ex) {
                    MyLog.error(H5DomainWhitelistManager.class, "failed to load local cities", ex);
                }

                // The bundled asset is used when the saved text is empty, unparsable or has no
                // entries.
                if (response == null || response.getData() == null || response.getData().isEmpty()) {
                    try {
                        inputStream = CommonsConfig.getInstance().getApp().getAssets().open(ASSETS_FILE_NAME);
                        String data = StringHelper.inputStream2String(inputStream);
                        response = gson.fromJson(data, WhitelistResponse.class);
                        if (response == null || response.getData() == null || response.getData().isEmpty()) {
                            MyLog.info(TAG, "whitelist from apk is empty. process: " + android.os.Process.myPid());
                        } else {
                            MyLog.info(TAG, "whitelist from apk is not empty. it has " + response.getData().size() + " domains, process: " + android.os.Process.myPid());
                        }
                    } catch (Exception ex) {
                        MyLog.error(H5DomainWhitelistManager.class, "failed to load local cities", ex);
                    } finally {
                        // The stream is closed whether parsing succeeded or not; an error on close
                        // is ignored.
                        if (!SDKUtils.isNull(inputStream)) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }

                // A parsed response with an empty but non-null list still clears the map; if
                // neither source yields a response with a list, the old map is left as it is.
                if (response != null && response.getData() != null) {
                    // Holding the synchronized map's own lock makes the clear and all puts a
                    // single step, so a concurrent get never sees a half-filled map.
                    synchronized (h5DomainCordovaMap) {
                        h5DomainCordovaMap.clear();
                        for (DomainWhitelistEntry domainWhitelistEntry : response.getData()) {
                            // Entries are keyed by their domain field, so a later entry with the
                            // same domain replaces an earlier one.
                            h5DomainCordovaMap.put(domainWhitelistEntry.getDomain(), domainWhitelistEntry);
                        }
                    }

                    MyLog.info(TAG, "reload whitelist success, process: " + android.os.Process.myPid());
                }

                return null;
            }
        });
    }

    public void saveWhitelist(String md5, String list) {
        VipPreference pref = newVipPreference();
        pref.setPrefString(PREFERENCE_H5DOMAIN_WHITE_LIST_MD5_NEW, md5);
        pref.setPrefString(PREFERENCE_H5DOMAIN_WHITE_LIST_VALUE_NEW, list);
        // The in-memory map is not touched; reloadWhitelist must run afterwards for the saved list
        // to take effect.
        pref.setPrefLong(PREFERENCE_H5DOMAIN_WHITE_LIST_DATE_NEW, System.currentTimeMillis());
    }

    public void sendCp(String domain, String url, boolean switchValue) {
        // Collects host, url and blocked, where blocked is "1" when switchValue is true and "0"
        // otherwise.
        CpProperty cpProperty = new CpProperty();
        cpProperty.put("host", domain);
        cpProperty.put("url", url);
        cpProperty.put("blocked", switchValue ? "1" : "0");
    }
}
