package com.synerel.vcsp.push.api;

import com.synerel.vcsp.plugin.mqtt.VCSPMqttConfig;

/**
 * Which push channels the app uses: its own MQTT channel (switch and server list, see
 * VCSPMqttConfig) and the vendor channels of Huawei, OPPO and vivo.
 */
public class PushAccount extends VCSPMqttConfig {

    private final boolean huaweiEnabled;
    private final boolean oppoEnabled;
    private final boolean vivoEnabled;

    /**
     * @param ipList the MQTT servers, each "host:port" or a tcp:// or ssl:// URI
     */
    public PushAccount(boolean mqttEnabled, String[] ipList, boolean huaweiEnabled, boolean oppoEnabled, boolean vivoEnabled) {
        super(mqttEnabled, ipList);
        this.huaweiEnabled = huaweiEnabled;
        this.oppoEnabled = oppoEnabled;
        this.vivoEnabled = vivoEnabled;
    }

    public boolean isMqttEnabled() {
        return isPushOpen();
    }

    public boolean isHuaweiEnabled() {
        return huaweiEnabled;
    }

    public boolean isOppoEnabled() {
        return oppoEnabled;
    }

    public boolean isVivoEnabled() {
        return vivoEnabled;
    }
}
