/*
 * Builds a request URL from a host and a sorted set of string parameters, gathered from setParam
 * calls and, through initParam, from the public String fields of the concrete subclass. getReqUrl
 * joins the map into a URL-encoded query string, appends it to getHost or getHttpsHost, then drops
 * the map, so each request consumes the parameters gathered before it.
 */
package com.ralvevo.jalsalia.commons.api.rest;

import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public abstract class Api {
    private TreeMap<String, String> params = null;

    //获得url参数
    private String getReqUrl(TreeMap<String, String> params) {
        if (params == null) {
            params = getParams();
        }

        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        try {
            while (it.hasNext()) {
                Map.Entry<String, String> e = it.next();
                String key = e.getKey();
                String value = e.getValue();
                if (value == null) {
                    value = "";
                }
                // Only values are URL-encoded with UTF-8; keys go in as written. For {a=1, b=x y}
                // the loop yields &a=1&b=x+y.
                sb.append("&" + key + "=" + URLEncoder.encode(value, "utf-8"));

            }
        } catch (Exception e) {
            MyLog.error(Api.class, e);
        }

        String reStr = sb.toString();
        if (!TextUtils.isEmpty(reStr)) {
            // The leading & becomes ?, giving ?a=1&b=x+y; an empty map yields an empty string, so
            // the URL is just the host.
            reStr = reStr.replaceFirst("&", "?");
        }

        // Clearing the field means a later request on the same object starts from an empty map,
        // refilled only by initParam and new setParam calls; values set earlier, as in a
        // constructor, are not sent again.
        this.params = null;
        return reStr;
    }

    /**
     * https请求url
     */
    public String getHttpsRequest(TreeMap<String, String> params) {
        return getHttpsHost() + getReqUrl(params);
    }

    /**
     * 获取确保TreeMap有序 .
     *
     * @return the params
     */
    protected TreeMap<String, String> getParams() {
        if (params == null) {
            // Keys are ordered by their string form, so parameters appear alphabetically; putting
            // a key again replaces its value.
            params = new TreeMap<String, String>(new Comparator<Object>() {
                @Override
                public int compare(Object left, Object right) {
                    if (left == null || right == null) {
                        return 0;
                    }
                    return String.valueOf(left).compareTo(String.valueOf(right));
                }

            });
        }
        return params;
    }

    public String getRequest(TreeMap<String, String> params) {
        return getHost() + getReqUrl(params);
    }

    protected void initParam() {
        Field[] fields = this.getClass().getFields();
        if (fields.length > 0) {
            try {
                for (Field field : fields) {
                    // The Object overload is chosen here, so only String fields are added; int,
                    // boolean and null fields are skipped. An exception stops the loop, keeping
                    // the fields already added.
                    setParam(field.getName(), field.get(this));
                }
            } catch (Exception e) {
                MyLog.error(Api.class, "setparam error", e);
            }
        }
    }

    /**
     * 设置参数
     */
    public Api setParam(String key, Object value) {
        if (value instanceof String) {
            if (!TextUtils.isEmpty(key) && value != null) {
                getParams().put(key.trim(), String.valueOf(value).trim());
            }
        }
        return this;
    }

    public String getHttpsRequest() {
        initParam();
        return getHttpsRequest(getParams());
    }

    public String getRequest() {
        initParam();
        return getRequest(getParams());
    }

    /**
     * 获取Host
     *
     * @return the host
     */
    public abstract String getHost();

    /**
     * 获取https Host
     *
     * @return the host
     */
    public abstract String getHttpsHost();


    public Api setParam(String key, boolean value) {
        getParams().put(key.trim(), value + "");
        return this;
    }

    /**
     * 传递整形参数
     */
    public Api setParam(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            getParams().put(key.trim(), value + "");
        }
        return this;
    }

    /**
     * 传递long型参数
     */
    public Api setParam(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            getParams().put(key.trim(), value + "");
        }
        return this;
    }


    /**
     * 传递String型参数
     */
    public Api setParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            // A null or empty value is stored as an empty string, while an empty key drops the
            // call.
            getParams().put(key.trim(), TextUtils.isEmpty(value) ? "" : value.trim());
        }
        return this;
    }
}
