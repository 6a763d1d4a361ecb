/*
 * Buffers log objects, stores them as rows of a SQLite table, and lets an uploader fetch them and
 * mark them sending, failed or done. recordLog collects objects in logs_memory. When the buffer
 * fills or a log is real-time, it posts a copy to a handler on a shared "vip_record"
 * HandlerThread, where each object's public fields become a query string and LogDataHelper inserts
 * the rows. The runner and terminate both lock on the helper, so the final flush never interleaves
 * with a background write.
 */
package com.ralvevo.jalsalia.commons.logger.batch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;

import com.ralvevo.jalsalia.commons.logger.LogConfig;
import com.ralvevo.jalsalia.commons.logger.LogUtils;
import com.ralvevo.jalsalia.commons.logger.sqlcipher.DBUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VipLogDBQueue implements LogQueue {
    private static final String RECORD = "vip_record";
    protected final LogDataHelper helper;
    protected List<Object> logs_memory;
    /**
     * With a limit of 1, each recordLog call triggers a flush, so logs_memory holds at most one
     * entry between calls.
     */
    protected int MAX_MEM_SIZE = 1;
    private Handler handler;

    /**
     * Owns the cache_batch table; its data methods are synchronized, catch their own exceptions
     * and log them instead of throwing.
     */
    static class LogDataHelper extends SQLiteOpenHelper {
        private static final String DATA = "data";
        private static final String DB = "log_batch";
        private static final String EXTRA = "extra";
        private static final String ID = "id";
        private static final int MAX_SIZE = 1000;
        private static final String SENDING = "sending";
        private static final String TAB = "cache_batch";
        private static final String TIMES = "times";
        private static final int VERSION = 2;

        public LogDataHelper(Context context) {
            super(context, DB, null, 2);
        }

        @Override
        public synchronized void close() {
            super.close();
        }

        /**
         * Returns 1 when the delete statement ran and 0 on any exception.
         */
        public synchronized int cleanOutdatedLogs() {
            int i;
            try {
                SQLiteDatabase db = getReadableDatabase();
                // keep the first 1000 rows by retry count, drop the rest
                StringBuilder sb = new StringBuilder();
                sb.append("DELETE FROM ").append(TAB);
                sb.append(" WHERE ").append(ID).append(" IN (SELECT ").append(ID);
                sb.append(" FROM ").append(TAB);
                // This order puts rows with the fewest retries first and, among equal counts, the
                // newest ids, so those are the rows kept.
                sb.append(" ORDER BY ").append(TIMES).append(" ASC,").append(ID).append(" DESC");
                // The offset skips 1000 rows and deletes at most the next 10000: with 12,500 rows,
                // positions 1,001 to 11,000 go and 2,500 remain, so a later call trims further.
                sb.append(" LIMIT ").append(1000).append(",10000)");
                db.execSQL(sb.toString());
                i = 1;
            } catch (Exception ex) {
                MyLog.error(VipLogDBQueue.class, "failed to clean log db.");
                i = 0;
            }
            return i;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists ").append(TAB).append(" (");
            sb.append(ID).append(" integer primary key autoincrement, ");
            sb.append(TIMES).append(" integer default 0, ");
            sb.append(SENDING).append(" integer default 0, ");
            sb.append(EXTRA).append(" text, ");
            sb.append(DATA).append(" text);");
            db.execSQL(sb.toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading drops the table, so rows cached under the older schema are lost rather
            // than migrated.
            db.execSQL("drop table if exists cache_batch");
            StringBuilder sb = new StringBuilder();
            sb.append("create table if not exists ").append(TAB).append(" (");
            sb.append(ID).append(" integer primary key autoincrement, ");
            sb.append(TIMES).append(" integer default 0, ");
            sb.append(SENDING).append(" integer default 0, ");
            sb.append(EXTRA).append(" text, ");
            sb.append(DATA).append(" text);");
            db.execSQL(sb.toString());
        }

        /**
         * Returns the table's total row count after inserting, not the number inserted; it returns
         * 0 for null or empty input or on error. Inserts run without a transaction, so rows
         * written before an exception remain.
         */
        public synchronized long recordBatch(List<LogInfo> logs) {
            long ret = 0;
            if (logs != null) {
                if (!logs.isEmpty()) {
                    try {
                        SQLiteDatabase db = getReadableDatabase();
                        for (LogInfo log : logs) {
                            ContentValues cv = new ContentValues();
                            // Null data or extra is stored as an empty string.
                            cv.put(DATA, log.data == null ? "" : log.data);
                            cv.put(EXTRA, log.extra == null ? "" : log.extra);
                            db.insert(TAB, null, cv);
                        }
                        ret = db.compileStatement("SELECT COUNT(*) FROM cache_batch").simpleQueryForLong();
                    } catch (Exception ex) {
                        MyLog.error(VipLogBatch.class, "failed to insert logs");
                    }
                }
            }
            return ret;
        }

        public synchronized List<LogInfo> getBatch(int count) {
            List<LogInfo> list;
            list = new ArrayList<>(10);
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                try {
                    db = getReadableDatabase();
                    // Reads up to count rows with no ORDER BY and no condition on the sending
                    // flag.
                    cursor = db.query(TAB, new String[]{ID, DATA, EXTRA, TIMES, SENDING}, null, null, null, null, null, String.valueOf(count));
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            LogInfo log = new LogInfo();
                            log.id = cursor.getLong(cursor.getColumnIndex(ID));
                            log.data = cursor.getString(cursor.getColumnIndex(DATA));
                            log.extra = cursor.getString(cursor.getColumnIndex(EXTRA));
                            log.times = cursor.getInt(cursor.getColumnIndex(TIMES));
                            log.sending = cursor.getInt(cursor.getColumnIndex(SENDING));
                            list.add(log);
                        }
                    }
                } catch (Exception ex) {
                    MyLog.error(VipLogDBQueue.class, "fail to get batch logs, ids: ");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // On error the rows read so far are still returned; the cursor is closed in finally in
            // every case.
            return list;
        }

        public synchronized long getCount() {
            long ret;
            ret = 0;
            try {
                SQLiteDatabase db = getReadableDatabase();
                ret = db.compileStatement("SELECT COUNT(*) FROM cache_batch").simpleQueryForLong();
            } catch (Exception ex) {
                MyLog.error(VipLogDBQueue.class, "fail to get log count");
            }
            return ret;
        }

        public synchronized void markSendingStatus(String ids) {
            try {
                SQLiteDatabase db = getReadableDatabase();
                // ids must be a parenthesized list such as (3,7), as built by
                // markLogsSendingStatus.
                db.execSQL("UPDATE cache_batch SET sending=1 WHERE id IN " + ids);
            } catch (Exception ex) {
                MyLog.error(VipLogDBQueue.class, "fail to mark sending status, ids: " + ids);
            }
        }

        // Failed rows are re-inserted with an incremented retry count so they move behind new logs
        public synchronized void markSendingFailed(String ids) {
            SQLiteDatabase db = null;
            try {
                try {
                    db = getReadableDatabase();
                    // The three statements form one transaction; endTransaction without
                    // setTransactionSuccessful rolls them all back. Example: rows 3 and 7 with
                    // times 0 come back as new rows with times 1, and autoincrement gives them ids
                    // above any used before.
                    db.beginTransaction();
                    db.execSQL("UPDATE cache_batch SET times=times+1,sending=0 WHERE id IN " + ids);
                    db.execSQL("INSERT INTO cache_batch (times,data,extra) SELECT times,data,extra FROM cache_batch WHERE id IN " + ids);
                    db.execSQL("DELETE FROM cache_batch WHERE id IN " + ids);
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    MyLog.error(VipLogDBQueue.class, "fail to mark sending failed, ids: " + ids);
                }
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }

        public synchronized void clearUploadBatch(String ids) {
            try {
                SQLiteDatabase db = getReadableDatabase();
                db.execSQL("DELETE FROM cache_batch WHERE id IN " + ids);
            } catch (Exception ex) {
                MyLog.error(VipLogDBQueue.class, "fail to delete logs, ids: " + ids);
            }
        }
    }

    VipLogDBQueue(Context context) {
        // Calls DBUtils.deleteSqlipherDB with the same database name before this queue's helper is
        // created.
        DBUtils.deleteSqlipherDB(context, "log_batch");
        // The handler is bound to the recorder thread's looper, so the posted runners run there
        // one at a time in post order.
        this.handler = new Handler(initRecorder().getLooper());
        this.helper = new LogDataHelper(context);
        this.context = context;
        this.logs_memory = new ArrayList();
    }

    /**
     * Serializes and stores one snapshot of buffered logs on the recorder thread.
     */
    private class CacheRunner implements Runnable {
        boolean force;
        List<Object> src_log;

        public CacheRunner(List<Object> logs, boolean force) {
            if (logs != null) {
                // The copy is required because recordLog clears logs_memory right after posting;
                // without it the runner would see an empty list.
                this.src_log = new ArrayList(logs);
            }
            this.force = force;
        }

        @Override
        public void run() {
            // Holding the helper lock keeps this write from interleaving with terminate's final
            // flush.
            synchronized (VipLogDBQueue.this.helper) {
                VipLogDBQueue.this.cacheBatch(this.src_log);
            }
        }
    }

    // Reuses an already running recorder thread, otherwise starts a new one
    private HandlerThread initRecorder() {
        // Locking on LogConfig.class stops two queues created at the same time from each starting
        // a thread.
        synchronized (LogConfig.class) {
            HandlerThread logThread = null;
            Set<Thread> threadSet = Thread.getAllStackTraces().keySet();
            Iterator<Thread> iter = threadSet.iterator();
            while (true) {
                if (!iter.hasNext()) {
                    break;
                }
                Thread tmp = iter.next();
                // Matches by class and name, so any live HandlerThread named vip_record is reused,
                // including one started elsewhere.
                if ((tmp instanceof HandlerThread) && RECORD.equals(tmp.getName())) {
                    logThread = (HandlerThread) tmp;
                    break;
                }
            }
            if (logThread == null) {
                logThread = new HandlerThread("vip_record");
                logThread.start();
            }
            return logThread;
        }
    }

    List<LogInfo> createLogInfoBatch(List logs) throws Exception {
        List<LogInfo> infolist = new ArrayList<>();
        for (Object log : logs) {
            LogInfo info = new LogInfo();
            info.data = createLogUrlParam(log);
            info.extra = LogUtils.self().getExtraOption(log);
            infolist.add(info);
        }
        return infolist;
    }

    private String createLogUrlParam(Object log) throws Exception {
        StringBuilder sb = new StringBuilder();
        Class clazz = log.getClass();
        // getFields returns public fields, including inherited ones, in no guaranteed order.
        // Example: a=1 and b="x y" give a=1&b=x%20y, and a null value becomes the text null.
        for (Field field : clazz.getFields()) {
            String name = field.getName();
            Object value = clazz.getField(name).get(log);
            sb.append(name);
            sb.append('=');
            // URLEncoder encodes a space as '+', which is then replaced by %20.
            sb.append(URLEncoder.encode(String.valueOf(value), "utf-8").replace("+", "%20"));
            sb.append('&');
        }
        int length = sb.length();
        // Drops the trailing separator; an object with no public fields gives an empty string.
        if (length > 0 && sb.charAt(length - 1) == '&') {
            sb.deleteCharAt(length - 1);
        }
        return sb.toString();
    }

    @Override
    public int clearOutdatedLogs() {
        return this.helper.cleanOutdatedLogs();
    }

    @Override
    public int deleteLogs(List<LogInfo> info_list) {
        return 0;
    }

    @Override
    public long getLogCount() {
        return this.helper.getCount();
    }

    @Override
    public List<LogInfo> getTopNLogs(int count) {
        return this.helper.getBatch(count);
    }

    @Override
    public void markLogsSendingStatus(List<LogInfo> info_list, int status) {
        // Turns ids 3 and 7 into "(3,7)": each id gets a leading comma, the first comma is
        // removed, and the list is wrapped in parentheses. A null or empty list leaves the buffer
        // shorter than 2, and nothing is run.
        if (info_list != null) {
            StringBuilder sb = new StringBuilder();
            for (LogInfo info : info_list) {
                sb.append(',');
                sb.append(info.id);
            }
            if (sb.length() >= 2) {
                sb.deleteCharAt(0);
                sb.insert(0, '(').append(')');
                // Status 1 marks rows as sending, 2 re-queues them with one more retry, 3 deletes
                // them; any other value is ignored.
                switch (status) {
                    case 1:
                        this.helper.markSendingStatus(sb.toString());
                        return;
                    case 2:
                        this.helper.markSendingFailed(sb.toString());
                        return;
                    case 3:
                        this.helper.clearUploadBatch(sb.toString());
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void recordLog(Object log) {
        this.logs_memory.add(log);
        // A real-time log forces a flush whatever the buffer size.
        boolean need_upload = LogUtils.self().isRealTime(log);
        if (this.logs_memory.size() >= this.MAX_MEM_SIZE || need_upload) {
            Handler handler = this.handler;
            handler.post(new CacheRunner(this.logs_memory, need_upload));
            this.logs_memory.clear();
        }
    }

    private long cacheBatch(List<Object> src_list) {
        // Returns the row count from recordBatch, or 0 when the input is empty or any log fails to
        // serialize; in that case the whole batch is dropped.
        if (src_list != null && !src_list.isEmpty()) {
            try {
                List<LogInfo> batch = createLogInfoBatch(src_list);
                if (batch != null && !batch.isEmpty()) {
                    return this.helper.recordBatch(batch);
                }
                return 0L;
            } catch (Exception ex) {
                MyLog.error(VipLogDBQueue.class, "fail to create batch Object", ex);
                return 0L;
            }
        }
        return 0L;
    }

    @Override
    public void terminate() {
        synchronized (this.helper) {
            // Runs on the caller's thread, not the recorder thread, and waits for a running
            // CacheRunner because both hold the helper lock.
            long ret = cacheBatch(this.logs_memory);
            // Statistics are saved only when the insert reported a positive row count; logs_memory
            // is cleared either way.
            if (ret > 0) {
                LogUtils.self().statisticsBatch(this.logs_memory);
                LogUtils.self().saveBatchStatistics(this.context, true);
            }
            this.logs_memory.clear();
            // After close, a later helper call reopens the database on demand through
            // SQLiteOpenHelper.
            this.helper.close();
        }
    }

    private Context context;
}
