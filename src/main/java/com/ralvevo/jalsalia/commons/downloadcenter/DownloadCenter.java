/*
 * Singleton download manager that queues package downloads on a thread pool and saves each
 * response body into a temporary file. When the download finishes, the file is renamed to its
 * destination and the caller's IDownloadCallback is told the outcome. init must run before any
 * task is added, because addHttpTask hands every task straight to the pool. Each HttpTask calls
 * back into this instance through onReceiveResponseData or onDealHttpError. mDownloadingTaskList
 * is a local record of tasks added here, which the lookup, cancel and remove methods search by
 * URL. mErrorRetryTimes is one retry counter shared by all tasks.
 */
package com.ralvevo.jalsalia.commons.downloadcenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.PluginListModel;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.io.VipIOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.Response;

public class DownloadCenter implements IHttpTaskCallback {
	
    public final static String TAG = "DownloadCenter";

	//处理文件下载的线程池数目
    public final static int POOL_SIZE = 2;

	//下载状态定义
    public final static int STATE_DOWNLOAD_LOADING = 0;
	public final static int STATE_DOWNLOAD_SUCCESS = 1;
	public final static int STATE_DOWNLOAD_ERROR = 2;
	public final static int STATE_DOWNLOAD_STOP = 3;

	//下载失败后重试次数的上限
	private final int ERROR_RETRY_TIMES = 10;
		
	//接收数据的大小
	private static final int RECEVIE_CACHE = 4096;
	
	//Android上下文
	private Context context;
	
    //线程池对象
	private HttpThreadPool threadPool = null;
	
	/**
	 * Holder idiom: the JVM builds the instance lazily and once, the first time getInstance
	 * touches this class.
	 */
	private static class DownloadCenterHolder { 
		private static DownloadCenter instance = new DownloadCenter(); 
	} 
		
	/**
	 * Every task passed to addHttpTask is appended here. Entries leave only on retry, on success
	 * with a listener set, or through removeTempTask.
	 */
	private ArrayList<HttpTask> mDownloadingTaskList = new ArrayList<HttpTask>();
	
	public static DownloadCenter getInstance() {
		return DownloadCenterHolder.instance;
	}
	
	private DownloadCenter() {		
	}
	
	//http任务数据模型
	public static final int CMD_TYPE_UPDATE = 0;
	public static final int CMD_TYPE_H5OFFLINE = 1;
	public static final int CMD_TYPE_PATCHER = 2;
	
	/**
	 * Stores the context used for temp and destination file paths and starts a pool of POOL_SIZE
	 * threads; a failure to start is only logged, leaving threadPool null.
	 */
	public void init(Context c) {
		this.context = c;
		try {
			threadPool = new HttpThreadPool(POOL_SIZE);
			threadPool.start();
		} catch (Exception e) {
			MyLog.error(DownloadCenter.class, e);
		}
	}
	
	/**
	 * 停止线程池的工作
	 */
	public void destory() {
		try {
			if (threadPool != null) {
				threadPool.stop();
			}
		} catch (Exception e) {
			// 如果线程池出现异常
			MyLog.error(DownloadCenter.class, e);
		}
	}

	/**
	 * 动态修改线程池中线程数目
	 * @param threadPoolSize
	 * @return
	 */
	public ArrayList<String> resetThreadPoolSize(int threadPoolSize){
		// A size of zero or less, or an uninitialised pool, yields null without touching the pool.
		if(threadPoolSize<=0) return null;
		if(threadPool != null){
			return threadPool.resetThreadPoolSize(threadPoolSize);
		}
		return null;
	}
	
	public void addHttpTask(int cmdType,PluginListModel fileModel,IDownloadCallback listener){
		addHttpTask(cmdType, fileModel, listener, false);
	}
	
