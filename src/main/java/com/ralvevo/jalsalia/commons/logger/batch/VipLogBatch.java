/*
 * Drains the persisted log queue to the network in batches on a timer. startBatchTimer schedules
 * BatchLogTask, which calls handleBatch at once and then every 10 seconds. handleBatch loops,
 * pulling up to mBatchNum logs, splitting them by whether their extra marks a new domain, and
 * handing each group to sendLog, which updates status in the queue and calls the manager's sender.
 * The running flag, failure counter and next allowed send time are static, so every instance
 * shares them and they gate all sends together.
 */
package com.ralvevo.jalsalia.commons.logger.batch;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.logger.LogConfig;
import com.ralvevo.jalsalia.commons.logger.LogTracer;
import com.ralvevo.jalsalia.commons.logger.LogUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VipLogBatch {
    private Timer timer = null ;
    private BatchLogTask logTask = null ;

    private Context context;
    // log sending thread
    private static boolean running = false;
    // next send time point if last send was failed.
    private static long nextSendTimePoint = 0;
    // failed times
    private static int sendFailedTimes = 0;

    public VipLogBatch(Context con) {
        context = con;
    }

    private long getLogCount(LogQueue queue) {
        long count = queue.getLogCount();
        LogTracer.numNotEnough(count);
        return count;
    }

    public static boolean isRunning() {
        LogTracer.running(running);
        return running;
    }

    /**
     * Reason 1, the only one handleBatch passes, needs both the backoff time reached and at least
     * one queued log; reasons 2 and 3 need only the time, and any other reason gives false.
     * nextSendTimePoint stays 0 until backoff is set, so the time check passes by default.
     */
    private boolean needStartSendLog(LogQueue queue, int reason) {
        boolean attainTime = SystemClock.uptimeMillis() >= nextSendTimePoint ? true : false;
        LogTracer.timeNotCome(attainTime);
        boolean need = false;
        switch (reason) {
            case 1:
                need = attainTime && (getLogCount(queue) > 0);
                break;
            case 2:
            case 3:
                need = attainTime;
            default:
                break;
        }
        return need;
    }

    protected void handleBatch() {
        // Returns at once if a pass is under way; the flag is reset in finally, so an exception
        // does not leave later passes blocked.
        if (running)
            return;
        running = true;
        try {
            LogQueue queue = VipLogManager.self().queue;
            LogSender sender = VipLogManager.self().sender;

            // send data in database at first
            do {
                if (!needStartSendLog(queue, 1))
                    break;
                if (!SDKUtils.isNetworkAvailable(context)) {
                    LogTracer.noNetWork();
                    MyLog.info(VipLogBatch.class, "Network not connected, don't need to send logs.");
                    break;
                }

                List<LogInfo> oldLogs = null;
                List<LogInfo> oldReportLogs = new ArrayList<LogInfo>();
                List<LogInfo> oldLogNewDomain = new ArrayList<LogInfo>();
                boolean oldLogsresult = true;
                boolean oldReportLogsresult = true;
                oldLogs = queue.getTopNLogs(LogConfig.self().mBatchNum);
                if (oldLogs == null || oldLogs.isEmpty()) {
                    break;
                }

                for(int i = 0; i < oldLogs.size(); i++) {
                    LogInfo logInfo = oldLogs.get(i);

                    // A log joins the new-domain group only when it is non-null and has non-empty
                    // extra that LogUtils.isNewDomain accepts; null entries land in the ordinary
                    // group.
                    if(logInfo != null && !TextUtils.isEmpty(logInfo.extra) && LogUtils.isNewDomain(logInfo.extra)) {
                        oldLogNewDomain.add(logInfo);
                    } else {
                        oldReportLogs.add(logInfo);
                    }
                }

                // old log
                if (!oldReportLogs.isEmpty()) {
                    oldLogsresult = sendLog(oldReportLogs, false);
                }
                if (!oldLogNewDomain.isEmpty()) {
                    oldReportLogsresult = sendLog(oldLogNewDomain, true);
                }

                // Once consecutive failures exceed 10, for example on the 11th, sending pauses for
                // 30 seconds of uptime and this pass ends; below that, a failure retries at once.
                // One pass can add two failures, one per group.
                if (sendFailedTimes > 10) {
                    nextSendTimePoint = SystemClock.uptimeMillis() + 30 * 1000;
                    String reason = sendFailedTimes + " times, next send time point at "
                            + new Date(nextSendTimePoint);
                    MyLog.info(VipLogBatch.class, "send log failed " + reason);
                    break;
                }

                // try again
                if (!oldLogsresult || !oldReportLogsresult || oldLogs.size() >= LogConfig.self().mBatchNum) {
                    continue;
                } else {
                    break;
                }
            } while (true);

        } catch (Exception e) {
            MyLog.info(VipLogBatch.class,"fuck, I am dead.");
        } finally {
            running = false;
        }
    }

    /**
     * Marks the batch with status 1 before sending, then 2 on failure or 3 on success; only a
     * sender result of 1 counts as success, and an exception counts as failure. Success resets
     * both the failure counter and the backoff time.
     */
    public boolean sendLog(List<LogInfo> batchLogs, boolean newDomain) {
        boolean success = false;
        LogQueue queue = VipLogManager.self().queue;
        LogSender sender = VipLogManager.self().sender;
        try {
            // mark the logs has been sent
            queue.markLogsSendingStatus(batchLogs, 1);
            // send batch logs
            if (sender.sendLogs(batchLogs, false, newDomain) == 1) {
                success = true;
            } else {
                success = false;
            }
        } catch (Exception e) {
            MyLog.info(VipLogBatch.class, "failed to send logs. ");
        }

        if (success == false) {
            MyLog.info(VipLogBatch.class, "send log failed.");
            queue.markLogsSendingStatus(batchLogs, 2);
            LogTracer.fail(++sendFailedTimes);
        } else {
            queue.markLogsSendingStatus(batchLogs, 3);
            MyLog.info(VipLogBatch.class, "send log successfully");
            sendFailedTimes = 0;
            nextSendTimePoint = 0;
        }
        return success;
    }

    public void startBatchTimer() {
        boolean isRun = running;
        MyLog.info(VipLogBatch.class, "startBatchTimer"+isRun);
        // An existing task means the timer is already scheduled, so repeated calls do not schedule
        // a second one.
        if(logTask != null) {
            return;
        }
        if(timer == null) {
            timer = new Timer();
        }
        if(logTask == null) {
            logTask = new BatchLogTask();
        }
        if(timer!=null && logTask != null) {
            // Runs the first pass with no delay, then every 10 seconds on the Timer's own thread.
            timer.schedule(logTask, 0, 10* 1000);
        }
    }

    public void stopBatchTimer() {
        if(logTask != null){
            logTask.cancel();
        }
        if(timer != null){
            timer.cancel();
        }
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
        // startBatchTimer builds new ones.
        timer = null;
        logTask = null;
    }

    public class  BatchLogTask extends TimerTask {
        public void run() {
            handleBatch();
        }
    }

}
