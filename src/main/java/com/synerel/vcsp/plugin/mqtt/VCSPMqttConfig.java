/*
 * Serializable holder for a push-open switch and a list of broker addresses, set once in the
 * constructor and only read afterwards.
 */
package com.synerel.vcsp.plugin.mqtt;

import java.io.Serializable;

public class VCSPMqttConfig implements Serializable {

    private String[] ipList;

    private boolean isPushOpen;

    public VCSPMqttConfig(boolean isPushOpen, String[] ipList) {
        this.isPushOpen = isPushOpen;
        this.ipList = ipList;
    }

    public String[] getIpList() {
        return ipList;
    }

    public boolean isPushOpen() {
        return isPushOpen;
    }

}
