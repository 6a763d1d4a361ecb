/*
 * Serializes itself as a JSONP call: an optional prefix, then the stored function name, then each
 * added parameter written as JSON inside parentheses and separated by commas. Parameters are
 * appended through b and written in the order they were added, and toString runs the same write
 * path through JSON.toJSONString.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import serialize.SerializeAware;
import serialize.SerializeContext;
import serialize.SerializeWriter;

public class JSONPObject implements SerializeAware {

    public static String     SAFE_PREFIX   = "/**/";

    private final List       parameters    = new ArrayList();
    private String           a;

    public JSONPObject(String function){
        super();
        this.a = function;
    }

    @Override
    public void write(SerializeContext serializer, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = serializer.out;
        
        // The prefix is written when BrowserSecure is set either in the features passed for this
        // value or on the writer itself.
        if ((features & SerializerFeature.BrowserSecure.mask) != 0 || out.isEnabled(SerializerFeature.BrowserSecure.mask)) {
            out.write(SAFE_PREFIX);
        }
        out.write(a);
        out.write('(');
        for (int i = 0; i < parameters.size(); ++i) {
            if (i != 0) {
                out.write(',');
            }
            serializer.write(parameters.get(i));
        }
        out.write(')');
    }
    
    public void b(Object item) {
        this.parameters.add(item);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}