	/**
	 * errorTryConuts is true only for retries issued from onReceiveResponseData. It counts against
	 * the shared retry limit.
	 */
	public void addHttpTask(int cmdType,PluginListModel fileModel,IDownloadCallback listener,boolean errorTryConuts){
		// A missing model or URL drops the request silently; no callback fires.
		if(SDKUtils.isNull(fileModel) || SDKUtils.isNull(fileModel.pkg_url)){
			return;
		}
		MyLog.info(TAG, "addHttpTask url ="+fileModel.pkg_url);
		
		HttpTask httpTask = new HttpTask(context, fileModel, this);
		httpTask.setCmdType(cmdType);
		httpTask.setDownloadListener(listener);

		httpTask.setDebug();

		//失败重试次数达到上限后不再重试
		if(errorTryConuts) {
			// Worked example: after nine retries the counter is 9. The tenth retry makes it 10,
			// which reaches the limit, so that task reports an error instead of retrying again.
			// The counter resets only on a successful download.
			mErrorRetryTimes++;
			if(mErrorRetryTimes>=ERROR_RETRY_TIMES) {
				httpTask.isNeedErrorTryConuts = false;
			}
		}

		//设置优先级
		switch(cmdType){
		case CMD_TYPE_PATCHER:
			httpTask.setPriority(HttpTask.TASK_PRIORITY_HIGH);
			httpTask.setTaskType(HttpTask.TASK_TYPE_BOTH);
			httpTask.setNetworkType(HttpTask.TASK_NETWORK_NO_LIMIT);
			break;
		case CMD_TYPE_H5OFFLINE:
			httpTask.setPriority(HttpTask.TASK_PRIORITY_HIGH);
			httpTask.setTaskType(HttpTask.TASK_TYPE_BOTH);
			httpTask.setNetworkType(HttpTask.TASK_NETWORK_NO_LIMIT);
			break;	
		case 3:
		case 4:
		case 6:
		case 12:
		case 15:
			httpTask.setPriority(HttpTask.TASK_PRIORITY_LOW);
			httpTask.setTaskType(HttpTask.TASK_TYPE_BOTH);
			httpTask.setNetworkType(HttpTask.TASK_WIFI_ONLY);
			break;
		case 5:
		case 7:
		case 11:
			httpTask.setPriority(HttpTask.TASK_PRIORITY_LOW);
			httpTask.setTaskType(HttpTask.TASK_TYPE_BOTH);
			httpTask.setNetworkType(HttpTask.TASK_NETWORK_NO_LIMIT);
			break;
		default:
			httpTask.setPriority(HttpTask.TASK_PRIORITY_NORMAL);
			break;
		}
		
		//删除存在的缓存文件，重新下载
		try{
			// The temp file is deleted every time, including on retries, so each attempt starts
			// from byte zero. This is why mLastDownloadLen is then forced to 0.
			File file = DownloadUtils.getDownloadTempFile(context, fileModel.pkg_url);
			if(file != null && file.exists()) {
				//刚下载不做续点下载
				file.delete();
			}
		}catch(Exception e){
			MyLog.error(DownloadCenter.class, e);
		}
		
		//续点的偏移文件大小
		httpTask.mLastDownloadLen = 0;
		
		mDownloadingTaskList.add(httpTask);
		
		// Throws if init was never called, since threadPool is still null; the task is by then
		// already in mDownloadingTaskList.
		threadPool.addHttpTask(httpTask);
	}
	
	/**
	 * 继续执行后端任务队列
	 */
	public void continueBackgroupDownLoad(){
		if(threadPool != null){
			threadPool.continueBackgroupDownLoad();
		}
	}
	
	/**
	 * 取消某个任务
	 * @param url
	 * @return
	 */
	public boolean cancelHttpTask(String url){
		if(threadPool != null){
			return threadPool.cancelHttpTask(url);
		}
		return false;
	}
	
	/**
	 * 是否执行后台任务队列
	 */
	public void cancelBackgroupTask(){
		if(threadPool != null){
			threadPool.cancelBackgroupTask();
		}
	}

	public void cancelAllTask() {
		if(threadPool != null){
			threadPool.cancelAllTask();
		}
	}
	
	/**
	 * Asks the pool rather than the local list, so it needs init to have run.
	 */
	public HttpTask getTaskByURL(String url){
		return threadPool.getHttpTask(url);
	}

	/**
	 * Linear search of the local list; returns the first task whose URL equals the argument, or
	 * null.
	 */
	public HttpTask getTaskByURLTemp(String url){
		MyLog.info(getClass(), "testDownload getTaskByURLTemp mDownloadingTaskList "+mDownloadingTaskList.size()+" url "+url);
		for(int i=0;i<mDownloadingTaskList.size();i++){
			HttpTask tempHttpTask = mDownloadingTaskList.get(i);
			MyLog.info(getClass(), "testDownload getTaskByURLTemp tempHttpTask.getUrl() "+tempHttpTask.getUrl());
			if(url!=null && tempHttpTask.getUrl()!=null) {
				if(url.equals(tempHttpTask.getUrl())) {
					MyLog.info(getClass(), "testDownload getTaskByURLTemp finded tempHttpTask");
					return tempHttpTask;
				}
			}
		}
		MyLog.info(getClass(), "testDownload getTaskByURLTemp no finded tempHttpTask");
		return null;
	}
	
