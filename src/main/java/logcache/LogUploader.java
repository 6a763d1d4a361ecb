/*
 * Queues log records for upload, using a SQLite table as the durable store and a synchronized
 * in-memory list as the send queue. cache() posts a SaveTask to a shared handler thread, which
 * turns the record's public fields into JSON and inserts a row; when preloading is on, it also
 * appends a LogEntry to the list. Callers poll empty() and send(). send() takes the list head
 * through peekFirst(), which records it as currentEntry, and uploads it. On success the entry is
 * deleted from the list and the table; on failure it is requeued at the tail until its retry count
 * reaches 15. empty() refills the list from the table when rows remain after the list drains.
 */
package logcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;

import app.logging.LogSender2;
import network.BaseApiManager;

import com.synerel.vcsp.statistics.logger.LogTransport;
import com.synerel.vcsp.statistics.logger.StatisticsConfig;
import com.synerel.vcsp.statistics.logger.LogOptions;

import vcsp.util.LogUtils2;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LogUploader implements LogSender2.LogQueue {

    /**
     * Counters of records saved by SaveTask and of uploads that succeeded; they are written into
     * log messages.
     */
    public static int saveCount = 0;
    public static int successCount = 0;
    public static boolean sending = false;
    /**
     * Send queue, head first. It is wrapped with Collections.synchronizedList because SaveTask
     * appends to it on the handler thread, while send() and empty() run on whatever thread calls
     * them.
     */
    public List<LogEntry> entries;
    /**
     * Entry last returned by peekFirst(). send() removes or requeues this object rather than
     * looking up the head again, so peekFirst() must run at the start of each send().
     */
    public LogEntry currentEntry;
    private HandlerThread thread;
    private Handler handler;
    private LogDatabase database;
    private LogTransport.LogUploader uploader;
    /**
     * Number of failed uploads in a row; any successful upload resets it to 0.
     */
    private AtomicInteger errorCount;
    private boolean preloadEnabled;
    /**
     * Static, so it holds the config of the most recent instance built through the BaseApiManager
     * constructor and is shared by all instances.
     */
    private static BaseApiManager sConfig;

    /**
     * When preloadEnabled is set, every row already in the table is read into the list
     * synchronously on the constructing thread, oldest id first, before any cache() call can post
     * work.
     */
    public LogUploader(Context context, LogTransport.LogUploader uploader, boolean preloadEnabled) {
        this.entries = Collections.synchronizedList(new ArrayList());
        this.preloadEnabled = preloadEnabled;
        this.uploader = uploader;
        this.thread = this.obtainThread();
        this.handler = new Handler(this.thread.getLooper());
        this.database = new LogUploader.LogDatabase(context);
        this.errorCount = new AtomicInteger(0);
        if (this.preloadEnabled) {
            this.loadCachedEntries();
        }

        // LogTransport.setConnectivity is a static setting, so each construction replaces it with
        // the default connectivity check.
        LogTransport.setConnectivity(new LogTransport.DefaultConnectivity());
    }

    public LogUploader(Context context, BaseApiManager config, boolean preloadEnabled) {
        // Wraps the config in an HTTP uploader for the main constructor, then keeps it in the
        // static sConfig.
        this(context, new LogTransport.HttpLogUploader(context, config), preloadEnabled);
        sConfig = config;
    }

    /**
     * Appends every table row, oldest id first, without checking for duplicates. Both callers
     * invoke it only while the list is new or known to be empty, and isEmpty() holds the database
     * lock that SaveTask also needs, so no append can slip in between.
     */
    private void loadCachedEntries() {
        List logs = this.database.queryAll();
        this.entries.addAll(logs);
    }

    // Reuses the shared "vcsp_vip_record" thread if it is already running
    private HandlerThread obtainThread() {
        // Locks on StatisticsConfig.class so that two instances built at once cannot both miss
        // each other's thread in the scan and each start a second one.
        synchronized (StatisticsConfig.class) {
            HandlerThread loopThread = null;
            // Thread.getAllStackTraces() lists only live threads, so a thread with this name that
            // has already ended is not reused and a new one is started.
            Set ts = Thread.getAllStackTraces().keySet();
            Iterator iterator = ts.iterator();

            while (iterator.hasNext()) {
                Thread t = (Thread) iterator.next();
                if (t instanceof HandlerThread && "vcsp_vip_record".equals(t.getName())) {
                    loopThread = (HandlerThread) t;
                    break;
                }
            }

            if (loopThread == null) {
                loopThread = new HandlerThread("vcsp_vip_record");
                loopThread.start();
            }

            return loopThread;
        }
    }

    @Override
    public void cache(Object payload) {
        // Returns at once; serialization and the insert happen later on the handler thread, so an
        // empty() call made right after may not see this record yet.
        this.handler.post(new LogUploader.SaveTask(this.database, payload, uploader));
    }

    @Override
    public boolean empty() {
        // Delegates to LogDatabase.isEmpty(), which may also reload table rows into the list as a
        // side effect.
        return this.database.isEmpty();
    }

    @Override
    public boolean isMetContinuousErrors() {
        // True once six or more uploads in a row have failed, since the counter resets only on a
        // success.
        return this.errorCount.get() > 5;
    }

    @Override
    public void send() {

        // Also sets currentEntry. It returns null when the list is empty even if the table still
        // has rows, until empty() reloads them.
        LogEntry entry = this.database.peekFirst();

        if (entry != null && entry.data != null) {
            sending = true;
            boolean success = false;

            try {
                // Any exception from upload or status leaves success false, so it counts as a
                // failed attempt.
                String response = (String) this.uploader.upload(entry);
                success = this.uploader.status(response);

            } catch (Exception ex) {
                LogUtils2.error(LogUploader.class, "upload Exception");
            }
            LogUtils2.info(LogUploader.class, "LogTest send success " + success);

            if (!success) {
                LogUtils2.error(LogUploader.class, "upload fail");
            }

            if (success) {
                this.errorCount.set(0);
                // currentEntry is the object peekFirst() just returned; deleting by its rowId
                // removes the table copy, and a rowId of -1 from a failed insert deletes nothing.
                if (this.entries.size() > 0 && null != this.currentEntry) {

                    this.entries.remove(this.currentEntry);
                    successCount++;
                    LogUtils2.info(LogUploader.class, "LogTest send success m remove done " + saveCount + "  " + successCount + "  " + this.currentEntry.data);
                    int count = this.database.deleteById(this.currentEntry.rowId);
                    LogUtils2.info(LogUploader.class, "LogTest send success sql remove row " + count);
                }
            } else {
                // Retry example: an entry failing for the first time goes from times 0 to 1 and
                // moves to the tail; on its 15th failure times reaches 15, and the entry is
                // dropped from both the list and the table without being sent.
                ++entry.times;
                if (entry.times < 15) {
                    if (this.entries.size() > 0 && null != this.currentEntry) {
                        // Removing and re-adding moves the entry to the tail, so every other
                        // queued entry is tried before it again.
                        this.entries.remove(this.currentEntry);
                        this.entries.add(this.currentEntry);
                    }
                } else if (this.entries.size() > 0 && null != this.currentEntry) {
                    this.entries.remove(this.currentEntry);
                    LogUtils2.info(LogUploader.class, " LogTest send success m remove done ");
                    int count = this.database.deleteById(this.currentEntry.rowId);
                    LogUtils2.info(LogUploader.class, "LogTest send success sql remove row " + count);
                }
                // Incremented on every failure, including the one that finally drops an entry.
                this.errorCount.incrementAndGet();
            }

        } else {
            // Reached when the list is empty, where there is nothing to remove, or when the head
            // has null data. Such a head is removed from the list so it stops blocking the queue,
            // while its table row is left in place.
            if (this.entries.size() > 0) {
                this.entries.remove(this.currentEntry);
            }
        }
    }

    /**
     * One queued record: rowId is its table id (-1 if the insert failed), times counts failed
     * uploads, data holds the JSON from serialize(), and extra holds the option string stored
     * beside it.
     */
    public static class LogEntry {
        public long rowId;
        public int times;
        public String extra;
        public String data;

    }

    /**
     * Work item run on the handler thread for each cache() call. It uses the database, payload and
     * uploader passed to it.
     */
    private class SaveTask implements Runnable {
        private LogUploader.LogDatabase database;
        private Object payload;
        private boolean cancelled;
        private LogTransport.LogUploader uploader;

        public SaveTask(LogUploader.LogDatabase database, Object payload, LogTransport.LogUploader uploader) {
            this.cancelled = false;
            this.payload = payload;
            this.database = database;
            this.uploader = uploader;
            this.cancelled = false;
        }

        // Serializes the public fields of the record into a JSON string
        private String serialize(Object record) throws Exception {
            // Class.getFields() also returns inherited public fields. Integer and Long values stay
            // JSON numbers, Strings pass through, null becomes JSON null, and anything else
            // becomes its String.valueOf text; for example, fields n=3, s=null, b=true give n:3,
            // s:null, b:"true".
            JSONObject entry = new JSONObject();
            Class cs = record.getClass();
            Field[] fs = cs.getFields();
            Field[] fieldArray = fs;
            int length = fs.length;

            for (int index = 0; index < length; ++index) {
                Field f = fieldArray[index];
                String name = f.getName();
                Object value = cs.getField(name).get(record);
                if (value == null) {
                    entry.put(name, JSONObject.NULL);
                } else if (value instanceof Integer) {
                    entry.put(name, Integer.parseInt(value.toString()));
                } else if (value instanceof String) {
                    entry.put(name, value);
                } else if (value instanceof Long) {
                    entry.put(name, Long.parseLong(value.toString()));
                } else {
                    entry.put(name, String.valueOf(value));
                }
            }

            return entry.toString();
        }

        @Override
        public void run() {
            // Uses the same monitor as LogDatabase's synchronized methods, so the insert and list
            // append cannot interleave with isEmpty()'s reload or with send()'s peek and deletes.
            synchronized (this.database) {
                try {
                    String e = this.serialize(this.payload);
                    String extra = LogOptions.getInstance().getOption(this.payload);
                    // Counted before the insert, so it also includes records whose insert failed.
                    ++saveCount;

                    LogUtils2.info(LogUploader.class, "LogTest saveLog mTestSendCount " + saveCount);
                    // Stays -1 if insertEntry throws; insertEntry also returns -1 on its own
                    // failures, and the entry is still queued with that id.
                    long rowId = -1;
                    try {
                        rowId = this.database.insertEntry(e, 0, extra);
                        LogUtils2.info(LogUploader.class, "LogTest saveLog to sql id " + rowId);
                    } catch (Exception msg) {
                        String s = msg.getMessage();
                        LogUtils2.info(LogUploader.class, " CacheRunner save " + s);
                    }

                    if (!this.cancelled) {
                        // The in-memory list is capped at 500 entries. Beyond that the record
                        // exists only in the table and is picked up when empty() reloads rows
                        // after the list drains.
                        if (LogUploader.this.preloadEnabled && LogUploader.this.entries.size() < 500) {
                            LogUploader.LogEntry entry = new LogUploader.LogEntry();
                            entry.data = e;
                            entry.extra = extra;
                            entry.times = 0;
                            entry.rowId = rowId;
                            LogUploader.this.entries.add(entry);
                        }

                        // Hands the raw payload, not its JSON, to the uploader's statistics hook
                        // once the record has been stored.
                        if (this.uploader != null) {
                            this.uploader.statistics(this.payload);
                        }


                    }
                } catch (Exception ignored) {
                }

            }
        }
    }

    /**
     * SQLite helper for the cache table. Its synchronized methods lock this helper, which is the
     * same monitor SaveTask holds while saving.
     */
    private class LogDatabase extends SQLiteOpenHelper {
        private Context context;
        private boolean cacheValid;
        private int emptyCheckCount;

        public LogDatabase(Context context) {
            // Database version 3: opening a stored database with a lower version runs onUpgrade,
            // which discards every cached row.
            super(context, "vcsplogcache", null, 3);
            this.context = context;
        }

        @Override
        public synchronized void close() {
            super.close();
        }

        /**
         * Reads only the in-memory list, never the table.
         */
        public synchronized LogUploader.LogEntry peekFirst() {
            LogUploader.LogEntry entry = null;
            if (LogUploader.this.entries.size() > 0) {
                entry = LogUploader.this.entries.get(0);
                LogUploader.this.currentEntry = entry;
            }

            return entry;
        }

        // The table is queried only on the first check or on every third consecutive check;
        // when it still holds rows they are reloaded into the in-memory list
        public synchronized boolean isEmpty() {
            boolean empty = false;
            // A non-empty list makes the answer false and clears cacheValid, so the next check
            // after the list drains queries the table. Example with an empty table: call 1
            // queries, calls 2 and 3 reach counts 1 and 2 and return true without a query, and
            // call 4 reaches 3 and queries again.
            int size = LogUploader.this.entries.size();
            if (size > 0) {
                this.cacheValid = false;
            } else {
                int checkCount = ++this.emptyCheckCount;
                if (!this.cacheValid || checkCount >= 3) {
                    this.emptyCheckCount = 0;
                    Cursor query = null;
                    boolean noRow = true;
                    try {
                        SQLiteDatabase data = this.getReadableDatabase();
                        // Requests at most one id (limit "1"), just to test whether any row
                        // exists.
                        query = data.query("cache", new String[]{"id"}, null, null, null, null, null, "1");
                        noRow = !(query != null && query.moveToFirst());
                        if (query != null) {
                            query.close();
                        }
                    } catch (Exception ex) {
                        String message = ex.getMessage();
                        LogUtils2.info(LogUploader.class, "LogTest empty Exception " + message);
                    } finally {
                        if (query != null) {
                            try {
                                query.close();
                            } catch (Exception e) {
                            }
                        }
                    }

                    // If any row is found, the list is refilled from the table and the answer is
                    // false, even when preloadEnabled is off.
                    if (!noRow) {
                        LogUtils2.info(LogUploader.class, "LogTest check empty() initLogCacheList from DB ");

                        LogUploader.this.loadCachedEntries();
                    } else {
                        empty = true;
                    }
                } else {
                    empty = true;
                }
                this.cacheValid = true;
            }
            return empty;
        }


        public synchronized long insertEntry(String logStr, int times, String extraStr) {
            long rowId = -1;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                // SQLite's LIMIT 1000,10 skips 1000 rows and takes the next 10. Ordered by fewest
                // retries first and then newest id, this deletes up to 10 rows past the first
                // 1000, so the most-retried and oldest rows go first. For example, 1003 rows all
                // with times 0 lose their three lowest ids, leaving 1000 before the insert makes
                // 1001.
                db.execSQL("DELETE FROM " + "cache" + " WHERE " + "id" + " IN (SELECT " + "id" + " FROM " + "cache" + " ORDER BY " + "times" + " ASC," + "id" + " DESC" + " LIMIT " + 1000 + ",10)");
                ContentValues values = new ContentValues();
                // Null strings are stored as empty strings.
                values.put("data", logStr == null ? "" : logStr);
                values.put("extra", extraStr == null ? "" : extraStr);
                values.put("times", times);
                // insert() returns the new row id or -1 on error; an exception thrown anywhere
                // above is swallowed and also yields -1.
                rowId = db.insert("cache", null, values);
            } catch (Exception ex) {
            }
            return rowId;
        }

        /**
         * Returns the number of rows deleted, which is 0 when no row has this id (including -1),
         * or -1 if opening or deleting throws.
         */
        public synchronized int deleteById(long id) {
            SQLiteDatabase db = null;
            int count = -1;

            try {
                db = this.getWritableDatabase();
                count = db.delete("cache", "id = ?", new String[]{String.valueOf(id)});
                db.close();
            } catch (Exception ex) {
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception ignored) {
                    }
                }

            }

            return count;
        }

        /**
         * Returns every row ordered by id ascending, oldest first. If an exception occurs, it
         * returns whatever was read up to that point, possibly an empty list.
         */
        public ArrayList<LogUploader.LogEntry> queryAll() {
            ArrayList entries = new ArrayList();
            Cursor cursor = null;
            SQLiteDatabase database = null;

            try {
                database = this.getReadableDatabase();
                cursor = database.rawQuery("select * from cache order by id asc", (String[]) null);

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    LogUtils2.info(LogUploader.class, "LogTest top_log id " + id);
                    int times = cursor.getInt(cursor.getColumnIndex("times"));
                    LogUtils2.info(LogUploader.class, "LogTest top_log times " + times);
                    String logStr = cursor.getString(cursor.getColumnIndex("data"));
                    LogUtils2.info(LogUploader.class, "LogTest top_log logStr " + logStr);
                    String extraStr = cursor.getString(cursor.getColumnIndex("extra"));
                    LogUtils2.info(LogUploader.class, "LogTest top_log extraStr " + extraStr);
                    LogUploader.LogEntry entry = new LogUploader.LogEntry();
                    entry.rowId = (long) id;
                    entry.times = times;
                    entry.data = logStr;
                    entry.extra = extraStr;
                    entries.add(entry);
                }
            } catch (Exception ex) {
            } finally {
                try {
                    if (database != null) {
                        database.close();
                    }

                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception ignored) {
                }

            }

            return entries;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when no database exists yet. Besides creating the table, it deletes a file
            // named vcsp_vip_log_ plus the package name from the app's files directory.
            String sql = "create table if not exists " + "cache" + " (" + "id" + " integer primary key autoincrement, " + "times" + " integer, " + "extra" + " text, " + "data" + " text);";
            db.execSQL(sql);
            File file = new File(this.context.getFilesDir().getAbsolutePath() + "/" + "vcsp_vip_log_" + this.context.getPackageName());
            if (file.exists()) {
                file.delete();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int from, int to) {
            // An upgrade drops the table, losing all queued records, and recreates it with times
            // defaulting to 0.
            String dropSql = "drop table if exists " + "cache";
            db.execSQL(dropSql);
            String sql = "create table if not exists " + "cache" + " (" + "id" + " integer primary key autoincrement, " + "times" + " integer default 0, " + "extra" + " text, " + "data" + " text);";
            db.execSQL(sql);
        }
    }
}
