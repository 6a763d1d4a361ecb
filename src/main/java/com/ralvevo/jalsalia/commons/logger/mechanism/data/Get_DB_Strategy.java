/*
 * Queues log objects onto a shared background HandlerThread, where each is turned into JSON from
 * its public fields, stored as a row in an SQLite table and, in the main process, mirrored into an
 * in-memory list. send() uploads the list head through the uploader. On success, or after the 15th
 * failed attempt, it removes the entry from both the list and the table; otherwise it moves the
 * entry to the back. The list, the current entry mNowLogDatas and the helper's lock are shared
 * between the recorder thread and whatever thread calls send(), empty() and save().
 */
package com.ralvevo.jalsalia.commons.logger.mechanism.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.logger.Function;
import com.ralvevo.jalsalia.commons.logger.LogConfig;
import com.ralvevo.jalsalia.commons.logger.LogUtils;
import com.ralvevo.jalsalia.commons.logger.mechanism.DataStrategy;
import com.ralvevo.jalsalia.commons.logger.sqlcipher.DBUtils;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.proxy.HttpRequsetProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class Get_DB_Strategy implements DataStrategy.DataStrategyImpl {

	private static final String RECORD = "vip_record";
	/**
	 * Cap on the in-memory list: once it holds 500 entries, new logs still go to the table but are
	 * not added to the list until it drains and empty() reloads it from the table.
	 */
	private static final int MAX_M_CACHE_SIZE = 500;
	
	/**
	 * Incremented by each CacheRunner run that got past serialization, whether or not the insert
	 * then succeeded.
	 */
	public static int mTestSendCount = 0;
	/**
	 * Incremented for each successful upload that removed its entry from the list.
	 */
	public static int mTestSendNewSucCount = 0;
	public static int mTestSendOldSucCount = 0;
	public static boolean mIsFirstSendLog = true;
	/**
	 * Set to true when send() finds a non-null entry to upload; nothing here resets it.
	 */
	public static boolean mIsNoNullLog = false;

	/**
	 * Synchronized list of pending uploads in upload order; LogDataHelper.get() always hands out
	 * index 0.
	 */
	public List<LogDatas> mLogCacheList = null;
	/**
	 * Entry last handed out by LogDataHelper.get(); send() removes or rotates this object rather
	 * than re-reading index 0.
	 */
	public LogDatas mNowLogDatas = null;
	private LogDataHelper helper;
	private HandlerThread record_th;
	private Handler handler;
	private Function.IUploader uploader;
	/**
	 * Number of failed uploads since the last success.
	 */
	private AtomicInteger continuousErrorCount;
	/**
	 * When false, the list is not filled from the table at construction and CacheRunner does not
	 * add to it.
	 */
	private boolean mIsMainProcess;

	/**
	 * Wraps the HTTP proxy in an AqueryGet uploader and delegates to the main constructor.
	 */
	public Get_DB_Strategy(Context context, HttpRequsetProxy httpRequest, boolean isMainProcess) {
		this(context, new Function.AqueryGet(context,httpRequest), isMainProcess);
	}

	/**
	 * Appends every table row, oldest id first, without clearing the list; callers reach it only
	 * with a freshly created or empty list.
	 */
	private void initLogCacheList(){
		//从数据库获取前置日志
		ArrayList<LogDatas> mDbTopLogs = helper.getALl();
		mLogCacheList.addAll(mDbTopLogs);
	}

	/**
	 * Deletes "logcache" through DBUtils before LogDataHelper opens its own database under that
	 * same name. The helper must exist before initLogCacheList, which reads the table.
	 */
	public Get_DB_Strategy(Context context, Function.IUploader uploader, boolean isMainProcess) {

		DBUtils.deleteSqlipherDB(context,"logcache");
		mLogCacheList = Collections.synchronizedList(new ArrayList<LogDatas>());

		mIsMainProcess = isMainProcess;
		this.uploader = uploader;
		record_th = initRecorder();
		handler = new Handler(record_th.getLooper());
		helper = new LogDataHelper(context);
		continuousErrorCount = new AtomicInteger(0);

		if(mIsMainProcess) {
			//从数据库获取前置日志
			initLogCacheList();
		}
	}

	/**
	 * Scans all live threads for a HandlerThread named vip_record and reuses it, so every instance
	 * in the process posts to one thread; the lock on LogConfig.class keeps two constructors from
	 * both starting one.
	 */
	private HandlerThread initRecorder() {
		synchronized (LogConfig.class) {
			HandlerThread th = null;
			for(Thread t:Thread.getAllStackTraces().keySet()){
				if((t instanceof HandlerThread)&&(RECORD.equals(t.getName()))){
					th = (HandlerThread)t;
					break;
				}
			}
			if(th==null){
				th = new HandlerThread(RECORD);
				th.start();
			}
			return th;
		}
	}

	@Override
	public void cache(Object log) {
		handler.post(new CacheRunner(helper, log, uploader));
	}

	/**
	 * Same as cache(), but the runner returns right after the insert, so the log skips the list
	 * and uploader.statistics.
	 */
	@Override
	public void cacheOnlyDatabase(Object log) {
		handler.post(new CacheRunner(helper, log, uploader,true));
	}

	@Override
	public boolean empty() {
		return helper.empty();
	}

	/**
	 * True once six or more uploads in a row have failed; one success resets the count to zero.
	 */
	@Override
	public boolean isMetContinuousErrors() {
		return continuousErrorCount.get()>5;
	}

	/**
	 * Taking the helper lock makes uploader.onEnd() wait for any CacheRunner that is mid-write.
	 */
	@Override
	public void save(){
		synchronized (helper) {
			uploader.onEnd();
		}
		helper.close();
	}

	@Override
	public void send() {
		LogDatas data = helper.get();
		// An empty list or an entry with null data is not uploaded; a non-empty list then loses
		// the previous current entry.
		if (data==null||data.data==null) {
			if(mLogCacheList.size() > 0){
				mLogCacheList.remove(mNowLogDatas);
			}
			return;
		}
		mIsNoNullLog = true;
		boolean stat;
		try {
			String result = (String) uploader.upload(data);
			// The result string decides success through uploader.status(); any exception during
			// upload counts as a failure.
			stat = uploader.status(result);
		} catch(Exception e) {
			stat = false;
		}
		MyLog.info(Get_DB_Strategy.class, "LogTest send success " + stat);

		if (!stat) {
			// data is the same object as mNowLogDatas, so the count grows in memory only; the
			// row's times column is not updated.
			data.times++;
			// Failures 1 to 14 move the entry to the back so others get a turn; the 15th drops it
			// from the list and deletes its row, so an entry is tried 15 times in all.
			if(data.times<15) {
				if(mLogCacheList.size() > 0){
					if(mNowLogDatas != null){//暂时不删日志，重新发送
						mLogCacheList.remove(mNowLogDatas);
						mLogCacheList.add(mNowLogDatas);
					}
				}
			}else {
				if(mLogCacheList.size() > 0){
					if(mNowLogDatas != null){//删数据库的日志
						mLogCacheList.remove(mNowLogDatas);
						MyLog.info(Get_DB_Strategy.class, " LogTest send success m remove done ");

						// If the insert had failed, the id is -1, no row matches and count is 0.
						int  count = helper.delLogByID(mNowLogDatas.id);
						MyLog.info(Get_DB_Strategy.class, "LogTest send success sql remove row " + count);
					}
				}
			}
			// Counted even on the 15th failure, so dropping an entry does not clear the error
			// streak.
			continuousErrorCount.incrementAndGet();
		} else {
			continuousErrorCount.set(0);
			if(mLogCacheList.size() > 0){
				if(mNowLogDatas != null){//日志发送成功，删数据库的日志
					mLogCacheList.remove(mNowLogDatas);
					mTestSendNewSucCount++;
					MyLog.info(Get_DB_Strategy.class, "LogTest send success m remove done " + mTestSendCount + "  " + mTestSendNewSucCount + "  " + mNowLogDatas.data);

					int  count =  helper.delLogByID(mNowLogDatas.id);
					MyLog.info(Get_DB_Strategy.class, "LogTest send success sql remove row " + count);
				}
			}
		}
	}

	/**
	 * Serializes and stores one log on the recorder thread. Holding the helper lock for the whole
	 * run blocks save() and every synchronized LogDataHelper method until it finishes.
	 */
	private class CacheRunner implements Runnable {

		private Object log;
		private LogDataHelper helper;
		private Function.IUploader uploader;
		private boolean isOnlySaveDataBase;

		public CacheRunner(LogDataHelper helper, Object log,
						   Function.IUploader uploader) {
			this.log = log;
			this.helper = helper;
			this.uploader = uploader;
			this.isOnlySaveDataBase = false;
		}

		public CacheRunner(LogDataHelper helper, Object log,
				Function.IUploader uploader,boolean isOnlySaveDataBase) {
			this.log = log;
			this.helper = helper;
			this.uploader = uploader;
			this.isOnlySaveDataBase = isOnlySaveDataBase;
		}

		/**
		 * Null values become JSONObject.NULL, Integer and Long keep their numeric type, and other
		 * values are stored as strings. A field named mid is dropped unless it is null, an Integer
		 * or a Long. Example: fields mid="a", n=3, s="x" give {"n":3,"s":"x"}.
		 */
		private String getLogJson(Object log) throws Exception {
			JSONObject jobj = new JSONObject();
			// 由JavaBean得到Class
			Class<? extends Object> cls = log.getClass();
			// 获得该类下的所有public属性
			Field[] fs = cls.getFields();
			for (Field field : fs) {
				// 获取字段名
				String col = field.getName();
				// 得到该属性的值
				Object val = cls.getField(col).get(log);

				if (val == null) {
					// 如果获得的值是null，json中直接用JSONObject.NULL来表示该值
					jobj.put(col, JSONObject.NULL);
				} else if(val instanceof Integer) {
					jobj.put(col, Integer.parseInt(val.toString()));
				} else if(val instanceof String && !TextUtils.equals("mid", col)) {
					jobj.put(col, val);
				} else if(val instanceof Long) {
					jobj.put(col, Long.parseLong(val.toString()));
				} else if(!TextUtils.equals("mid", col)) {
					jobj.put(col, String.valueOf(val));
				}
			}
			return jobj.toString();
		}

		@Override
		public void run() {

			synchronized (helper) {
				try {
					String logtext = getLogJson(log);
					String extraOption = LogUtils.self().getExtraOption(log);

					mTestSendCount++;
					MyLog.info(Get_DB_Strategy.class, "LogTest saveLog mTestSendCount " + mTestSendCount);

					// Stays -1 if record() throws or fails, and that id is then carried on the
					// list entry.
					long  resultId = -1;

					try {
						resultId = helper.record(logtext, 0,extraOption);
						MyLog.info(Get_DB_Strategy.class, "LogTest saveLog to sql id " + resultId);

					}catch (Exception e){
						String err = e.getMessage();
						MyLog.info(Get_DB_Strategy.class, " CacheRunner save " + err);

					}

					if(isOnlySaveDataBase){
						return;
					}

					// The list grows only in the main process and only below 500 entries; the
					// table row, if the insert worked, is kept either way.
					if(mIsMainProcess && mLogCacheList.size() < MAX_M_CACHE_SIZE){

						LogDatas mDat = new LogDatas();
						mDat.data = logtext;
						mDat.extra = extraOption;
						mDat.times = 0;
						mDat.id = resultId;

						mLogCacheList.add(mDat);
					}

					// Any exception in this runner, from serialization or the uploader, is
					// swallowed, so one bad log does not stop the recorder thread.
					if (uploader!=null) {
						uploader.statistics(log);
					}
				} catch (Exception e) {
				}

			}
		}

	}

	/**
	 * SQLite store for pending logs in the logcache database, table cache(id, times, extra, data).
	 * Its synchronized methods share the lock that CacheRunner and save() take explicitly.
	 */
	private class LogDataHelper extends SQLiteOpenHelper {

		private static final int VERSION = 3;
		/**
		 * Row limit kept by record(): rows past the first 1000 are trimmed, at most 10 per insert.
		 */
		private static final int MAX_SIZE = 1000;
		private static final String OLDER_PATH = "/vip_log_";

		private static final String DB = "logcache";
		private static final String TAB = "cache";

		private static final String ID = "id";
		private static final String DATA = "data";
		private static final String TIMES = "times";
		private static final String EXTRA = "extra";

		/**
		 * True once a database check has run while the list was empty; lets empty() skip queries.
		 */
		private boolean mNoNeedDoCheckEmpty;
		/**
		 * Calls since the last database query made while the list was empty.
		 */
		private int mEmptyCount;
		private Context context;

		public LogDataHelper(Context context) {
			super(context, DB, null, VERSION);
			this.context = context;
		}

		/**
		 * Besides creating the table, removes a leftover file at filesDir + "/vip_log_" + package
		 * name.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder newDB = new StringBuilder();
			newDB.append("create table if not exists ").append(TAB)
					.append(" (").append(ID)
					.append(" integer primary key autoincrement, ")
					.append(TIMES).append(" integer, ").append(EXTRA)
					.append(" text, ").append(DATA).append(" text);");
			db.execSQL(newDB.toString());

			// 删除老版本缓存
			File f = new File(context.getFilesDir().getAbsolutePath() + OLDER_PATH
					+ context.getPackageName());
			if (f.exists()) {
				f.delete();
			}
		}

		/**
		 * Any version change drops and recreates the table, so stored logs are lost on upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TAB);
			StringBuilder newDB = new StringBuilder();
			newDB.append("create table if not exists ").append(TAB)
					.append(" (").append(ID)
					.append(" integer primary key autoincrement, ")
					.append(TIMES).append(" integer default 0, ")
					.append(EXTRA).append(" text, ").append(DATA)
					.append(" text);");
			db.execSQL(newDB.toString());
		}

		/**
		 * A non-empty list answers false at once. Otherwise the table is queried on the first call
		 * and then on every third: after a query, calls 1 and 2 return true unqueried and call 3
		 * queries and resets the count. A found row reloads all rows into the list and returns
		 * false; query errors count as empty.
		 */
		public synchronized boolean empty() {
			if(mLogCacheList.size() > 0){
				mNoNeedDoCheckEmpty = false;
				return false;
			}

			boolean flag = true;
			mEmptyCount++;
			// 只在首次或每第3次调用时才查询数据库
			if(mNoNeedDoCheckEmpty && mEmptyCount < 3){
				mNoNeedDoCheckEmpty = true;
				return flag;
			}

			mEmptyCount = 0;
			Cursor c = null;
			boolean empty = true;
			try {
				SQLiteDatabase db = getReadableDatabase();
				c =db.query(TAB, new String[] { ID }, null, null, null, null,
						null, "1");
				if (c != null && c.moveToFirst()) {
					empty = false;
				}
			}catch (Exception e){
				String err = e.getMessage();
				MyLog.info(Get_DB_Strategy.class, "LogTest empty Exception " + err);
			} finally {
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}
			// 数据库中仍有日志时，重新加载到内存列表
			if(!empty){
				MyLog.info(Get_DB_Strategy.class, "LogTest check empty() initLogCacheList from DB ");
				initLogCacheList();
				flag = false;
			}
			mNoNeedDoCheckEmpty = true;
			return flag;
		}

		/**
		 * Trims old rows, then inserts one and returns its new id, or -1 if anything throws or the
		 * insert fails. Null data or extra is stored as an empty string.
		 */
		public synchronized long record(String data, int times,String extra) {
			try {
				SQLiteDatabase db = getReadableDatabase();
				StringBuilder delSQL = new StringBuilder();
				// Ordering by times ascending then id descending keeps the 1000 rows with the
				// fewest attempts, newest first, and deletes up to the next 10. Example: 1005
				// rows, all with times 0, lose their five oldest ids.
				delSQL.append("DELETE FROM ").append(TAB).append(" WHERE ")
						.append(ID).append(" IN (SELECT ").append(ID)
						.append(" FROM ").append(TAB).append(" ORDER BY ")
						.append(TIMES).append(" ASC,").append(ID)
						.append(" DESC").append(" LIMIT ").append(MAX_SIZE)
						.append(",").append("10)");
				db.execSQL(delSQL.toString());

				ContentValues cv = new ContentValues();
				data = data == null ? "" : data;
				extra = extra == null ? "" : extra;
				cv.put(DATA, data);
				cv.put(EXTRA, extra);
				cv.put(TIMES, times);
				return db.insert(TAB, null, cv);
			} catch (Exception e) {
				return -1;
			}
		}
		/**
		 * Returns the list head without removing it and marks it current for send(); on an empty
		 * list it returns null and leaves mNowLogDatas unchanged.
		 */
		public synchronized LogDatas get(){

			LogDatas data = null;

			if(mLogCacheList.size() > 0){
				data = mLogCacheList.get(0);
				mNowLogDatas = data;
			}
			return data;
		}

		/**
		 * Reads every row in ascending id order, logging each field; on an exception the rows read
		 * so far are returned. Closes the database afterwards.
		 */
		public ArrayList<LogDatas>getALl(){

			ArrayList<LogDatas> mRetLogs = new ArrayList<LogDatas>();

			Cursor c = null;
			SQLiteDatabase db = null;
			try {
				db = getReadableDatabase();

				String sql = "select * from " + TAB + " order by " + ID + " asc";
				c = db.rawQuery(sql,null);
				while(c.moveToNext()){

					int id = c.getInt((c.getColumnIndex("id")));
					MyLog.info(Get_DB_Strategy.class, "LogTest top_log id " + id);

					int times = c.getInt((c.getColumnIndex("times")));
					MyLog.info(Get_DB_Strategy.class, "LogTest top_log times " + times);

					String logStr = c.getString((c.getColumnIndex("data")));
					MyLog.info(Get_DB_Strategy.class, "LogTest top_log logStr " + logStr);

					String extraStr = c.getString((c.getColumnIndex("extra")));
					MyLog.info(Get_DB_Strategy.class, "LogTest top_log extraStr " + extraStr);

					LogDatas mlog  = new LogDatas();
					mlog.id = id;
					mlog.times = times;
					mlog.data = logStr;
					mlog.extra = extraStr;

					mRetLogs.add(mlog);
				}

			}catch (Exception e){
			}finally {
				try {
					if (db != null) {
						db.close();
					}
					if (c != null) {
						c.close();
					}
				} catch (Exception e) {

				}
			}

			return mRetLogs;
		}

		/**
		 * Returns the number of rows removed, or -1 if an exception occurs; the database is closed
		 * afterwards.
		 */
		public synchronized int delLogByID(long id){
			SQLiteDatabase db = null;
			int count = -1;

			try {
				db = getWritableDatabase();
				count = db.delete(TAB,ID + " = ?", new String[]{String.valueOf(id)});
				db.close();
			}catch (Exception e){

			}finally {
				try{
					if(db != null){
						db.close();
					}
				}catch (Exception e){	}
			}

			return count;
		}

		@Override
		public synchronized void close() {
			super.close();
		}

	}

	/**
	 * One pending log: its table row id, JSON text, extra option and failed send attempts.
	 */
	public static class LogDatas {

		public long id;
		public String data;
		public String extra;
		public int times;

	}
}
