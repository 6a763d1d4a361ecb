/*
 * Samples how much of an activity's view tree has rendered over time and finds where that amount
 * levels off. setRootView waits for the first pre-draw, which calls start. start then runs
 * walkTotalTimes view-tree walks on a background executor, one per interval. Each finished walk
 * adds a timestamped grade. When all walks are in, or the run stops early, KneeCalculator picks
 * the knee and the listener gets it scaled by screen area. Each run ends in destroy.
 */
package com.ralvevo.jalsalia.commons.loadgrade.imp;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ralvevo.jalsalia.commons.MyLog;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.loadgrade.GradeResultModel;
import com.ralvevo.jalsalia.commons.loadgrade.IActivityGradeCalculator;
import com.ralvevo.jalsalia.commons.loadgrade.IWalker;
import com.ralvevo.jalsalia.commons.loadgrade.KneeResultModel;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * activity分数计算
 *
 */

public class ActivityGradeCalculator implements IActivityGradeCalculator {

    private static final String _tag = "ActGrade_" + ActivityGradeCalculator.class.getSimpleName();
    /**
     * 遍历次数
     */
    private int walkTotalTimes = 0;
    /**
     * 设置分数计算的时长
     */
    private long duration;
    /**
     * 设置遍历view树的间隔时间
     */
    private long interval;
    /**
     * 记录activity显示内容的初始时间
     */
    private long initMills = 0;
    private long stopTime = 0;
    /**
     * 记录遍历view树的root view
     */
    private ViewGroup rootView;

    private final IWalker walker = new Walker();

    private final List<GradeResultModel> grades = new ArrayList<>();
    private final boolean dbg = CommonsConfig.getInstance().isDebug();
    /**
     * Checked by the walk loop before each walk and by the walk callback, which drops results once
     * it is set.
     */
    private volatile boolean stopped = false;
    private volatile onKneeResultListener onKneeResultListener;

    private volatile Future<?> mFuture = null;

    /**
     * A 10-second run sampled every 100 ms, i.e. 100 walks.
     */
    public ActivityGradeCalculator() {
        this(1000 * 10, 100);
    }

    public ActivityGradeCalculator(long duration, long interval) {
        setDuration(duration);
        setInterval(interval);
        walker.setOnWalkFinishedListener(onWalkFinishedListener);
    }

    /**
     * Sample times count from initMills, the moment start ran. A full run computes the knee here
     * once the list reaches walkTotalTimes entries.
     */
    private final IWalker.OnWalkFinishedListener onWalkFinishedListener = new IWalker.OnWalkFinishedListener() {
        @Override
        public void OnWalkFinished(IWalker walker) {
            if (stopped) {
                return;
            }
            GradeResultModel grade = new GradeResultModel(walker.getStartTime() - initMills,
                    walker.getGrade(), walker.getWalkUsedTime());
            grades.add(grade);
            if (dbg) {
                MyLog.info(_tag, "OnWalkFinished:" + grade.toString());
            }
            if (grades.size() == walkTotalTimes) {
                calcKnee();
            }
        }
    };

    /**
     * Empty grades report null. A found knee is reported with its grade divided by the screen's
     * pixel area, e.g. 518400 on 1080x1920 gives 0.25. No callback fires when no knee is found,
     * and grades are cleared afterwards.
     */
    private synchronized void calcKnee() {
        if (grades.isEmpty()) {
            if (onKneeResultListener != null) {
                onKneeResultListener.onResult(null);
            }
            return;
        }

        Context context = rootView.getContext();
        long screenArea = SDKUtils.getDisplayHeight(context) * SDKUtils.getDisplayWidth(context);
        KneeCalculator kneeCalculator = new KneeCalculator(screenArea);
        GradeResultModel grade = kneeCalculator.calculate(grades);
        if (grade != null) {
            KneeResultModel kneeResult = new KneeResultModel(grade.time,
                    (1f * grade.grade) / screenArea, grade.usedTime);
            if (onKneeResultListener != null) {
                onKneeResultListener.onResult(kneeResult);
            }
        }
        grades.clear();
    }

