package com.ralvevo.jalsalia.push.mqtt;

import android.content.Context;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushIpPool {
    private static PushIpPool instance = new PushIpPool();
    /**
     * Static, so every caller shares it; it is reloaded and reshuffled each time a cycle starts at
     * index 0.
     */
    private static ArrayList<String> ipList = new ArrayList();
    private Context context;
    /**
     * Index of the next list address to hand out; 0 marks the start of a cycle, which triggers the
     * reload and shuffle in nextEndpoint.
     */
    private int ipIndex = 0;

    public static String defaultHost = "gw.push.example";
    public static String port = "18080";

    static {
        ipList.add("203.0.113.156");
        ipList.add("203.0.113.157");
    }

    public static class IpItem {
        public String address;
        /**
         * Set by nextEndpoint: 0 for a list address other than the last, 1 for the last list
         * address, 2 for the default host or a failed lookup.
         */
        public int type;
        public String ipList;

        public IpItem(String address, int type, String ipList) {
            this.address = address;
            this.type = type;
            this.ipList = ipList;
        }
    }

    private PushIpPool() {
    }

    public static PushIpPool getInstance() {
        return instance;
    }

    private void loadIpsFromPrefs() {
        String saveIps = CommonPreferencesUtils.getValueByKey("push_ip_list", String.class);
        boolean foundNewIp = false;

        // Saved entries replace the list only if at least one is a valid IPv4 address not already
        // listed; otherwise nothing changes. Example: with "x,y" saved and y new and valid, the
        // list is cleared and each of x and y that passes the regex is added once.
        if (!TextUtils.isEmpty(saveIps)) {
            String[] array = saveIps.split(",");
            if (array != null && array.length > 0) {
                // 存在新的有效IP时，先清空默认列表
                for (int i = 0; i < array.length; i++) {
                    if (!TextUtils.isEmpty(array[i]) && !ipList.contains(array[i])) {
                        if (isIpAddress(array[i])) {
                            foundNewIp = true;
                            break;
                        }
                    }
                }

                if (foundNewIp) {
                    ipList.clear();
                }
                for (int i = 0; i < array.length; i++) {
                    if (!TextUtils.isEmpty(array[i]) && !ipList.contains(array[i])) {
                        if (isIpAddress(array[i])) {
                            ipList.add(array[i]);
                        }
                    }
                }
            }
        }

    }

    private boolean isIpAddress(String ipAddr) {
        try {
            String regex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(ipAddr);
            return matcher.matches();
        } catch (Exception e) {
            MyLog.error(PushIpPool.class, "isIpAddress error",e);
            return false;
        }

    }

    public IpItem nextEndpoint() {

        int via = 0;
        String address = null;
        if (ipIndex == 0) { // first time
            loadIpsFromPrefs();
            if (ipList.size() > 0) {
                Collections.shuffle(ipList);
            }
        }
        // With two listed addresses, calls go: index 0 gives the first (type 0), index 1 gives the
        // second (type 1), index 2 gives the default host (type 2) and resets to 0. An empty list
        // yields the default host on every call.
        if (ipIndex >= ipList.size()) { // use default this time
            address = defaultHost;
            ipIndex = 0;
            via = 2;
        } else { // use ip this time
            address = defaultHost;
            try {
                address = ipList.get(ipIndex);
                if (ipIndex == ipList.size() - 1) {
                    via = 1; // last one this time
                }
                ipIndex++;
            } catch (Exception e) {
                via = 2; // 取IP失败，仍使用默认地址
                MyLog.error(PushIpPool.class, e);
            }
        }

        if (address != null) {
            address = "tcp://" + address + ":" + port;
        }
        return new IpItem(address, via, ipList.toString());
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
