package com.synerel.vcsp.plugin.mqtt;

import android.text.TextUtils;

/**
 * Picks the MQTT server: the servers of the list in turn, so that a failed one is followed by the
 * next.
 */
public class IpProvider {

    private static final int DEFAULT_PORT = 1883;
    private static final IpProvider INSTANCE = new IpProvider();
    private int next = 0;

    public static IpProvider getInstance() {
        return INSTANCE;
    }

    /**
     * @param ipList entries "host", "host:port" or "tcp://host:port" / "ssl://host:port"
     * @return the next server, null for an empty list
     */
    public synchronized IpItem select(String[] ipList) {
        if (ipList == null || ipList.length == 0) {
            return null;
        }
        for (int i = 0; i < ipList.length; i++) {
            String entry = ipList[next++ % ipList.length];
            if (!TextUtils.isEmpty(entry)) {
                return IpItem.parse(entry.trim());
            }
        }
        return null;
    }

    public static class IpItem {
        public String host;
        public int port;
        /** the broker URI for MqttClient, such as tcp://host:1883 */
        public String uri;

        static IpItem parse(String entry) {
            IpItem item = new IpItem();
            String scheme = "tcp";
            String rest = entry;
            int sep = entry.indexOf("://");
            if (sep > 0) {
                scheme = entry.substring(0, sep);
                rest = entry.substring(sep + 3);
            }
            int colon = rest.lastIndexOf(':');
            item.port = DEFAULT_PORT;
            item.host = rest;
            if (colon > 0) {
                try {
                    item.port = Integer.parseInt(rest.substring(colon + 1));
                    item.host = rest.substring(0, colon);
                } catch (NumberFormatException e) {
                    item.host = rest;
                }
            }
            item.uri = scheme + "://" + item.host + ":" + item.port;
            return item;
        }
    }
}
