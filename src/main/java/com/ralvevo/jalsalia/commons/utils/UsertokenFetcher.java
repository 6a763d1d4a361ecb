/*
 * Single-method contract mapping one string argument to a result string.
 */
package com.ralvevo.jalsalia.commons.utils;

public interface UsertokenFetcher {
    public String getUsertoken(String x);
}
