/*
 * Runs the app's update check, download and install flow. checkUpdate or checkUpdateWithOptions
 * refreshes network state and launches updateApkTask. The task fetches a VersionResult off the
 * main thread into the static latestVersionResult, then on the UI thread chooses one of four
 * actions: an already-latest notice, an update option dialog, a silent download, or an install
 * dialog for an APK already on disk. Downloads go through DownloadCenter, whose callbacks post
 * messages to a main-looper Handler; the Handler updates progress, retries once from the official
 * address, or on success saves the path and version to preferences and installs. The singleton
 * shares latestVersionResult, handler, updateDialog, progressBar, retryCount and the notification
 * throttle fields across all of these steps.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bolts.Continuation;
import bolts.Task;

import com.ralvevo.jalsalia.commons.api.middleware.model.PluginListModel;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.downloadcenter.DownloadCenter;
import com.ralvevo.jalsalia.commons.downloadcenter.IDownloadCallback;
import com.ralvevo.jalsalia.commons.logger.CpProperty;
import com.ralvevo.jalsalia.commons.ui.commonview.ToastManager;
import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.ralvevo.jalsalia.commons.ui.commonview.tipsdialog.DialogViewer;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.CustomHolderView;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialog;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogFactory;
import com.ralvevo.jalsalia.commons.ui.commonview.vipdialog.VipDialogManager;
import com.ralvevo.jalsalia.commons.utils.MyLog;
import com.ralvevo.jalsalia.commons.utils.NetworkHelper;
import com.ralvevo.jalsalia.commons.utils.NetworkMgr;
import com.ralvevo.jalsalia.commons.utils.SDKUtils;
import com.ralvevo.jalsalia.commons.utils.preference.CommonPreferencesUtils;
import com.synerel.vosapp.commons.logic.ApkPackageChecker;
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.UpdateHelper;
import com.synerel.vosapp.commons.logic.view.UpdateProgressDialog;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * 版本更新相关逻辑
 */
public class VersionManager implements NetworkMgr.INetworkListener {
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	public static VersionManager instance = null;
	/**
	 * Filled from PackageInfo.versionName in initNetworkState; clearDownloadCache compares the
	 * stored download version against it.
	 */
	public String currentVersionName = "";
	/**
	 * Sent to the version service. initNetworkState maps NetworkHelper codes 2, 3 and 4 to "2G",
	 * "3G" and "WIFI", and keeps the previous value for any other code.
	 */
	private String networkType = "WIFI";
	/**
	 * Copied from the fetched result when no matching APK is ready; a null value makes
	 * onPostExecute treat the result as nothing to update.
	 */
	private String downloadAddress;
	/**
	 * Main-looper handler replaced by every startDownload call. Download callbacks post to
	 * whichever handler is current, and completion or a final failure clears its pending messages.
	 */
	private Handler handler;
	/**
	 * Only when true does a non-forced, non-visible check on a non-mobile network download
	 * silently instead of prompting.
	 */
	private boolean autoUpdateEnabled;
	/**
	 * Latest fetched result, shared by the task, the dialogs and the download callbacks. It is
	 * reset to null at the start of each fetch and after the post-download install dialog.
	 */
	public static VersionResult latestVersionResult;
	public UpdateListener updateListener;
	/**
	 * Progress dialog, created only for foreground, non-default downloads and closed on
	 * completion, on error, or before install.
	 */
	private UpdateProgressDialog updateDialog;
	/**
	 * Bar inside updateDialog, moved by message 111.
	 */
	ProgressBar progressBar;
	/**
	 * Failed download attempts for the current check, reset by checkUpdateWithOptions and by a
	 * completed download; the second failure stops retrying.
	 */
	private int retryCount = 0;

	/**
	 * isShow makes the check user-visible: it reports "already latest" and ignores the daily rate
	 * limit. isClick selects the manual-check endpoint.
	 */
	private class updateApkTask extends AsyncTask<String, String, String> {
		private BaseActivity context;
		private ProgressDialog mDialog;
		private boolean isShow;
		private boolean isClick;

