/*
 * Describes a property backed by exactly one annotated member. The member's kind decides its role:
 * a field, a zero-argument method as getter, a one-argument method as setter, or a constructor
 * parameter. Accessors fall back in a fixed order: getter then field for reading, and parameter,
 * setter, then field for writing. The factories A to D differ only in how the name, metadata and
 * inclusion are given, and a null config leaves the introspector null.
 */
package com.fasterxml.jackson.databind.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.AnnotationIntrospector;
import com.fasterxml.jackson.databind.PropertyMetadata;
import com.fasterxml.jackson.databind.PropertyName;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedField;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.fasterxml.jackson.databind.introspect.AnnotatedParameter;

import java.util.Collections;
import java.util.Iterator;

public class n_2
        extends com.fasterxml.jackson.databind.introspect.f {
    /**
     * Null when built with a null config; r then returns no wrapper name.
     */
    protected final AnnotationIntrospector b;
    protected final AnnotatedMember c;
    protected final PropertyMetadata d;
    protected final String g_3;
    protected final JsonInclude.Value f_3;
    protected final PropertyName e;

    /**
     * A null or USE_DEFAULTS incl becomes a_5; any other value, for example NON_NULL, becomes
     * Value.construct(NON_NULL, null).
     */
    protected n_2(AnnotatedMember member, PropertyName propName, AnnotationIntrospector intr, PropertyMetadata metadata, JsonInclude.Include incl) {
        this(member, propName, intr, metadata, incl == null || incl == JsonInclude.Include.USE_DEFAULTS ? com.fasterxml.jackson.databind.introspect.f.a_5 : JsonInclude.Value.construct(incl, null));
    }

    protected n_2(AnnotatedMember member, PropertyName propName, AnnotationIntrospector intr, PropertyMetadata metadata, JsonInclude.Value inclusion) {
        b = intr;
        this.c = member;
        e = propName;
        // Caches the simple name here, though n reads it from e each time.
        g_3 = propName.getSimpleName();
        // Null metadata defaults to STD_OPTIONAL.
        this.d = metadata == null ? PropertyMetadata.STD_OPTIONAL : metadata;
        this.f_3 = inclusion;
    }

    /**
     * The name is member.getName() unchanged, so a method named getX yields the property name
     * "getX".
     */
    public static n_2 A(MapperConfig<?> config, AnnotatedMember member) {
        return new n_2(member, PropertyName.construct(member.getName()), config == null ? null : config.getAnnotationIntrospector(), null, com.fasterxml.jackson.databind.introspect.f.a_5);
    }

    /**
     * Delegates to D with null metadata, which becomes STD_OPTIONAL, and the a_5 inclusion.
     */
    public static n_2 B(MapperConfig<?> config, AnnotatedMember member, PropertyName propName) {
        return D(config, member, propName, null, com.fasterxml.jackson.databind.introspect.f.a_5);
    }

    /**
     * Takes an Include enum, which the first constructor converts into a JsonInclude.Value.
     */
    public static n_2 C(MapperConfig<?> config, AnnotatedMember member, PropertyName propName, PropertyMetadata metadata, JsonInclude.Include incl) {
        return new n_2(member, propName, config == null ? null : config.getAnnotationIntrospector(), metadata, incl);
    }

    public static n_2 D(MapperConfig<?> config, AnnotatedMember member, PropertyName propName, PropertyMetadata metadata, JsonInclude.Value inclusion) {
        return new n_2(member, propName, config == null ? null : config.getAnnotationIntrospector(), metadata, inclusion);
    }

    /**
     * Returns the member only when it is a constructor or method parameter, and null otherwise.
     */
    public AnnotatedParameter E() {
        AnnotatedMember annotatedMember = c;
        return annotatedMember instanceof AnnotatedParameter ? (AnnotatedParameter) annotatedMember : null;
    }

    @Override
    public JsonInclude.Value c() {
        return f_3;
    }

    @Override
    public AnnotatedMember g() {
        // Reading prefers a getter, then a field; a setter or parameter member gives null.
        AnnotatedMember getter = k();
        if (getter == null) {
            return i();
        }
        return getter;
    }

    @Override
    public Iterator<AnnotatedParameter> h() {
        // Yields at most one parameter; without one it returns the iterator from g.k().
        AnnotatedParameter param = E();
        if (param == null) {
            return g.k();
        }
        return Collections.singleton(param).iterator();
    }

    @Override
    public AnnotatedField i() {
        AnnotatedMember annotatedMember = c;
        return annotatedMember instanceof AnnotatedField ? (AnnotatedField) annotatedMember : null;
    }

    @Override
    public PropertyName j() {
        return e;
    }

    @Override
    public AnnotatedMethod k() {
        AnnotatedMember annotatedMember = c;
        // Only a zero-argument method counts as a getter; a method with two or more arguments is
        // neither getter nor setter.
        if ((annotatedMember instanceof AnnotatedMethod) && ((AnnotatedMethod) annotatedMember).getParameterCount() == 0) {
            return (AnnotatedMethod) c;
        }
        return null;
    }

    @Override
    public PropertyMetadata l() {
        return d;
    }

    @Override
    public AnnotatedMember m() {
        // Writing prefers a parameter, then a setter, then a field.
        AnnotatedParameter param = E();
        if (param != null) {
            return param;
        }
        AnnotatedMethod setter = q();
        if (setter != null) {
            return setter;
        }
        return i();
    }

    @Override
    public String n() {
        return e.getSimpleName();
    }

    @Override
    public AnnotatedMember o() {
        // Like m but without the parameter step: a setter first, then a field.
        AnnotatedMethod setter = q();
        if (setter == null) {
            return i();
        }
        return setter;
    }

    @Override
    public AnnotatedMember p() {
        return c;
    }

    @Override
    public AnnotatedMethod q() {
        AnnotatedMember annotatedMember = c;
        // Exactly one argument makes the method a setter.
        if ((annotatedMember instanceof AnnotatedMethod) && ((AnnotatedMethod) annotatedMember).getParameterCount() == 1) {
            return (AnnotatedMethod) c;
        }
        return null;
    }

    @Override
    public PropertyName r() {
        AnnotationIntrospector annotationIntrospector = b;
        // Without an introspector and with a member set, this returns null instead of looking for
        // a wrapper name.
        if (annotationIntrospector == null && c != null) {
            return null;
        }
        return annotationIntrospector.findWrapperName(c);
    }

    @Override
    public boolean s() {
        return c instanceof AnnotatedParameter;
    }

    @Override
    public boolean t() {
        return c instanceof AnnotatedField;
    }

    /**
     * u and w only check whether k and q found a getter or a setter.
     */
    @Override
    public boolean u() {
        return k() != null;
    }

    @Override
    public boolean v(PropertyName pname) {
        // Compares the full PropertyName with equals, not just the simple name.
        return e.equals(pname);
    }

    @Override
    public boolean w() {
        return q() != null;
    }

    /**
     * x and y return false whatever kind of member backs the property.
     */
    @Override
    public boolean x() {
        return false;
    }

    @Override
    public boolean y() {
        return false;
    }
}