	/**
	 * 处理成功返回的数据
	 */
	@Override
	public void onReceiveResponseData(int cmdType, HttpTask task, Response response) {
		byte[] buf = new byte[RECEVIE_CACHE];

		// OkHttp reports -1 for an unknown length, so progress totals can then be -1 plus
		// mLastDownloadLen.
		int totalLen = (int) response.body().contentLength();
		LogInfo logInfo = new LogInfo();
		logInfo.total = totalLen;
		logInfo.stop = task.stopRunning ? 1 : 0;

		// A task cancelled before any byte is read returns here without any state callback to the
		// listener.
		if (task.stopRunning) {
			LogInfo.tryReport(task, logInfo);
			return;
		}

		MyLog.info(TAG, "onReceiveResponseData totalLen=" + totalLen);
		int processLen = 0; //当前进度
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		File file = null;
		boolean downloadSuccess = false;
		boolean errorHandled = false;
		try {

			inputStream = response.body().byteStream();

			// 开始下载，通知当前状态
			if (task.downloadListener != null) {
				task.downloadListener.onDownloadStateChange(task.getFileModel(), null, DownloadCenter.STATE_DOWNLOAD_LOADING,response.code());
			}
			file = DownloadUtils.getDownloadTempFile(context, task.getUrl());
			if (file != null && ! file.exists()) {
				file.createNewFile();
			}
			// Opens in append mode; because addHttpTask deleted the temp file, the file starts
			// empty.
			fileOutputStream = new FileOutputStream(file,true);

			int readLen = -1;
			while ((readLen = inputStream.read(buf)) != -1) {

				//累加当前的进度
				processLen += readLen;
				logInfo.receive = processLen;
				fileOutputStream.write(buf, 0, readLen);
				if (task.downloadListener != null) {
					task.downloadListener.onProgressUpdate(task.getFileModel(),(totalLen+task.mLastDownloadLen), (processLen+task.mLastDownloadLen));
				}
				
				// Checked after each chunk is written, so cancellation takes effect within one
				// buffer. Removing the URL from HttpTaskQueue lets later downloads proceed.
				// downloadSuccess still becomes true, but the stopRunning check after the try
				// block keeps the rename from happening.
				if(task.stopRunning){
					MyLog.info(TAG, "testDownload onReceiveResponseData stopRunning");
					HttpTaskQueue.getInstance().removeTask(task.getUrl());//当前正在下载,移出下载队列，以能进行后续的下载
					if(task.downloadListener != null){
						MyLog.info(TAG, "testDownload onReceiveResponseData onDownloadStateChange STATE_DOWNLOAD_STOP");
						task.downloadListener.onDownloadStateChange(task.getFileModel(), null, DownloadCenter.STATE_DOWNLOAD_STOP,response.code());
					}
					break;
				}

			}
			downloadSuccess = true;
		} catch (Exception e) {
			MyLog.error(DownloadCenter.class, e);
			logInfo.exception = e.getMessage();
			errorHandled = true;
			// Retry path: the task is dropped from the queue and from the local list before
			// re-adding. The new task is queued with the model's pkg_type as its command code, not
			// this task's cmdType.
			if(task.isNeedErrorTryConuts){
				//当前正在下载,移出下载队列，以能进行后续的下载
				HttpTaskQueue.getInstance().removeTask(task.getUrl());
				//移出下载中队列，以能重新下载
				for(int i=0;i<mDownloadingTaskList.size();i++){
					HttpTask tempHttpTask = mDownloadingTaskList.get(i);
					if(task.getUrl() != null && tempHttpTask != null && tempHttpTask.getUrl() != null){
						if(task.getUrl().equals(tempHttpTask.getUrl())){
							mDownloadingTaskList.remove(tempHttpTask);
							// Steps back after removal so the element shifted into index i is not
							// skipped.
							i--;
						}
					}
				}
				MyLog.info(TAG, "testDownload onReceiveResponseData onDownloadStateChange retry "+e.getMessage());
				addHttpTask(task.getFileModel().pkg_type, task.getFileModel(), task.downloadListener, true);
			}else{
				if(task.downloadListener != null){
					MyLog.info(TAG, "testDownload onReceiveResponseData onDownloadStateChange STATE_DOWNLOAD_ERROR");
					task.downloadListener.onDownloadStateChange(task.getFileModel(), null, DownloadCenter.STATE_DOWNLOAD_ERROR,response.code());
				}
			}
		} finally {
			try {
				// The input stream is left open for a cancelled task; the output file is closed
				// either way.
				if(inputStream != null && !task.stopRunning) {
					inputStream.close();
				}
			} catch (Exception e) {
				MyLog.error(DownloadCenter.class, e);
			}
			VipIOUtil.close(fileOutputStream);
		}

		if (downloadSuccess && !task.stopRunning && file != null && file.exists()) {
			File destFile = DownloadUtils.getDownloadDestFile(context, task.getUrl(),task.getFileModel().file_save_dir_path);
			if (destFile != null) {
				// A failed rename sets destFile to null, which turns into an error callback below.
				if (!file.renameTo(destFile)) {
					destFile = null;
				}
			}
			MyLog.info(TAG, "onReceiveResponseData onDownloadStateChange STATE_DOWNLOAD_SUCCESS");

			// List cleanup and the retry counter reset happen only when a listener is set.
			if (task.downloadListener != null) {
				//已经下载完毕,移出下载中队列，以能进行后续的下载
				for(int i=0;i<mDownloadingTaskList.size();i++){
					HttpTask tempHttpTask = mDownloadingTaskList.get(i);
					if(task.getUrl() != null && tempHttpTask != null && tempHttpTask.getUrl() != null){
						if(task.getUrl().equals(tempHttpTask.getUrl())){
							mDownloadingTaskList.remove(tempHttpTask);
							i--;
						}
					}
				}
				mErrorRetryTimes = 0;
				if(destFile != null){
					task.downloadListener.onDownloadStateChange(task.getFileModel(), destFile.getAbsolutePath(), DownloadCenter.STATE_DOWNLOAD_SUCCESS,response.code());
				} else {
					task.downloadListener.onDownloadStateChange(task.getFileModel(), null, DownloadCenter.STATE_DOWNLOAD_ERROR,response.code());
				}
			}
		} else {
			// Reached when reading failed, the task was cancelled, or the temp file is missing. A
			// report is sent, but the listener hears of an error only if neither a stop nor an
			// error has already been signalled.
			logInfo.stop = task.stopRunning ? 1 : 0;
			LogInfo.tryReport(task, logInfo);
			MyLog.info(TAG, "onReceiveResponseData onDownloadStateChange STATE_DOWNLOAD_ERROR");
			if (task.downloadListener != null && ! task.stopRunning && ! errorHandled) {
				task.downloadListener.onDownloadStateChange(task.getFileModel(), null, DownloadCenter.STATE_DOWNLOAD_ERROR,response.code());
			}
		}
	}

