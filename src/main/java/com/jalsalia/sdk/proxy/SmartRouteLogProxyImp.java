/*
 * Buffers routing log events in a concurrent queue and drains them to the log recorders later.
 * addLog queues each converted map, sendAllLog polls entries, keeps those isSample admits and
 * records them in batch or directly, and clearLog discards what is still queued.
 */
package com.jalsalia.sdk.proxy;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.api.ApiLogMonitor;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.logger.CpOption;
import com.ralvevo.jalsalia.commons.logger.LogUtils;
import com.ralvevo.jalsalia.commons.logger.batch.VipLogManager;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.param.LogEventParams;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.proxy.SmartRouteLogProxy;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SmartRouteLogProxyImp extends SmartRouteLogProxy {

    private final static String THROTTLE = "throttle" ; //限流
    private final static String PROBING = "probing" ; //探测
    private final static String MARK_DOWN = "markdown" ; //标记
    private final static String ROUTING_INIT = "routing_init" ; //初始化

    private ConcurrentLinkedQueue<LogEventParams> mLogs = new ConcurrentLinkedQueue<>();
    private final Random mRandom = new Random();

    /**
     * 命中判断
     */
    private boolean isHit(int sample) {
        // Returns true with roughly sample-percent chance: 0 or less never hits, 100 or more
        // always hits. Otherwise the remainder of nextInt() by 100 lies in -99..99 and abs maps it
        // to 0..99, so sample 30 hits for ret 0..29.
        if (sample <= 0) {
            return false;
        }
        if (sample >= 100) {
            return true;
        }
        int ret = Math.abs(mRandom.nextInt() % 100);;
        if(CommonsConfig.getInstance().isDebug()){
            MyLog.info(getClass(),"isHit:ret"+ret+",sample="+sample+",是否命中="+(ret<sample));
        }
        return ret < sample;
    }

    private boolean isSample(String activity) {
        //日志上报采样
        boolean isAllow;
        // Markdown and throttle events are always reported; all other activities pass only when
        // ApiLogMonitor.hitMid() is true.
        if (MARK_DOWN.equals(activity) || THROTTLE.equals(activity)) {
            isAllow = true;
        } else if (ApiLogMonitor.hitMid()) {
            isAllow = true;
            MyLog.info(SmartRouteLogProxyImp.class,"isSample-"+activity+":return "+isAllow);
        } else {
            isAllow = false;
            MyLog.info(SmartRouteLogProxyImp.class,"isSample-"+activity+":MID未抽中");
        }


        return isAllow;
    }

    @Override
    public void addLog(Context context, Map params) {
        LogEventParams logParams = LogEventParams.from(context, params);
        // Maps that LogEventParams.from cannot convert are dropped without queueing.
        if (logParams == null) {
            return;
        }
        mLogs.add(logParams);
    }

    @Override
    public void clearLog() {
        if (mLogs.isEmpty()) {
            return;
        }
        mLogs.clear();
    }

    @Override
    public void sendAllLog(boolean isClear) {
        // With isClear true the loop never runs and the queue is left as is; otherwise it polls
        // until the queue is empty.
        while (!isClear) {
            LogEventParams params = mLogs.poll();
            if (params == null) {
                break;
            }
            try {
                if (!isSample(params.activity)) {
                    // A rejected entry has already been polled, so it is discarded rather than
                    // kept for later.
                    continue;
                }
                params.setNeedParams();
                // The option is set before LogUtils.isBatch reads it to choose the recorder.
                params.setOption(new CpOption(1, false, true, true));
                if (LogUtils.isBatch(params.getOption())) {
                    VipLogManager.record(params);
                } else {
                    DataStrategy.Record(params);
                }

                if(CommonsConfig.getInstance().isDebug()){
                    String log = String.valueOf(params);
                    MyLog.info(SmartRouteLogProxyImp.class, "run--" + log);
                }
            } catch (Exception ex) {
                // An InterruptedException stops the drain and leaves later entries queued; any
                // other exception loses only the current entry and the loop goes on.
                if (ex instanceof InterruptedException) {
                    break;
                } else {
                    MyLog.error(SmartRouteLogProxyImp.class, "run", ex);
                }
            }
        }
    }
}
