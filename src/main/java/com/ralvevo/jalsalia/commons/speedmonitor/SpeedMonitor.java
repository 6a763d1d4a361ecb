/*
 * Samples native page load speed for activities listed in a NewNativePageLoadConfig, and the
 * singleton keeps at most one PageSpeedInfo. speedMonitorInit creates that record when a page is
 * sampled, and tarPageFinish stamps the layout-end time and collects visible network image views.
 * Each checkImageLoadFinish call drops views tagged as loaded; when none remain, it hands the
 * record to the callback and forgets it. setNewNativePageLoadConfig must run before
 * speedMonitorInit, since without a config nothing is sampled.
 */
package com.ralvevo.jalsalia.commons.speedmonitor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.loadgrade.ActivityGradeConfig;
import com.ralvevo.jalsalia.commons.utils.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class SpeedMonitor{

    /**
     * The record being measured. It is null outside a sampled page and is set back to null once
     * reported or paused, which is what isHit checks.
     */
    private PageSpeedInfo pageSpeedInfo;

    private NewNativePageLoadConfig mNewNativePageLoadConfig;

    private static volatile SpeedMonitor instance;

    public static long appStartTime;//应用启动时间

    public static boolean isApplicationAttach;//application是否创建完成

    public static long appLoadingTime;//应用可用时间

    private boolean mIsHit;//是否是测速对象

    private static boolean isHotLoad;//是否热启动

    public static boolean showMonitorLog = true;

    private SpeedMonitor() {
    }

    /**
     * 获取单例实例
     */
    public static SpeedMonitor getInstance() {
        // The volatile field and the second check inside the lock make racing first callers all
        // get the same single instance.
        if (instance == null) {
            synchronized (SpeedMonitor.class) {
                if (instance == null) {
                    instance = new SpeedMonitor();
                }
            }
        }

        return instance;
    }

    public static boolean isHotLoad() {
        return isHotLoad;
    }

    public static void setIsHotLoad(boolean flag) {
        isHotLoad = flag;
    }

    /**
     * 检查是否命中
     */
    private boolean isHitPage(Activity activity) {
        // A page is sampled only when the activity's mapped page name is in the config list and a
        // random draw passes. A null config, a throttle of 0 or less, or an empty list never
        // sample.
        boolean isHit = false;
        if (mNewNativePageLoadConfig == null)
            return false;
        // 采样频率大于0 && list不为空
        if (mNewNativePageLoadConfig.throttle > 0 && mNewNativePageLoadConfig.pages != null && !mNewNativePageLoadConfig.pages.isEmpty()) {
            String className = activity.getClass().getSimpleName();
            String pageName = ActivityGradeConfig.INSTANCE.getActPage(className);
            boolean contains = false;
            // 命中
            for (String item : mNewNativePageLoadConfig.pages) {
                if (item != null && TextUtils.equals(item, pageName)) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                Random random = new Random();
                // nextInt may be negative, but a remainder of 0 still occurs for about one draw in
                // throttle: with throttle 10 roughly one visit in ten is measured, and throttle 1
                // measures every visit.
                if (random.nextInt() % mNewNativePageLoadConfig.throttle == 0) {
                    isHit = true;
                }
            }
        }
        return isHit;
    }

    /**
     * 初始化
     */
    public void speedMonitorInit(Activity activity) {
        try {
            // A new sample replaces any earlier record. An unsampled visit only clears mIsHit,
            // which makes isHit false even if an old record remains.
            mIsHit = isHitPage(activity);
            if(mIsHit) {
                // 未命中不保存对象
                pageSpeedInfo = new PageSpeedInfo();
                pageSpeedInfo.activityName = activity.getClass().getSimpleName();
                pageSpeedInfo.initTime = System.currentTimeMillis();
                if (CommonsConfig.getInstance().isDebug()) {
                    MyLog.info("SpeedMonitorCpUtils", pageSpeedInfo.activityName + "开始加载时间 ：" + System.currentTimeMillis());
                }
            }
        } catch (Exception e) {
            MyLog.error(getClass(), e);
        }
    }

    public boolean isHit() {
        return mIsHit && pageSpeedInfo != null;
    }

    /**
     * Activity 页面加载结束时调用
     */
    public void tarPageFinish(Context context) {
        tarPageFinish(context, null);
    }

    /**
     * Acts only on a sampled Activity context. The main-looper post moves the image scan into a
     * later main-thread message, and the runnable reads the record field when it runs. The
     * pageLoadEndTime check stops a second call from restamping or rescanning.
     */
    public void tarPageFinish(Context context, final HashMap<String, String> extras) {
        if (!isHit() || !(context instanceof Activity))
            return;
        final ViewGroup contentView = ((Activity) context).findViewById(android.R.id.content);
        if (contentView == null) {
            return;
        }
        contentView.requestLayout();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (pageSpeedInfo != null && pageSpeedInfo.pageLoadEndTime == 0) {
                    pageSpeedInfo.pageLoadEndTime = System.currentTimeMillis();
                    addImageList(contentView);
                    pageSpeedInfo.imageSize = pageSpeedInfo.imageList.size();
                    pageSpeedInfo.extras = extras;
                    checkImageLoadFinish();
                }
            }
        });
    }

    /**
     * 移除已加载完成的图片，全部完成后回调并结束本次测速
     */
    public void checkImageLoadFinish() {
        // Meant to be called again as images finish. It reports once, when no pending view
        // remains, the record has not already been sent and the page is not paused.
        if (!isHit())
            return;
        if (pageSpeedInfo.imageList == null || pageSpeedInfo.pageLoadEndTime == 0)
            return;
        Iterator<View> it = pageSpeedInfo.imageList.iterator();
        while (it.hasNext()) {
            View view = it.next();
            boolean isFinish = false;
            // A view counts as finished only when its image_load_finish tag is Boolean true; any
            // other tag keeps it pending.
            Object tag = view.getTag(R.id.image_load_finish);
            if (tag != null && tag instanceof Boolean)
                isFinish = (boolean) tag;
            if (isFinish)
                it.remove();
        }
        // 图片加载完成
        if (pageSpeedInfo.imageList.isEmpty() && !pageSpeedInfo.isSendCp && !pageSpeedInfo.isPause) {
            pageSpeedInfo.isSendCp = true;
            pageSpeedInfo.imageLoadFinishTime = System.currentTimeMillis();

            if (pageSpeedInfo.monitorCallBack != null) {
                pageSpeedInfo.monitorCallBack.callBack(pageSpeedInfo);
            }
            // Clearing the record makes isHit false, so later calls return early until a new
            // sample starts.
            pageSpeedInfo = null;
        }
    }

    /**
     * 递归遍历所有子 ViewGroup
     */
    private void addImageList(ViewGroup view) {
        // Depth-first walk of the content tree. Any view, including a ViewGroup, is added when its
        // net_work_image tag is true and it is shown with a visible on-screen area.
        if (!mIsHit || pageSpeedInfo == null || pageSpeedInfo.imageList == null || view == null)
            return;
        View childView;
        for (int i = 0; i != view.getChildCount(); i++) {
            childView = view.getChildAt(i);
            if (childView == null)
                continue;
            if (childView instanceof ViewGroup) {
                addImageList((ViewGroup) childView);
            }
            if (isNetWorkImage(childView) && isVisible(childView)) {
                pageSpeedInfo.imageList.add(childView);
            }
        }
    }

    private boolean isVisible(View view) {
        if (view != null) {
            try {
                Rect r = new Rect();
                return view.isShown() && view.getGlobalVisibleRect(r);
            } catch (Exception e) {
                MyLog.error(getClass(), e);
            }
        }

        return false;
    }


    /**
     * 判断图片是否是线上图片
     */
    private boolean isNetWorkImage(View view) {
        Object netWork = view.getTag(R.id.net_work_image);
        if (netWork == null || !(netWork instanceof Boolean))
            return false;
        return (boolean) netWork;
    }

    /**
     * 标记跳转新Activity中，当前的耗时停止
     */
    public void markPause(Activity activity) {
        if (!isHit())
            return;
        // Matches by simple class name. The measured activity's record is dropped together with
        // its callback, so nothing is reported for this visit.
        if (TextUtils.equals(activity.getClass().getSimpleName(), pageSpeedInfo.activityName)) {
            pageSpeedInfo.isPause = true;
            pageSpeedInfo.imageList.clear();
            pageSpeedInfo.monitorCallBack = null;
            pageSpeedInfo = null;
        }
    }

    /**
     * 标记对应的Activity被点击过
     */
    public void markTouch(Activity activity) {
        if (!isHit())
            return;
        // Emptying the pending list records touchTime and lets the next checkImageLoadFinish
        // report at once.
        if (TextUtils.equals(activity.getClass().getSimpleName(), pageSpeedInfo.activityName)) {
            pageSpeedInfo.isTouch = true;
            pageSpeedInfo.imageList.clear();
            pageSpeedInfo.touchTime = System.currentTimeMillis();
        }
    }

    /**
     * 设置回调
     */
    public void setMonitorCallBack(PageSpeedInfo.MonitorCallBack callBack) {
        if (!isHit())
            return;
        pageSpeedInfo.monitorCallBack = callBack;
    }

    /**
     * 设置原生页面采样频率配置
     */
    public void setNewNativePageLoadConfig(NewNativePageLoadConfig config) {
        this.mNewNativePageLoadConfig = config;
    }

}