	/**
	 * Diagnostic record sent through onErrorReport; -1 in a numeric field means that value was
	 * never set.
	 */
	public static class LogInfo {
		public int total;
		public int receive;
		public int stop;
		public String exception;
		public int errorCode;

		public LogInfo() {
			this.receive = -1;
			this.total = -1;
			this.stop = -1;
			this.errorCode = -1;
		}

		/**
		 * Only patcher downloads with a listener produce a report; every other command code is
		 * ignored.
		 */
		static void tryReport(HttpTask task, DownloadCenter.LogInfo logInfo) {
			if (task.downloadListener != null &&
					task.getCmdType() == CMD_TYPE_PATCHER) {
				task.downloadListener.onErrorReport(logInfo);
			}
		}
	}

	@Override
	public void onDealHttpError(int cmdType, int code, String errorInfo, HttpTask task) {
		if (task.downloadListener != null) {
			MyLog.info(TAG, "onDealHttpError onDownloadStateChange STATE_DOWNLOAD_ERROR");
			task.downloadListener.onDownloadStateChange(task.getFileModel(), null, DownloadCenter.STATE_DOWNLOAD_ERROR, code);
			// 上报错误信息
			LogInfo logInfo = new LogInfo();
			logInfo.errorCode = code;
			LogInfo.tryReport(task, logInfo);
		}
	}
	
	/**
	 * Only flags matching tasks as stopped; the entries stay in the list until removeTempTask or a
	 * later callback removes them.
	 */
	public void cancelTempTaskByURL(String url){
		if(mDownloadingTaskList != null) {
			MyLog.info(getClass(), "testDownload cancelTaskByURL url "+url);
			for(int i=0;i<mDownloadingTaskList.size();i++){
				HttpTask tempHttpTask = mDownloadingTaskList.get(i);
				if(url != null && tempHttpTask != null && tempHttpTask.getUrl() != null){
					if(url.equals(tempHttpTask.getUrl())){
						tempHttpTask.cancel();
						MyLog.info(getClass(), "testDownload cancelTaskByURL tempHttpTask.cancel() done url "+url);
					}
				}
			}
		}
	}
	
	/**
	 * 移除任务中心的任务
	 * @param url
	 */
	public void removeTempTask(String url){
		// Any Throwable is swallowed, so callers never see a failure from this method.
		try {
			if(mDownloadingTaskList != null) {
				MyLog.info(getClass(), "testDownload removeTempTask url "+url);
				for(int i=0;i<mDownloadingTaskList.size();i++){
					HttpTask tempHttpTask = mDownloadingTaskList.get(i);
					if(url != null && tempHttpTask != null && tempHttpTask.getUrl() != null){
						if(url.equals(tempHttpTask.getUrl())){
							MyLog.info(getClass(), "testDownload removeTempTask done url "+url);
							mDownloadingTaskList.remove(tempHttpTask);
							i--;
						}
					}
				}
			}
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Shared by every task; addHttpTask increments it on each retry and a successful download
	 * resets it.
	 */
	private int mErrorRetryTimes = 0;
	
}
