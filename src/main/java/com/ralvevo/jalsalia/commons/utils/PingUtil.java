/*
 * Runs the system ping command for one packet and reads the responder's address and round-trip
 * time from its output. Also reads the first DNS server from a system property through reflection.
 */
package com.ralvevo.jalsalia.commons.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ping一个主机、读取DNS服务器地址
 */
public class PingUtil {
    /**
     * Takes the address after "from", written as hex digits, dots and colons.
     */
    private static final Pattern FROM = Pattern.compile("from ([0-9a-fA-F.:]+)");
    /**
     * Matches both "time=" and "time<" and captures the number of milliseconds.
     */
    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");

    /**
     * 发一个包：返回{对方ip, 往返毫秒}；不通或出错时为null
     */
    public static String[] ping(String host) {
        Process process = null;
        try {
            // One packet with a 2-second deadline; merging stderr into stdout puts error text in
            // the same stream the loop reads.
            process = new ProcessBuilder("ping", "-c", "1", "-w", "2", host).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher time = TIME.matcher(line);
                if (time.find()) {
                    Matcher from = FROM.matcher(line);
                    // The first line with a time gives the result; if it has no "from" part, the
                    // host as given stands in for the address.
                    return new String[]{from.find() ? from.group(1) : host, time.group(1)};
                }
            }
        } catch (Exception e) {
            MyLog.error(PingUtil.class, "ping " + host, e);
        } finally {
            if (process != null) {
                // The process is destroyed on every path, including an early return and an
                // exception.
                process.destroy();
            }
        }
        return null;
    }

    /**
     * 系统属性net.dns1，取不到时为null
     */
    public static String getDnsIp() {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            return (String) get.invoke(null, "net.dns1");
        } catch (Throwable e) {
            // Any reflection failure gives null.
            return null;
        }
    }
}
