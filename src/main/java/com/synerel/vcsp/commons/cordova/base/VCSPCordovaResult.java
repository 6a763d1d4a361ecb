/*
 * Result an action hands back, holding a success flag, a numeric code, a message and an optional
 * JSON payload. The JSON payload is returned as is when present. The fields are public and also
 * have getters and setters.
 */
package com.synerel.vcsp.commons.cordova.base;

import org.json.JSONObject;

/**
 * 插件返回结果
 */
public class VCSPCordovaResult
{
    //成功与否
    public boolean isSuccess;

    public int code;

    public String msg;

    //json数据，如果有该字段就直接返回，不用自行映射整合
    public JSONObject jsonData;

    public VCSPCordovaResult()
    {
        // A new result means failure with code -1 until the action sets otherwise, and msg and
        // jsonData start null.
        this.isSuccess = false;
        this.code = -1;
    }

    public boolean isSuccess()
    {
        return isSuccess;
    }

    public void setSuccess(boolean success)
    {
        isSuccess = success;
    }

    public int getCode()
    {
        return code;
    }

    public void setCode(int code)
    {
        this.code = code;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public JSONObject getJsonData()
    {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData)
    {
        this.jsonData = jsonData;
    }

}
