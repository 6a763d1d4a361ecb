/*
 * Declares an abstract contract with no state or implementation of its own; subclasses supply push
 * setup, statement checks, app lifecycle hooks and two default flags. Callers get plain booleans
 * back, or a YuCallback for the two statement methods.
 */
package com.ralvevo.jalsalia.commons.utils.proxy;

import android.app.Activity;
import android.content.Context;

public abstract class YuzhuangProxy {


    /**
     * Only doAfterStatement and checkStatement take this callback; the implementing subclass
     * decides when it fires and what the agree and interrupt flags mean.
     */
    public interface YuCallback {
        void onCallBack(boolean agree, boolean interrupt);
    }


    /**
     * 初始化push
     */
    public abstract void initPush(Context context);

    public abstract void enableHuaweiPush(Context context, boolean enablePush);

    /**
     * 判断是否可以初始化全部功能
     * @param method 任务方法
     */
    public abstract boolean canInitAllFunctions(Context context, String method);

    /**
     * 判断声明状态
     */
    public abstract boolean getStatementStatus(Context context);

    /**
     * 是否可以使用推送
     */
    public abstract boolean canUsePush();

    public abstract boolean isYuzhuang();

    /**
     * app进入成功
     */
    public abstract void onEnterAppSucceed(Context context, String key);

    public abstract void onApplicationCreate(Context context, String key);

    public abstract void onDestroyMainActivity(Context context);

    public abstract void doAfterStatement(Context context, YuCallback callback);

    /**
     * 检查声明
     */
    public abstract void checkStatement(Activity activity, boolean isShopTab, YuCallback callback);

    public abstract boolean appAcceptNoticeValueDef();

    public abstract boolean defaultWifiUpdate();

}
