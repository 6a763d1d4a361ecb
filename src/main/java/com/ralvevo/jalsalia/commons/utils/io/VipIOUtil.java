/*
 * Closes a Closeable when it is not null, ignoring any exception the close throws.
 */
package com.ralvevo.jalsalia.commons.utils.io;

import java.io.Closeable;

/**
 * 流的静默关闭
 */
public class VipIOUtil {

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
