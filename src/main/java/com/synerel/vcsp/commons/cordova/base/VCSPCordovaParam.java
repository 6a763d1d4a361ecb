/*
 * Key and value holder; VCSPJsonUtil fills key and value but never valueList.
 */
package com.synerel.vcsp.commons.cordova.base;

import java.util.List;

public class VCSPCordovaParam
{
    public String key;
    public String value;

    public List<String> valueList;
}
