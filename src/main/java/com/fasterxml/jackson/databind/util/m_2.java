/*
 * Wraps one value, built from a String, and writes it to a JsonGenerator, choosing how by the
 * value's runtime type. Values implementing g serialize themselves. h_2 values go to e0, and
 * anything else goes to f0 as text. Equality, hash and toString all use the wrapped value.
 */
package com.fasterxml.jackson.databind.util;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

public class m_2
        implements com.fasterxml.jackson.databind.g {
    /**
     * Declared as Object, so the type checks below can match values other than the String the
     * constructor stores.
     */
    protected Object a;

    public m_2(String rawJson) {
        a = rawJson;
    }

    /**
     * Any value that is not an h_2 is turned into text with String.valueOf, so a null value is
     * written as "null".
     */
    protected void a(JsonGenerator g2) throws IOException {
        Object v = a;
        if (v instanceof com.fasterxml.jackson.core.h_2) {
            g2.e0((com.fasterxml.jackson.core.h_2) v);
        } else {
            g2.f0(String.valueOf(v));
        }
    }

    /**
     * A g value is passed whole to V; every other value takes the path in a.
     */
    public void b(JsonGenerator g2) throws IOException {
        Object v = a;
        if (v instanceof com.fasterxml.jackson.databind.g) {
            g2.V(v);
        } else {
            a(g2);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof m_2)) {
            return false;
        }
        m_2 other = (m_2) o;
        Object v = a;
        Object otherV = other.a;
        // Null-safe comparison: two wrappers around null are equal, and otherwise equals on the
        // value decides.
        return v == otherV || (v != null && v.equals(otherV));
    }

    @Override
    public int hashCode() {
        Object v = a;
        return v == null ? 0 : v.hashCode();
    }

    @Override
    public void serialize(JsonGenerator jgen, com.fasterxml.jackson.databind.m_2 provider) throws IOException {
        Object v = a;
        if (v instanceof com.fasterxml.jackson.databind.g) {
            ((com.fasterxml.jackson.databind.g) v).serialize(jgen, provider);
        } else {
            a(jgen);
        }
    }

    @Override
    public void serializeWithType(JsonGenerator jgen, com.fasterxml.jackson.databind.m_2 provider,
            com.fasterxml.jackson.databind.jsontype.e_2 typeSer) throws IOException {
        Object v = a;
        if (v instanceof com.fasterxml.jackson.databind.g) {
            ((com.fasterxml.jackson.databind.g) v).serializeWithType(jgen, provider, typeSer);
        } else if (v instanceof com.fasterxml.jackson.core.h_2) {
            // An h_2 value falls back to plain serialize, which writes it without using typeSer.
            serialize(jgen, provider);
        }
    }

    @Override
    public String toString() {
        // For example, a wrapped String gives "[RawValue of type java.lang.String]", and null
        // gives "[RawValue of type NULL]".
        Object[] objArr = new Object[1];
        Object obj = "NULL";
        Object v = a;
        if (v != null) {
            obj = v.getClass().getName();
        }
        objArr[0] = obj;
        return String.format("[RawValue of type %s]", objArr);
    }
}
