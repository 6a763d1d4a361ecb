package com.ralvevo.jalsalia.commons.logger.param;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.lang.reflect.Field;

/**
 * API call log record. The durations are milliseconds; the rest are strings or int flags.
 */
public class LApiParam extends LBaseParam {
    public String domain;//主域名
    public String api_name;//请求的接口，如 mobile.jalsalia.wap_product_getshowdetail
    public String request_time;//发送请求时间，如2015-12-04 10:07:09.21
    public String request_url;//完整URL
    public String status;//大接口有SUCCESS与ERROR两种状态，成功返回201,其它为出错
    public String msg;//错误信息的概要，如 ERROR
    public String detail_msg;//buffalo.502=出错时的信息，如 JSON解析出错
    public String response_time;//收到响应时间，如2015-12-04 10:07:09.21
    public String preload_code;//接口返回的预处理错误码,如EVN_GET_PRODUCT_ERROR
    public String rpc_status;//RPC调用status：rpc=响应里的code，如/-1 接口调用失败,1 接口返回错误: service传递的code=outstock,0 接口返回错误:service未传递curg dode
    public String service_code;//状态码: 0, 1, 3000000
    public String original_code;//只在大接口缓存时buffalo.ResponseInfo.original_code=响应里的code，如401,501,502,505
    public String retry_times;//重试次数
    public long request_duration;//客户端请求持续时间 (ms)
    public long response_duration;//客户端接收耗时 (ms)
    public long serve_duration;//服务端处理耗时 (ms)
    public long fetch_duration;//含接口组数据解析，一次调用耗时 (ms)
    public String one_request_time;//前端含多个接口调用场景，多个接口共同返回时长 如 10.1(ms)
    public long dns_duration;//dns解析时长 (ms)
    public long connect_duration;//连接超时时长 (ms)
    public long secure_duration;//https连接建立时长 (ms)
    public String page_id;// 页面ID
    public String response;//接口响应内容,如 ret={retCode:0,retData:[xxx]}
    /**
     * volatile makes a write from one thread visible to readers on other threads.
     */
    public volatile String mapi_ip;//MAPI端服务ip:端口
    public volatile String dns_ip;//dnsip
    public int network_mark;//网络标识
    public String app_name;//appname名称
    public String app_version;//如 3.1.2
    public String service_providers;//网络运营商
    public String network;//网络类型
    public int disable_domain;//是否强制调用IP
    public int sampling_hit;//是否命中抽样返回1命中，2未命中
    public int enable_routing;//1智能降级，2新ip，3老ip
    public int cpu_support;//是否支持armeabi-v7a
    public String preload_url;//预加载地址

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // getDeclaredFields returns only fields declared in LApiParam, so inherited LBaseParam
        // fields such as mid and session_id are not printed.
        Field[] fields = this.getClass().getDeclaredFields();
        stringBuffer.append(this.getClass().getSimpleName());
        stringBuffer.append("{");
        for (int i = 0; i < fields.length; i++) {
            try {
                stringBuffer.append(fields[i].getName());
                stringBuffer.append("=");
                // An access failure is logged and the loop goes on to the next field, so one bad
                // field does not stop the dump.
                stringBuffer.append(fields[i].get(this));
                stringBuffer.append(",");

                // A newline goes after every tenth field, e.g. after the 10th and the 20th.
                if ((i + 1) % 10 == 0) {
                    stringBuffer.append("\n");
                }
            } catch (IllegalAccessException e) {
                MyLog.error(this.getClass(), e);
            }
        }
        // The output ends with "}//end LApiParam", or the runtime subclass name.
        stringBuffer.append("}").append("//end ").append(this.getClass().getSimpleName());
        return stringBuffer.toString();
    }
}
