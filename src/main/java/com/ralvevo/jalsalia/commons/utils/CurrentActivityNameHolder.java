/*
 * Holds one class name in a volatile static field, so any thread sees the latest write.
 */
package com.ralvevo.jalsalia.commons.utils;

/**
 * 当前在前台的Activity类名（由BaseActivity在onResume等时写入）
 */
public class CurrentActivityNameHolder {
    public static volatile String VALUE;
}