		public updateApkTask(BaseActivity context, Boolean isCheck, boolean isClick) {
			this.context = context;
			this.isShow = isCheck;
			this.isClick = isClick;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.cancel();
				mDialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Cleared first so that a failed fetch leaves null, which onPostExecute reads as no
			// update.
			latestVersionResult = null;

			if (isClick) {
				latestVersionResult = VersionManager.this.fetchVersionInfo();
			} else {
				latestVersionResult = VersionManager.this.fetchVersionInfoSilently();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Skips all UI once the activity is finishing, since the dialogs need a live window.
			if (this.context != null && !this.context.isFinishing()) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.cancel();
					mDialog.dismiss();
				}

				if (latestVersionResult == null) {
					if (isShow)
						VersionManager.this.showAlreadyLatestDialog(context);
					return;
				}

				boolean canShowDialog = false;
				// Rate limit: prompts are allowed when no show time is stored or more than one
				// whole day has passed. The long division floors, so 47 hours gives day 1, and the
				// prompt is still blocked.
				long dialogTime = CommonPreferencesUtils.getValueByKey("dialog_show_time", Long.class);
				if (dialogTime > 0) {
					int day = Integer.parseInt(String.valueOf((System.currentTimeMillis() - dialogTime) / (1000 * 60 * 60 * 24)));
					if (day > 1) { //1 day
						canShowDialog = true;
					}
				} else {
					canShowDialog = true;
				}
				// A forced update (type 2) overrides the rate limit, and a user-visible check
				// always overrides it.
				if (!isShow) {
					if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 2)
						canShowDialog = true;
				} else
					canShowDialog = true;

