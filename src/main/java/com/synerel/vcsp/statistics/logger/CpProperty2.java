/*
 * Holds either a single value or a map of properties and renders whichever applies as text, a
 * plain string for strings and numbers and JSON for everything else. When value is set it takes
 * precedence and the map is ignored. Cloning gives the copy its own map so later puts don't leak
 * between copies.
 */
package com.synerel.vcsp.statistics.logger;

import com.google.gson.GsonBuilder;

import vcsp.util.LogUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * Cp property , contain some data in map
 */
public class CpProperty2 implements Cloneable {
    protected Map<String, Object> properties = new HashMap<String, Object>();
    public boolean valid = false;
    protected Object value;

    public CpProperty2() {
    }

    public CpProperty2(Object value) {
        this.value = value;
    }

    @Override
    public CpProperty2 clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly; the map is then replaced by a new HashMap with the
        // same entries, whose values are still shared with the original.
        CpProperty2 other = (CpProperty2) super.clone();
        if (properties != null) {
            other.properties = new HashMap<String, Object>();
            other.properties.putAll(properties);
        }
        return other;
    }

    @Override
    public String toString() {
        if (value != null) {
            // Strings and numbers are printed as-is, e.g. 42 gives "42" rather than JSON.
            if (value instanceof CharSequence || value instanceof Number) return String.valueOf(
                value);

            // HTML escaping is off, so characters like '<' stay literal in the JSON.
            return new GsonBuilder().disableHtmlEscaping().create().toJson(value);
        }
        // With no value and an empty or null map, the result is null rather than "{}".
        if (properties == null || properties.isEmpty()) return null;
        try {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(properties);
        } catch (Throwable t) {
            LogUtils2.error(CpProperty2.class,"VCSPCpProperty#toString");
        }
        return null;
    }
}
