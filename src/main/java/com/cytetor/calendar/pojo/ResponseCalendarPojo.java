/*
 * Wraps a server reply carrying a code, message, status, success flag and a list of CalendarPojo
 * entries. The String constructor parses JSON text with fastjson into a temporary instance and
 * copies its five fields into the object being built.
 */
package com.cytetor.calendar.pojo;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

public class ResponseCalendarPojo implements Serializable {
    private int code;
    private String message;
    private List<CalendarPojo> object;
    private int status;
    private boolean success;

    /**
     * fastjson fills the temporary instance by bean conventions, which this no-argument
     * constructor and the setters below provide.
     */
    public ResponseCalendarPojo() {
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public List<CalendarPojo> getObject() {
        return this.object;
    }

    public int getStatus() {
        return this.status;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setObject(List<CalendarPojo> object) {
        this.object = object;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ResponseCalendarPojo(String info) {
        try {
            ResponseCalendarPojo responseCalendarPojo = JSON.parseObject(info, ResponseCalendarPojo.class);
            this.message = responseCalendarPojo.getMessage();
            this.code = responseCalendarPojo.getCode();
            this.status = responseCalendarPojo.getStatus();
            this.success = responseCalendarPojo.isSuccess();
            this.object = responseCalendarPojo.getObject();
        } catch (Exception e) {
            Log.e("ResponseCalendarPojo", e.getMessage());
        }
    }
}