    @Override
    public void destroy() {
        // Passing false keeps any recorded stopTime, and clearing the listener means no result
        // arrives after this.
        stop(false); // 清除引用
        walker.destroy();
        synchronized (this) {
            grades.clear();
            onKneeResultListener = null;
        }
    }

    @Override
    public long getActionTime() {
        // E.g. initMills 5000 and stopTime 6200 give 1200 ms; without a stop(true) after the
        // start, stopTime stays below initMills and -1 is returned.
        long actionTime = -1;
        if (stopTime >= initMills) {
            actionTime = stopTime - initMills;
        }
        return actionTime;
    }

    @Override
    public long getInitMills() {
        return initMills;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    public void setOnKneeResultListener(onKneeResultListener listener) {
        this.onKneeResultListener = listener;
    }

    @Override
    public void setRootView(Activity activity, View view) {
        View drawView = null;
        if (activity.getWindow() != null) {
            drawView = activity.getWindow().getDecorView();
        }

        // A null view falls back to the content frame; any other view must be a ViewGroup or the
        // cast fails.
        if (view == null) {
            this.rootView = activity.findViewById(android.R.id.content);
        } else {
            this.rootView = (ViewGroup) view;
        }

        if (drawView == null) {
            drawView = rootView;
        }

        // Set here and zeroed in the pre-draw callback, so start's initMills <= 0 check lets the
        // run begin on the first frame and ignores a start called before it.
        initMills = SystemClock.uptimeMillis();
        stopTime = 0;
        final View observedView = drawView;
        drawView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                long time1 = initMills;
                initMills = 0;
                start();
                observedView.getViewTreeObserver().removeOnPreDrawListener(this);

                if (dbg) {
                    long time2 = SystemClock.uptimeMillis();
                    MyLog.info(_tag, "setRootView--time1=" + time1 + ",time2=" + time2);
                }
                return true;
            }
        });
    }

    @Override
    public void start() {
        if (initMills <= 0) {
            initMills = SystemClock.uptimeMillis();
            stopped = false;
            // E.g. 10000 / 100 gives 100 walks, and 1000 / 300 rounds 3.33 to 3.
            walkTotalTimes = Math.round(1f * duration / interval);
            walk();
        }
    }

    @Override
    public void stop(boolean isUserAction) {
        if (isUserAction) {
            stopTime = SystemClock.uptimeMillis();
        }
        if (!stopped) {
            stopped = true;
            if (mFuture != null && !mFuture.isCancelled() && !mFuture.isDone()) {
                mFuture.cancel(true);
                try {
                    mFuture.cancel(true);
                } catch (Exception e) {
                    MyLog.error(getClass(), "stop", e);
                }
            }
            mFuture = null;
        }
    }

    private void walk() {
        mFuture = Task.BACKGROUND_EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    walkInternal();
                } catch (Exception e) {
                    MyLog.error(getClass(), "walk", e);
                }
            }
        });
    }

    private void walkInternal() {
        if (dbg) {
            MyLog.info(_tag, "walkInternal...");
        }
        int i = 0;
        // The && short-circuits, so i stops counting once stopped. A full run of 3 ends with i =
        // 4, while a stop after the second walk leaves i = 2.
        while (!stopped && i++ < walkTotalTimes) {
            walker.walk(rootView, interval);
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
            }
        }
        // Only an early stop computes the knee here; a full run already did so in the walk
        // callback.
        if (stopped && (i <= walkTotalTimes)) {
            calcKnee();
        }
        // Every run ends by dropping the listener and destroying the walker.
        destroy();

        if (dbg) {
            MyLog.info(_tag, "walkInternal:stopped=" + stopped + ",i=" + i);
        }
    }

}
