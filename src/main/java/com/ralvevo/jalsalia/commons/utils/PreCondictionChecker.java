/*
 * Null-safe checks that a collection or an array has at least one element; null and empty both
 * give false.
 */
package com.ralvevo.jalsalia.commons.utils;

import java.util.Collection;

/**
 * 前置条件检查：集合、数组非空
 */
public class PreCondictionChecker {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }
}
