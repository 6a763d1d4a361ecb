package com.ralvevo.jalsalia.commons.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 前置条件检查：集合、数组、文本非空
 */
public class PreCondictionChecker {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }
}
