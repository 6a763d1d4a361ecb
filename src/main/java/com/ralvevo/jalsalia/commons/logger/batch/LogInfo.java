/*
 * A plain record with public mutable fields and no logic of its own.
 */
package com.ralvevo.jalsalia.commons.logger.batch;

/**
 * 一条缓存的日志：data为url参数串，extra为发送选项，times为重试次数，sending为发送中标记
 */
public class LogInfo {
    public long id;
    public String data;
    public String extra;
    public int times;
    public int sending;
}
