/*
 * Application subclass that sets up the toast helper at startup and publishes itself for static
 * lookup; getInstance returns null until onCreate has run, including during the toast setup.
 */
package com.cytetor.base;

import toast.ToastHelper;

import io.flutter.app.FlutterApplication;

public class CuStomApplication extends FlutterApplication {

    // 声明一个volatile变量instance,保证多线程访问的时候的可见性，禁止指令重排序优化。
    private static volatile CuStomApplication instance;

    /**
     * 获取 单例
     */
    public static CuStomApplication getInstance(){
        return instance;
    }

    private void initToast(){
        ToastHelper.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initToast();
        instance = this;
    }
}
