/*
 * Serializes a property to JSON and escapes only percent signs and ampersands, leaving every other
 * character as it is.
 */
package com.ralvevo.jalsalia.commons.logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

/**
 * 处理编码事件属性中的特殊字符：百分号、& 符，其他字符按原样保留
 *
 */
public class CpEncodedProperty extends CpProperty {

    @Override
    public String toString() {
        String value = null;
        // structure wins over info; with neither, or with an empty info, the result is null.
        if (structure != null) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            value = gson.toJson(structure);
        } else if (info != null && !info.isEmpty()) {
            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            value = gson.toJson(info);
        }
        if (value != null) {
            try {
                // % is replaced before &, otherwise the % in "%26" would turn into "%2526".
                value = value.replace("%", URLEncoder.encode("%", "utf8"));
                value = value.replace("&", URLEncoder.encode("&", "utf8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
