/*
 * Stand-in for the Xiaomi push SDK (not served here). No MiPush service on this host: registration gets no answer, as on a device without it.
 */
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
