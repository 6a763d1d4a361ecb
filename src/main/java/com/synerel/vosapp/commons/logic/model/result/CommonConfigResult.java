/*
 * Result holder carrying the configuration parameters the client needs as a single string.
 */
package com.synerel.vosapp.commons.logic.model.result;

public class CommonConfigResult {
    //客户端需要的配置参数
    public String confInfo;
}
