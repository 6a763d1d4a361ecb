/*
 * Record for technical monitor events, filled field by field by CpUserMonitor, with a reflective
 * toString that CpUserMonitor logs in debug mode.
 */
package com.ralvevo.jalsalia.commons.logger.param;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.lang.reflect.Field;

/**
 * 类名称 ： LMonitorParam
 * 类描述 ： 技术监控日志埋点实体类
 */
public class LMonitorParam extends LBaseParam {
    public String user_id;
    public String mars_cid;
    /**
     * app_name, os_version and app_version hide the same-named LBaseParam fields, so assignments
     * through an LMonitorParam reference land here while the base copies keep their constructor
     * values.
     */
    public String app_name;
    public String app_type;
    public String app_platform;
    public String model;
    public String os_version;
    public String network;
    public String monitor_name;
    public String monitor_data;

    /**
     * 扩展日志参数
     */
    public String monitor_ext;

    public String monitor_time;

    public String latitude;//纬度

    public String longitude;//经度

    public String rom;

    public String app_version;


    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Only fields declared in the runtime class are listed, so inherited ones such as
        // session_id and service are left out. With the 16 fields here, one newline follows the
        // tenth entry, and every entry ends with a comma.
        Field[] fields = this.getClass().getDeclaredFields();
        stringBuffer.append(this.getClass().getSimpleName());
        stringBuffer.append("{");
        for (int i = 0; i < fields.length; i++) {
            try {
                stringBuffer.append(fields[i].getName());
                stringBuffer.append("=");
                stringBuffer.append(fields[i].get(this));
                stringBuffer.append(",");

                if ((i + 1) % 10 == 0) {
                    stringBuffer.append("\n");
                }
            } catch (IllegalAccessException e) {
                MyLog.error(this.getClass(), e);
            }
        }
        stringBuffer.append("}").append("//end ").append(this.getClass().getSimpleName());
        return stringBuffer.toString();
    }

}