				// With no APK on disk matching the latest version code, the flow prompts or
				// downloads; otherwise it offers to install the stored file.
				if (!VersionManager.this.isDownloadedApkReady(this.context)) {
					VersionManager.this.clearDownloadCache();
					if (null != latestVersionResult) {
						VersionManager.this.downloadAddress = latestVersionResult.getDownload_address();
					}

					// When the vendor store is usable, silent downloading is skipped and the
					// option dialog opens the store link instead.
					boolean useVendorMarket = VersionManager.this.isVendorMarketAvailable(this.context);

					// 非移动网络且开启自动更新时，后台静默下载
					if (!useVendorMarket) {
						try {
							// A silent download needs four conditions together: an automatic
							// check, an update type other than 2, a non-mobile network and
							// autoUpdateEnabled. It then returns without any dialog.
							if (!isShow && latestVersionResult != null && latestVersionResult.getUpdate_type() != 2 && !NetworkHelper.isMobileNetwork(this.context) && autoUpdateEnabled) {
								VersionManager.this.startBackgroundDownload(this.context, true);
								return;
							}
						} catch (Exception e) {
							MyLog.error(getClass(), e);
						}
					}
					// Branch order matters. A null type or address means nothing to do; type 0
					// prompts only on visible checks; type 2 is forced and tracked; type 1 is
					// optional. Types 1 and 2 obey canShowDialog and record the show time.
					if (latestVersionResult != null && (SDKUtils.isNull(latestVersionResult.getUpdate_type()) || SDKUtils.isNull(VersionManager.this.downloadAddress))) {
						if (isShow)
							VersionManager.this.showAlreadyLatestDialog(context);
					} else if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 0) {
						if (isShow)
							VersionManager.this.showUpdateOptionDialog(this.context, false, latestVersionResult,useVendorMarket);
					} else if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 2 && canShowDialog) {
						VersionManager.this.showUpdateOptionDialog(this.context, true, latestVersionResult,useVendorMarket);
						VersionManager.this.saveDialogShowTime();
						UpdateTracker.getInstance().trackForceUpdate(context, latestVersionResult);
					} else if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 1 && canShowDialog) {
						VersionManager.this.showUpdateOptionDialog(this.context, false, latestVersionResult,useVendorMarket);
						VersionManager.this.saveDialogShowTime();
					}
				} else {
					// Ready-APK path: shows the install dialog when allowed, tracking forced
					// updates first.
					if (canShowDialog) {
						if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 2) {
							UpdateTracker.getInstance().trackForceUpdate(context, latestVersionResult);
						}
						VersionManager.this.showUpdateDialog(this.context, latestVersionResult);
					}
				}
			}
		}
	}

	/**
	 * Only the first call registers the network listener and reads version and network info; later
	 * calls return the same instance whatever context they pass.
	 */
	public static VersionManager getInstance(Context context) {
		synchronized (VersionManager.class) {
			if (instance == null) {
				instance = new VersionManager();
				instance.initNetworkState(context);
			}
			return instance;
		}
	}

	/**
	 * Manual-check fetch. Any exception is logged and yields null, which the task reports as
	 * already latest.
	 */
	private VersionResult fetchVersionInfo(){
		VersionResult versionInfo = null;

		try {
			VersionService versionService = new VersionService(CommonsConfig.getInstance().getApp());
			versionInfo = versionService.getVersionForManualCheck(this.networkType);
		} catch (Exception e) {
			MyLog.error(VersionManager.class, "getVersion", e);
		}

		return versionInfo;
	}


	/**
	 * Keeps repeated initNetworkState calls from adding this listener more than once.
	 */
	private boolean networkListenerRegistered = false;

	/**
	 * Runs on creation and again before every check, so networkType and currentVersionName track
	 * the current state. An exception is logged and leaves earlier values in place.
	 */
	public void initNetworkState(Context context) {
		try {
			if (!networkListenerRegistered) {
				NetworkMgr.getInstance(context).addNetworkListener(this).startListen();
				networkListenerRegistered = true;
			}

			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int currenttVersionCode = packageInfo.versionCode;
			currentVersionName = packageInfo.versionName;

			int nt = NetworkHelper.getNetWork(context);
			switch (nt) {
				case 3:
					networkType = "3G";
					break;
				case 2:
					networkType = "2G";
					break;
				case 4:
					networkType = "WIFI";
					break;
				default:
					break;
			}

		} catch (Exception ex) {
			MyLog.error(VersionManager.class, ex);
		}
	}

	/**
	 * Same as fetchVersionInfo, but uses getVersion; non-click checks take this path, and
	 * exceptions give null.
	 */
	public VersionResult fetchVersionInfoSilently(){
		VersionResult versionInfo = null;

		try {
			VersionService versionService = new VersionService(CommonsConfig.getInstance().getApp());
			versionInfo = versionService.getVersion(this.networkType);
		} catch (Exception e) {
			MyLog.error(VersionManager.class, "getVersion", e);
		}

		return versionInfo;
	}

	/**
	 * 检查是否有厂商商店跳转链接，且安装了可用版本的vivo应用商店
	 *
	 * @return true，表示可跳转到厂商商店更新
	 */
	public boolean isVendorMarketAvailable(Context context) {

		// True only when the latest result has a vendor market URL and com.bbk.appstore is
		// installed at version code 3100 or higher. A missing package throws, is logged, and
		// yields false.
		boolean useVendorMarket = false;

		if (VersionManager.latestVersionResult != null
				&& !TextUtils.isEmpty(VersionManager.latestVersionResult.vendor_market_url)) {

			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.bbk.appstore", 0);
				if (packageInfo != null && packageInfo.versionCode >= 3100) {
					useVendorMarket = true;
				}

			} catch (Exception ex) {
				MyLog.error(VersionManager.class, ex);
			}
		}
		return useVendorMarket;
	}

	/**
	 * 提示当前已是最新版本
	 * @param context
	 */
	public void showAlreadyLatestDialog(Context context) {

		StringBuffer sb = new StringBuffer();

		sb.append("当前版本已是最新版,无需更新!");
		DialogViewer dialogViewer = new DialogViewer(context, sb.toString(), 2, null, context.getString(R.string.button_comfirm), null);
		dialogViewer.show();
	}

	private long lastNotifyTime = 0;
	/**
	 * Posts progress notifications for silent downloads only, when the percent changed and at
	 * least 1000 ms passed. For example, 10% then 11% after 400 ms: 11% is dropped, and a later
	 * 12% at 1100 ms is shown.
	 */
	protected void showDownloadProgress(Context context, int progress, boolean isSilent, int notifyID) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		long updateTime = System.currentTimeMillis();
		if (isSilent && progress != lastProgress && Math.abs(updateTime - lastNotifyTime) >= 1000) {
			lastProgress = progress;

			lastNotifyTime = updateTime;
			androidx.core.app.NotificationCompat.Builder build = UpdateHelper.createNotificationBuilder(context);

			// A null content intent means tapping the in-progress notification opens nothing.
			build.setContentIntent(null);

			build.setTicker("开始下载");
			build.setContentTitle("正在下载，请稍候...");
			build.setContentText(progress + "%");
			build.setProgress(100, progress, false);



			configureNotification(manager, build);
			Notification notification = build.build();
			manager.notify(notifyID, notification);
		}
	}

	/**
	 * @param autoUpdateEnabled
	 */
	public void setAutoUpdateEnabled(boolean autoUpdateEnabled) {
		this.autoUpdateEnabled = autoUpdateEnabled;
	}

	/**
	 * Starts at -1 so that the first value, including 0, counts as a change.
	 */
	private int lastProgress = -1;

	/**
	 * Non-click check, which uses the silent fetch endpoint.
	 */
	public void checkUpdate(BaseActivity context, boolean ishow,UpdateListener listener) {
		checkUpdateWithOptions(context,ishow,listener,false);
	}

	/**
	 * Resets retries, refreshes network state and stores the listener before launching.
	 * THREAD_POOL_EXECUTOR lets several checks run in parallel rather than one after another.
	 */
	public void checkUpdateWithOptions(BaseActivity context, boolean ishow,UpdateListener listener,boolean isclick) {
		retryCount = 0;
		initNetworkState(context);
		this.updateListener = listener;
		updateApkTask task = new updateApkTask(context, ishow,isclick);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	/**
	 * Ready means three things hold: a stored path, a stored version that TextUtils.equals matches
	 * to the latest version code (two nulls also match), and an existing file.
	 */
	private boolean isDownloadedApkReady(Context context){
		String saveVersionCode = CommonPreferencesUtils.getValueByKey("downloadVersion", String.class);
		String saveApkPath = CommonPreferencesUtils.getValueByKey("downloadPath", String.class);

		if (saveApkPath != null
				&& latestVersionResult!=null&& TextUtils.equals(saveVersionCode,latestVersionResult.getVersion_code())) {
			File apkFile = new File(saveApkPath);
			if (apkFile.exists())
				return true;
		}
		return false;
	}

	/**
	 * Deletes the stored APK and blanks both preference keys only when the stored download version
	 * equals currentVersionName.
	 */
	private void clearDownloadCache(){
		String saveVersionCode = CommonPreferencesUtils.getValueByKey("downloadVersion", String.class);

		if(saveVersionCode!=null&&!saveVersionCode.equals("")&&saveVersionCode.equals(currentVersionName)){
			String savePathFilePath = CommonPreferencesUtils.getValueByKey("downloadPath", String.class);
			if(savePathFilePath!=null&&!savePathFilePath.equals("")){
				File apkFile = new File(savePathFilePath);
				if (apkFile.exists())
					apkFile.delete();
			}
			saveDownloadInfo("","");
		}
	}

	/**
	 * 校验安装包的包名后开始安装
	 * @param context
	 */
	private void installPackage(final Context context,final File file){
		// In the background, accepts the file only if ApkPackageChecker validates it. Either
		// package name must also be unreadable, or the archive's name must equal the app's; a
		// different name returns false.
		Task.callInBackground(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				String currentPackageName = null;
				String newPackageName = null;
				try {
					newPackageName = context.getPackageManager().getPackageArchiveInfo(file
							.getAbsolutePath(), PackageManager.GET_ACTIVITIES).packageName;
					currentPackageName = context.getApplicationInfo().packageName;
				} catch (Exception e) {
					MyLog.error(getClass(),"get package name fail.",e);
				}

				if(TextUtils.isEmpty(currentPackageName) || TextUtils.isEmpty(newPackageName)){
					ApkPackageChecker checker =  new ApkPackageChecker(context);
					return checker.isValid(file);
				}else if(currentPackageName.equals(newPackageName)){
					ApkPackageChecker checker =  new ApkPackageChecker(context);
					return checker.isValid(file);
				}
				return false;
			}
		}).continueWith(new Continuation<Boolean, Void>() {
			@Override
			public Void then(Task<Boolean> task) throws Exception {
				if(task.isCompleted()) {
					if (task.getResult()) {
						if (updateDialog != null && updateDialog.isShowing()) {
							updateDialog.cancel();
						}
						ToastManager.show(context,"正在准备安装更新包，请稍后...");
						ApkInstaller.install(context, file);
					}
				}
				return null;
			}
		},Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * requestOnly true gives background false and bDefault true. The download then shows no
	 * notification and no progress dialog, and on completion opens the install dialog.
	 */
	private void startBackgroundDownload(Context context,boolean requestOnly){
		startDownload(context,true,!requestOnly);
	}

	/**
	 * 展示更新选项弹框
	 *
	 * @param context
	 */
	public void showUpdateOptionDialog(BaseActivity context, boolean isMustUpdate, VersionResult vinfo,boolean useVendorMarket) {

		final boolean isForce = isMustUpdate;
		final VersionResult result = vinfo;

		CustomHolderView.ClickCallBack callBack = new CustomHolderView.ClickCallBack() {
			@Override
			public void onClick(View v, VipDialog vipDialog) {
				CpProperty properties = new CpProperty();
				properties.put("version", result.getVersion_code());
				properties.put("type", isForce ? 2 : 1);
				int what = 0;
				// The right button opens the vendor store, or downloads in-app. Forced updates
				// download in the foreground with a progress dialog and then install. Optional
				// ones download in the background with notifications.
				if (v.getId() == R.id.right_button) {
					what = 10;
					properties.put("btn", isForce ? "update" : "down");

					SDKUtils.isHUAWEI();
					if (useVendorMarket) {
						Intent intent = new Intent();
						Uri uri = Uri.parse(result.vendor_market_url);
						intent.setData(uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					} else {
						// With notifications off, it asks the user to enable them but still
						// downloads.
						if (!UpdateHelper.isNotificationEnabled(context)) {
							ToastManager.show(context,"开启消息通知权限查看详细下载进度");
							UpdateHelper.openNotificationSettings(context);
						}
						VersionManager.this.startDownload(context,false,!isForce);
					}

				} else {
					properties.put("btn", "cancel");
					// Cancelling a forced update stores the time under "notupgrade" and passes
					// code 1234 to the listener.
					if (isForce) {
						CommonPreferencesUtils.addConfigInfo("notupgrade", System.currentTimeMillis());
						if (updateListener != null) {

							updateListener.onForceUpdateCancel(1234);
						}
					}
					what = 11;
				}


				// Forced dialogs are never dismissed here, so they stay open after either button.
				if (!isForce) {
					VipDialogManager.getInstance().dismiss(context, what, vipDialog);
				}
			}
		};
		UpdateDialogHolder customHolderView = new UpdateDialogHolder(context, callBack, result,isForce,2);
		VipDialog vipDialog = VipDialogFactory.CreateDialog(context, customHolderView,isForce?"1":"8");
		VipDialogManager.getInstance().show(context, vipDialog);

	}

	/**
	 * bDefault marks the silent-download path, and background selects notifications instead of the
	 * progress dialog. One random id below 1000 is reused for every notification of this download,
	 * so each replaces the last.
	 */
	private void startDownload(final Context context,final boolean bDefault,final boolean background) {
		Random random = new Random();
		final int runningNotificationID = random.nextInt(1000);

		if (background) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			androidx.core.app.NotificationCompat.Builder builder = UpdateHelper.createNotificationBuilder(context);

			builder.setTicker("开始下载");
			builder.setContentTitle(context.getString(R.string.app_name));
			builder.setContentText("0%");
			configureNotification(manager, builder);

			Notification notification = builder.build();
			manager.notify(runningNotificationID, notification);
		}

		 // The blocking progress dialog appears only for foreground, user-started downloads.
		 if(!background && !bDefault){
				updateDialog = new UpdateProgressDialog(context);
				LinearLayout mDialogLayout = (LinearLayout) LayoutInflater.from(context)
						.inflate(R.layout.new_update_dialog_layout, null);
				progressBar = (ProgressBar)mDialogLayout.findViewById(R.id.progress_bar);
				updateDialog.setProgressLayout(mDialogLayout);
				updateDialog.setCancelable(false);
				updateDialog.show();
		 }

		// Message codes: 111 is progress in arg1, 1 is completion with the file path in obj, and 2
		// is failure.
		Handler.Callback callback  = new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what){
					case 111:
						if(progressBar!=null)
							progressBar.setProgress(msg.arg1);
						break;
					case 1:
						onDownloadComplete(context,background,msg.obj.toString(),runningNotificationID,bDefault);
						retryCount=0;
						break;
					// First failure: retryCount 0 becomes 1, which is below 2, so it retries once
					// from the official address under the same notification id. Second failure: 1
					// becomes 2, which shows the error.
					case 2: //retry
						retryCount++;
						if(retryCount<2){
							if(VersionManager.latestVersionResult != null){
								VersionManager.this.startDownloadTask(VersionManager.latestVersionResult.getOfficial_address(),context,background,runningNotificationID);
							}
						}else{
							showDownloadError(context,background,runningNotificationID,bDefault);
						}
						break;
				}
				return false;
			}
		};
		// Built on the main looper so that message handling touches views on the UI thread; it
		// replaces the field the download callbacks read.
		handler = new Handler(context.getMainLooper(), callback);

		// Nothing downloads if the shared result has been cleared.
		if(VersionManager.latestVersionResult != null) {
			VersionManager.this.startDownloadTask(VersionManager.latestVersionResult.getDownload_address(),context,background,runningNotificationID);
		}

	}

	/**
	 * A background download gets an error notification under the same id, replacing its progress
	 * one. A foreground one closes the dialog and toasts. Both clear pending handler messages;
	 * exceptions are only logged.
	 */
	private void showDownloadError(Context context,boolean background,int runningNotificationID,boolean bDefault) {
		try {
			if(background){
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				androidx.core.app.NotificationCompat.Builder b = UpdateHelper.createNotificationBuilder(context);
				b.setAutoCancel(true);
				b.setContentTitle(context.getString(R.string.app_name));
				b.setContentText("下载有误");
				configureNotification(manager, b);
				Notification notification = b.build();
				manager.notify(runningNotificationID, notification);
				if(!bDefault){
					ToastManager.show(context,false,"下载有误");
				}
			}
			if (updateDialog != null && updateDialog.isShowing()) {
				updateDialog.dismiss();
				if(!background && !bDefault){
					ToastManager.show(context,false,"下载有误");
				}
			}
			if(handler!=null){
				handler.removeCallbacksAndMessages(null);
			}
		} catch (Exception e) {
			MyLog.info(VersionManager.class,e.toString());
		}
	}

	/**
	 * Saves path and version so that the next check's isDownloadedApkReady finds the file. The
	 * silent path then shows the install dialog; every other path verifies and installs.
	 */
	private void onDownloadComplete(Context context,boolean background,String path,int runningNotificationID,boolean bDefault) {
		try {
			final File file = new File(path);
			final Context aContext = context;
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			if(background) {
				Intent installApk =  ApkInstaller.getInstallIntent(file);
				Intent i2 = ApkInstaller.prepareInstallIntent(context,installApk);
				PendingIntent pt = PendingIntent.getActivity(context, 0, i2, 0);
				androidx.core.app.NotificationCompat.Builder b = UpdateHelper.createNotificationBuilder(context);
				b.setAutoCancel(true);
				b.setContentIntent(pt);
				b.setContentTitle(context.getString(R.string.app_name));
				b.setContentText("下载完成，点击安装");
				configureNotification(manager, b);
				Notification notification = b.build();
				manager.notify(runningNotificationID, notification);
			}
			if (updateDialog != null && updateDialog.isShowing()) {
				updateDialog.cancel();
				updateDialog.dismiss();
			}

			if (latestVersionResult != null && latestVersionResult.getVersion_code()!=null) {
				saveDownloadInfo(file.getAbsolutePath(), latestVersionResult.getVersion_code());
			}



			if(bDefault && latestVersionResult != null){
				if(aContext instanceof BaseActivity){
					BaseActivity baseActivity = (BaseActivity)aContext;
					if(!baseActivity.isFinishing()){
						showUpdateDialog(baseActivity,latestVersionResult);
					}
					// Cleared only when the context is a BaseActivity, even if the dialog was
					// skipped.
					latestVersionResult = null;
				}
			}else{
				installPackage(context,file);
			}

			// Drops any queued progress or retry messages once the download is finished.
			if(handler!=null){
				handler.removeCallbacksAndMessages(null);
			}
		} catch (Exception e) {
			MyLog.info(VersionManager.class,e.toString());
		}
	}

	/**
	 * 保存apk路径和版本号信息到本地
	 *
	 * @param path
	 * @param versioncode
	 */
	private void saveDownloadInfo(String path, String versioncode) {
		CommonPreferencesUtils.addConfigInfo("downloadPath", path);
		CommonPreferencesUtils.addConfigInfo("downloadVersion", versioncode);
	}

	/**
	 * Written whenever a prompt is shown, and read back as the daily rate limit in onPostExecute.
	 */
	private void saveDialogShowTime() {
		CommonPreferencesUtils.addConfigInfo("dialog_show_time", System.currentTimeMillis());
	}

	/**
	 * Only-alert-once makes repeated notify calls on one id update the notification silently.
	 */
	private void configureNotification(NotificationManager manager, androidx.core.app.NotificationCompat.Builder builder) {
		builder.setOnlyAlertOnce(true);
	}

	/**
	 * Right button installs whatever file downloadPath currently names. On a forced update, cancel
	 * stores "notupgrade" and passes 1234 to the listener; optional dialogs are dismissed with 11.
	 * Showing it records the show time.
	 */
	private void showUpdateDialog(final BaseActivity context, final VersionResult vinfo){
		final boolean isForce = vinfo.getUpdate_type() == 2;
		final String versionCode = vinfo.getVersion_code();
		CustomHolderView.ClickCallBack cl = new CustomHolderView.ClickCallBack() {
			@Override
			public void onClick(View v, VipDialog vipDialog) {
				if (v.getId() == R.id.right_button) {
					String path = CommonPreferencesUtils.getValueByKey("downloadPath", String.class);
					if (path != null) {
						File e = new File(path);
						ApkInstaller.install(context, e);
					}
				}else{
					if(isForce){
						CommonPreferencesUtils.addConfigInfo("notupgrade", System.currentTimeMillis());
						if(updateListener!=null)
							updateListener.onForceUpdateCancel(1234);
					}
				}
				CpProperty properties = new CpProperty();
				properties.put("version", versionCode);
				properties.put("type", isForce?2:3);
				properties.put("btn", v.getId() == R.id.right_button?"setup":"cancel");
				if(!isForce)
					VipDialogManager.getInstance().dismiss(context, 11, vipDialog);
				}
		};
		UpdateDialogHolder customHolderView = new UpdateDialogHolder(context, cl,vinfo,isForce,1);

		VipDialog vipDialog = VipDialogFactory.CreateDialog(context, customHolderView,isForce?"1":"8");
		VipDialogManager.getInstance().show(context, vipDialog);
		saveDialogShowTime();
	}


	/**
	 * Queues the download with DownloadCenter using an "appUpdate" model with empty version and
	 * md5. Callbacks reach the dialog only through handler messages, though showDownloadProgress
	 * is called directly.
	 */
	private void startDownloadTask(String url,final Context context,final boolean background,int runningNotificationID){
		PluginListModel model = new PluginListModel();
		model.name = "appUpdate";
		model.pkg_version = "";
		model.pkg_md5 = "";
		model.pkg_url = url;
		model.pkg_type = 2;
		DownloadCenter.getInstance().addHttpTask(2, model, new IDownloadCallback() {
			@Override
			public void onProgressUpdate(PluginListModel model, long totalbytes, long currentbytes) {

				// Equal byte counts give 100, which also covers 0 of 0 without dividing.
				// Otherwise, 3,000,000 of 12,000,000 bytes gives 25.
				int progress = currentbytes == totalbytes ? 100 : (int) (((float) currentbytes / (float) totalbytes) * 100);
				Message msg = Message.obtain();
				msg.what = 111;
				msg.arg1 = progress;

				showDownloadProgress(context,progress,background,runningNotificationID);
				// Only foreground downloads send bar updates, since background ones use
				// notifications.
				if(handler!=null && !background){
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onDownloadStateChange(PluginListModel model, String msg, int downloadStatus, int reason) {
				// Status 1 is success, with msg carrying the file path; status 2 is failure, which
				// feeds the retry; any other status is ignored.
				if (downloadStatus == 1) {

					Message msg1 = Message.obtain();
					msg1.what = 1;
					msg1.arg1 =downloadStatus;
					msg1.arg2 =reason;
					msg1.obj =msg;
					if(handler!=null){
						handler.sendMessage(msg1);
					}
				} else if (downloadStatus == 2)  { // 下载失败

					Message msg1 = Message.obtain();
					msg1.what = 2;
					msg1.obj =msg;
					msg1.arg1 =downloadStatus;
					msg1.arg2 =reason;

					if(handler!=null){
						handler.sendMessage(msg1);
					}

				}
			}

			@Override
			public void onErrorReport(Object context) {
				// Copies DownloadCenter's failure details into a CpProperty with receive, total,
				// exception, stop and errorCode.
				if (context instanceof DownloadCenter.LogInfo) {
					DownloadCenter.LogInfo info = (DownloadCenter.LogInfo) context;
					CpProperty properties = new CpProperty();
					properties.put("receive", info.receive);
					properties.put("total", info.total);
					properties.put("exception", info.exception);
					properties.put("stop", info.stop);
					properties.put("errorCode", info.errorCode);
				}
			}
		});
	}

	@Override
	public void onNetworkChanged(boolean connected, NetworkInfo info) {
	}
}
