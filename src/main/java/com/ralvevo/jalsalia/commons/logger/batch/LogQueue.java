/*
 * clearOutdatedLogs and deleteLogs return int counts, getLogCount returns a long, recordLog
 * accepts any object, and terminate ends the queue.
 */
package com.ralvevo.jalsalia.commons.logger.batch;

import java.util.List;

/**
 * 待批量发送的日志队列
 */
public interface LogQueue {
    int clearOutdatedLogs();

    int deleteLogs(List<LogInfo> info_list);

    long getLogCount();

    List<LogInfo> getTopNLogs(int count);

    /**
     * 1发送中，2发送失败重排，3发送成功删除
     */
    void markLogsSendingStatus(List<LogInfo> info_list, int status);

    void recordLog(Object log);

    void terminate();
}
