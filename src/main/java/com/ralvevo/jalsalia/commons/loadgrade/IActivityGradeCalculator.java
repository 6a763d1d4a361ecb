package com.ralvevo.jalsalia.commons.loadgrade;

import android.app.Activity;
import android.view.View;

/**
 * A time-based sampler of how much of an Activity's screen is filled, which reports a single knee
 * point.
 */
public interface IActivityGradeCalculator {
    void destroy();

    /**
     * 获取Activity显示时间，单位毫秒
     *
     * @return 失败返回-1，成功返回显示时间
     */
    long getActionTime();

    /**
     * 获取初始化时间，单位毫秒
     *
     * @return 初始化时间
     */
    long getInitMills();

    /**
     * 设置执行时长
     *
     * @param durationMilli 单位ms
     */
    void setDuration(long durationMilli);

    /**
     * 设置执行间隔
     *
     * @param intervalMilli 单位ms
     */
    void setInterval(long intervalMilli);

    /**
     * 设置膝盖点监听器
     *
     * @param listener 监听器
     */
    void setOnKneeResultListener(onKneeResultListener listener);

    /**
     * 设置要监听的activityRootView
     */
    void setRootView(Activity activity, View rootView);

    /**
     * Begins sampling. In ActivityGradeCalculator this is ignored until the first pre-draw after
     * setRootView.
     */
    void start();

    /**
     * Passing true records the stop moment, which getActionTime measures from init.
     */
    void stop(boolean updateActionTime);

    /**
     * May be given null when no samples were collected.
     */
    interface onKneeResultListener {
        void onResult(KneeResultModel data);
    }
}
