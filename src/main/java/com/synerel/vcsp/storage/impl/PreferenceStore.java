/*
 * Declares typed get and set, presence, removal and bulk-write operations on a named key-value
 * store. Each getter takes the value to return when the key is absent. setPrefStringMap writes a
 * map of mixed types in one step and reports the outcome as an int.
 */
package com.synerel.vcsp.storage.impl;

import java.util.HashMap;

interface PreferenceStore {

    public int getPrefInt(String prefName, int prefDefault);

    public long getPrefLong(String prefName, long prefDefault);

    public String getPrefString(String prefName, String prefDefault);

    public boolean getPrefBoolean(String prefName, boolean prefDefault);

    public void setPrefInt(String prefName, int prefValue);

    public void setPrefLong(String prefName, long prefValue);

    public void setPrefString(String prefName, String prefValue);

    public void setPrefBoolean(String prefName, boolean prefValue);

    public boolean hasKey(String prefName);

    public void removePreference(String prefName);

    public int setPrefStringMap(HashMap<String, Object> params);

}
