/*
 * Contract for delivering a batch of logs; VipLogBatch treats a return of 1 as success.
 */
package com.ralvevo.jalsalia.commons.logger.batch;

import java.util.List;

public interface LogSender {
    public int sendLogs(List<LogInfo> log, boolean report, boolean newDomain);
}
