/*
 * Flattens JSON arguments into a list of VCSPCordovaParam, one entry per key. Each value is turned
 * into a string and URL-decoded as UTF-8. The array overload reads only the first element, and the
 * object overload accepts null.
 */
package com.synerel.vcsp.commons.cordova.base;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VCSPJsonUtil
{

    public static List<VCSPCordovaParam> toList(JSONArray args) throws Exception
    {
        List<VCSPCordovaParam> params = new ArrayList<VCSPCordovaParam>();

        // An empty array yields an empty list. A null array is not checked, so the length call
        // throws a NullPointerException.
        if (args.length() == 0)
        {
            return params;
        }

        // The first element must be a JSONObject, or the cast throws a ClassCastException. Any
        // elements after the first are ignored.
        JSONObject jobject = (JSONObject) args.get(0);
        for (Iterator iterator = jobject.keys(); iterator.hasNext(); )
        {
            VCSPCordovaParam vcspCordovaParam = new VCSPCordovaParam();
            vcspCordovaParam.key = (String) iterator.next();
            // Nested objects or arrays become their JSON text before decoding. The decoder turns a
            // plus sign into a space, so "a%20b+c" becomes "a b c". A malformed percent sequence
            // throws an IllegalArgumentException.
            vcspCordovaParam.value = URLDecoder.decode(jobject.get(vcspCordovaParam.key).toString(), "UTF-8");
            params.add(vcspCordovaParam);
        }

        return params;
    }

    public static List<VCSPCordovaParam> toList(JSONObject obj) throws Exception
    {
        List<VCSPCordovaParam> params = new ArrayList<VCSPCordovaParam>();
        // Unlike the array overload, a null input gives an empty list here instead of an
        // exception.
        if(obj == null)
        {
            return params;
        }
        for (Iterator iterator = obj.keys(); iterator.hasNext(); )
        {
            VCSPCordovaParam vcspCordovaParam = new VCSPCordovaParam();
            vcspCordovaParam.key = (String) iterator.next();
            vcspCordovaParam.value = URLDecoder.decode(obj.get(vcspCordovaParam.key).toString(), "UTF-8");
            params.add(vcspCordovaParam);
        }
        return params;
    }

}
