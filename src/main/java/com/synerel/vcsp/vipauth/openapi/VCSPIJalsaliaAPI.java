package com.synerel.vcsp.vipauth.openapi;

import com.synerel.vcsp.vipauth.model.VCSPBaseReq;

/**
 * Obtained from VCSPJalsaliaAPIFactory. The shown implementation treats the isSupport argument as a
 * request type.
 */
public interface VCSPIJalsaliaAPI {
    /**
     * 判断手机中目标应用版本是否支持所传递的请求
     * @return 支持返回true，否则false
     */
    boolean isSupport(int targetVerLeastVersion);


    /**
     * 唤起目标应用执行功能后，回调到传入的Activity中
     *
     * @param req     :请求参数
     * @return true表示请求发送成功
     */
    boolean request(VCSPBaseReq req);


    /**
     *
     * 获得当前交互协议版本号
     */
    String version();
}
