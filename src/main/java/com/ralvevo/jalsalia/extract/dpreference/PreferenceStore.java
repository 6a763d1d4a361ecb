/*
 * Package-private key-value contract for preferences: typed getters and setters for string,
 * boolean, int and long values, each getter taking a caller-supplied default, plus a key presence
 * check and removal.
 */
package com.ralvevo.jalsalia.extract.dpreference;

interface PreferenceStore {

    boolean hasKey(String key);

    String getPrefString(String key, String defaultValue);

    void setPrefString(String key, String value);

    boolean getPrefBoolean(String key, boolean defaultValue);

    void setPrefBoolean(String key, boolean value);

    int getPrefInt(String key, int defaultValue);

    void setPrefInt(String key, int value);

    long getPrefLong(String key, long defaultValue);

    void setPrefLong(String key, long value);

    void removePreference(String key);
}
