/*
 * Describes one download: its model and URL, priority, task and network types, headers, and its
 * own OkHttp client. exec performs the HTTP GET with a small retry loop and hands either the
 * response or the failure to the IHttpTaskCallback. Another thread can stop the task at any time
 * through cancel, which sets the volatile stopRunning flag. Both exec and DownloadCenter's read
 * loop check that flag.
 */
package com.ralvevo.jalsalia.commons.downloadcenter;

import android.content.Context;

import com.ralvevo.jalsalia.commons.api.middleware.model.PluginListModel;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.SSLSocketFactoryCompat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http任务信息
 */
public class HttpTask {
	
	//任务优先级定义
	public final static int TASK_PRIORITY_HIGH = 2; //高优先级
	/**
	 * Priorities rank HIGH 2 above NORMAL 1 above LOW 0.
	 */
	public final static int TASK_PRIORITY_LOW = 0; //低优先级
	public final static int TASK_PRIORITY_NORMAL = 1; //正常任务
	
	//任务类型定义
	public final static int TASK_TYPE_BOTH             = 0x00001102;//前面任务和后台任务都执行
	public final static int TASK_TYPE_BACKGROUP    = 0x00001103;//只执行后台任务
	
	//任务网络类型定义
	public final static int TASK_WIFI_ONLY             = 0x00001201;//只有在WIFI模式下执行
	public final static int TASK_NETWORK_NO_LIMIT        = 0x00001202;//在2G/3G/WIFI模式下都可以直接执行
	
	public IDownloadCallback downloadListener = null;

	private int cmdType;
	private String path = null;
	private PluginListModel fileModel;
	/**
	 * tryCounts is a field, not a local, so attempts used by one exec call remain used if exec
	 * runs again.
	 */
	private int tryCounts = 0;
	private int maxTryCounts = 2;
	
	//任务优先级
	private int priority;
	//任务类型
	private int taskType = 0;
	/**
	 * Cleared by DownloadCenter once the shared retry limit is reached; after that a read failure
	 * ends in an error callback instead of a re-queue.
	 */
	public boolean isNeedErrorTryConuts = true;
	//网络环境
	private int networkType = 0;
	//是否停止运行
	public volatile boolean stopRunning = false;
	
    //用于续点下载
	public long mLastDownloadLen;
	
	//http的链接
	private OkHttpClient client;

	//任务回调
	public IHttpTaskCallback listener;
	
	//自定义HTTP请求头信息
	private Map<String,String> httpHeader = new HashMap<String,String>();	
	private Context context;
	
	public HttpTask(Context context,PluginListModel fileModel, IHttpTaskCallback listener) {
		this.context = context;
		this.fileModel = fileModel;
		this.listener = listener;


		// Both the connect and the read timeout are 60 seconds.
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
		builder.readTimeout(60 * 1000, TimeUnit.MILLISECONDS);
		client =  builder.build();
	}
	
	public int getCmdType() {
		return cmdType;
	}

	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}
	
	/**
	 * Reads through to the model, so fileModel must not be null; DownloadCenter checks this before
	 * building a task.
	 */
	public String getUrl() {
		return fileModel.pkg_url;
	}

	public void setUrl(String url) {
		this.fileModel.pkg_url = url;
	}
	
	public void setNetworkType(int netWorkType) {
		this.networkType = netWorkType;
	}
	
	public int getNetworkType() {
		return networkType;
	}
	
	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int mTaskType) {
		this.taskType = mTaskType;
	}

	public IDownloadCallback getDownloadListener() {
		return downloadListener;
	}

	/**
	 * 取消当前的的任务
	 */
	public void cancel(){
		this.stopRunning = true;

	}

	/**
	 * 获取任务的优先级
	 * @return
	 */
	public int getPriority(){
		return priority;
	}
	
	/**
	 * 设置当前的优先级
	 * 0:低优先级
	 * 1:正常
	 * 2:高优先级
	 */
	public void setPriority(int priority){
		this.priority = priority;
	}

	/**
	 * 执行任务本身
	 */
	public void exec() {
		int curTimes = 0;
		int code = -1;
		String error = "error";
		// 只是对失败的情况进行重试
		while(tryCounts < maxTryCounts){
			
			curTimes = tryCounts;
			MyLog.info(HttpTask.class, "HttpTask exec tryCounts = "+curTimes);
			// Checked before each attempt, so a cancelled task ends with no callback at all.
			if(stopRunning){//任务取消
				return ;
			}
			
			String url = this.fileModel.pkg_url;
			MyLog.info(HttpTask.class, "HttpTask exec url = "+url);
			
			Response response = null;
			try {
				Request.Builder builder = new Request.Builder().url(this.fileModel.pkg_url);

				// 添加自定义头
				if (httpHeader.size() > 0) {
					for (String key : httpHeader.keySet()) {
						builder.addHeader(key,httpHeader.get(key));
					}
				}
				Request request = builder.build();

				try {
					response = client.newCall(request).execute();

					if (response != null) {
						code = response.code();
					}
		            MyLog.info(HttpTask.class, "HttpTask exec request code = "+code);
		            
					if (response != null && response.isSuccessful() && response.body() != null) {
						listener.onReceiveResponseData(cmdType, this, response);
						return;
					}
					// An unsuccessful response is closed here because it is not handed on.
					if (response != null) response.close();
					tryCounts++;
				} catch (Exception e){
					MyLog.error(HttpTask.class, e);
					tryCounts++;
				}
			} catch (Throwable e) {
				MyLog.error(HttpTask.class, e);
				// 请求无法构建时也计入重试次数，避免死循环
				tryCounts++;
			}
		}
		// 回调当前的状态,失败。,同时提供状态响应码
		listener.onDealHttpError(cmdType, code, error, this);
	}


	/**
	 * 添加请求头信息
	 * @param key
	 * @param value
	 */
	public void addHeader(String key,String value){
		// Null or empty keys are ignored; a repeated key overwrites the earlier value.
		if(key != null && key.length() > 0){
			this.httpHeader.put(key, value);
		}
	}
	
    public PluginListModel getFileModel() {
		return fileModel;
	}

	public IHttpTaskCallback getListener() {
		return listener;
	}

	public void setListener(IHttpTaskCallback listener) {
		this.listener = listener;
	}

	/**
	 * 设置下载回调
	 * @param listener
	 */
	public void setDownloadListener(IDownloadCallback listener) {
		this.downloadListener = listener;
	}

	/**
	 * Only in debug configuration, rebuilds the client with a socket factory made from
	 * SSLSocketFactoryCompat's trust managers, and uses the first of them as the client's trust
	 * manager.
	 */
	public void setDebug() {
		if (CommonsConfig.getInstance().isDebug()) {
			OkHttpClient.Builder newBuilder = client.newBuilder();
			X509TrustManager[] trustAllCerts = SSLSocketFactoryCompat.getTrustAllCerts();
			SSLSocketFactoryCompat sslSocketFactory = new SSLSocketFactoryCompat(trustAllCerts);
			newBuilder.sslSocketFactory(sslSocketFactory, trustAllCerts[0]);
			client = newBuilder.build();
		}
	}

	/**
	 * Same effect as setDownloadListener.
	 */
	public void replaceDownloadListener(IDownloadCallback listener) {
		this.downloadListener = listener;
	}

}
