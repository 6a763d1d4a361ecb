/*
 * Captures the type argument of an anonymous subclass and interns it in a shared concurrent map,
 * so equal types resolve to one shared instance. The constructor and intern follow the same
 * lookup-then-putIfAbsent path, and getType returns the captured instance.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.k_2;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class TypeReference {

    static ConcurrentMap      b         = new ConcurrentHashMap(16, 0.75f, 1);

    public final static Type c = new TypeReference() {}.getType();

    protected final Type                    type;

    /**
     * Must be created as a subclass with a concrete type argument, e.g. new
     * TypeReference<List<String>>() {}. Otherwise the type is taken as Object.
     */
    protected TypeReference(){
        Type superClass = getClass().getGenericSuperclass();
        
        // Without a parameterized direct superclass, such as a raw anonymous subclass like the one
        // that builds c, the type falls back to Object.class.
        Type type = superClass instanceof ParameterizedType
                ? ((ParameterizedType) superClass).getActualTypeArguments()[0]
                : Object.class;

        Type cachedType = (Type) b.get(type);
        if (cachedType == null) {
            // Calling putIfAbsent and then reading again keeps the first instance stored when two
            // threads race on equal types.
            b.putIfAbsent(type, type);
            cachedType = (Type) b.get(type);
        }

        this.type = cachedType;
    }
    
    public static Type intern(k_2 type) {
        Type cachedType = (Type) b.get(type);
        if (cachedType == null) {
            b.putIfAbsent(type, type);
            cachedType = (Type) b.get(type);
        }
        
        return cachedType;
    }

    public Type getType() {
        return type;
    }

}
