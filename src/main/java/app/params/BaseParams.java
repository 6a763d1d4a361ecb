/*
 * Base for sorted sets of request parameters; the constructor seeds time, app and client values,
 * and subclasses add more through putParam.
 */
package app.params;

import android.text.TextUtils;

import java.util.TreeMap;

import vcsp.util.AppInfo;

public abstract class BaseParams {

    private TreeMap<String,String> params = new TreeMap<>();

    protected  BaseParams(){

        // Seconds since the epoch: 1700000000999 ms becomes 1700000000 by integer division.
        putParam("timestamp",String.valueOf(System.currentTimeMillis()/1000));
        putParam("app_name", AppInfo.getAppName());
        putParam("app_version",AppInfo.getAppVersion());
        putParam("client_type","android");
        putParam("vcspKey",AppInfo.getVcspKey());
    }



    protected void putParam(String key,String value){

        // Skips empty keys and null values, but stores an empty string value.
        if(!TextUtils.isEmpty(key) && value != null){

            params.put(key,value);
        }
    }

    public TreeMap<String,String> getParams(){

        return params;
    }
}
