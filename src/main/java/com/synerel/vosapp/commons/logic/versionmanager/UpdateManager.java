/*
 * Checks a version service for a newer app build, decides which update dialog to show, downloads
 * the APK and hands it to an installer after a package and signature check. A check starts in
 * checkUpdate, which refreshes version and network data with init, fetches the result on a
 * background AsyncTask into the static latestVersionResult, and then, in handleCheckResult,
 * chooses between an install dialog for an APK already downloaded, a silent background download,
 * or a tip dialog. Downloads go through DownloadCenter, whose callbacks post messages to a
 * main-looper Handler that drives retry, progress, completion and error handling. Stored
 * preferences link separate runs: a download path and version record a finished APK, and the time
 * of the last dialog limits how often dialogs that are not forced appear. The handler, progress
 * dialog and retry counter are fields of the one shared instance, so each new download replaces
 * those of the previous one.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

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

import androidx.core.app.NotificationCompat;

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
import com.synerel.vosapp.commons.logic.R;
import com.synerel.vosapp.commons.logic.view.ButtonDialog;

import java.io.File;
import java.util.Random;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

import pushutil.ApkVerifier;
import pushutil.PushHelper;

/**
 * Also registers itself as a network listener during init, although the callback body is empty.
 */
public class UpdateManager implements NetworkMgr.INetworkListener {
    /**
     * Installed version code and name, refreshed from the package manager on every init;
     * currentVersionName decides in clearDownloadedApk whether a stored APK is stale.
     */
    public int versionCode = 0;
    public String defaultVersion = "";
    public String currentVersionName = "";
    /**
     * Static result of the latest check, shared by the check task, the download handler and the
     * dialogs; it is set to null before each fetch and again after a silent download shows its
     * install dialog.
     */
    public static VersionResult latestVersionResult;
    public static UpdateManager instance = null;
    public PushUrlProvider listener;
    /**
     * Download address taken from the latest result; when it is missing, handleCheckResult reports
     * that no update is available.
     */
    private String downloadUrl;
    /**
     * Progress bar inside the in-app progress dialog; it is only set when startDownload shows that
     * dialog, and WRITE_PROGRESS messages move it.
     */
    ProgressBar progressBar;
    private ButtonDialog progressDialog;
    /**
     * Network label sent with each version request; it stays "WIFI" unless init maps a 2G or 3G
     * connection to another label.
     */
    private String networkType = "WIFI";
    /**
     * Counts failed download attempts within one check; it is reset by each new check and by a
     * successful download.
     */
    private int retryCount = 0;
    private boolean networkListenerStarted = false;
    /**
     * Main-looper handler of the most recent download; download callbacks read this field when
     * they fire, and completion or error clears its pending messages.
     */
    private Handler handler;
    /**
     * When false, handleCheckResult never starts a silent background download.
     */
    private boolean autoDownload;
    /**
     * Time and percent of the last progress notification, shared across downloads so
     * updateProgressNotification can throttle reposts.
     */
    private long lastNotifyTime = 0;
    private int lastProgress = -1;

    /**
     * Creates the instance and runs init only on the first call; the method is synchronized, so
     * concurrent first calls cannot create two instances. Later calls ignore the context and
     * return the existing instance.
     */
    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                instance = new UpdateManager();
                instance.init(context);
            }
        }
        return instance;
    }

    /**
     * Registers the network listener once, guarded by networkListenerStarted, so repeated calls
     * from every check do not add duplicate listeners. It then reloads the installed version and
     * maps the current connection to a label; connection types other than 2G, 3G and WIFI keep the
     * previous label. Any failure, such as a missing package, is logged and leaves the earlier
     * values in place.
     */
    public void init(Context context) {
        try {
            if (!networkListenerStarted) {
                NetworkMgr.getInstance(context).addNetworkListener(this).startListen();
                networkListenerStarted = true;
            }
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;
            currentVersionName = pinfo.versionName;
            defaultVersion = "1.0.0";
            int networkType = NetworkHelper.getNetWork(context);
            switch (networkType) {
                case NetworkHelper.NETWORK_2G:
                    this.networkType = "2G";
                    break;
                case NetworkHelper.NETWORK_3G:
                    this.networkType = "3G";
                    break;
                case NetworkHelper.NETWORK_WIFI:
                    this.networkType = "WIFI";
                    break;
            }
        } catch (Exception e) {
            MyLog.error(getClass(), e);
        }
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    /**
     * Public entry point that always uses fetchLatestVersion rather than the API variant.
     */
    public void checkUpdate(BaseActivity activity, boolean manualCheck, PushUrlProvider listener) {
        checkUpdateInternal(activity, manualCheck, listener, false);
    }

    /**
     * Resets the retry counter and refreshes the version and network data before the task starts,
     * because both are read during the background fetch and the later download. Running on
     * THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
     * queueing behind them on the serial executor.
     */
    public void checkUpdateInternal(BaseActivity activity, boolean manualCheck, PushUrlProvider listener, boolean useFetchVersion) {
        retryCount = 0;
        init(activity);
        this.listener = listener;
        new UpdateCheckTask(activity, manualCheck, useFetchVersion).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }


    /**
     * Returns null both when the service finds nothing and when it throws, and handleCheckResult
     * treats both cases as no update.
     */
    public VersionResult fetchLatestVersion() {
        VersionResult result = null;
        try {
            VersionService versionService = new VersionService(CommonsConfig.getInstance().getApp());
            result = versionService.fetchVersionInfo(networkType);
        } catch (Exception e) {
            MyLog.error(getClass(), "getVersion", e);
        }
        return result;
    }

    /**
     * Returns true only when the latest result has a vendor market URL and a fixed app-store
     * package is installed with version code 3100 or higher. When that package is not installed,
     * getPackageInfo throws, the error is logged, and the result stays false.
     */
    public boolean isAppStoreAvailable(Context context) {
        boolean result = false;
        // 当"vendor_market_url"为空,直接认为应用商店不可用
        if (latestVersionResult != null && !TextUtils.isEmpty(latestVersionResult.vendor_market_url)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.bbk.appstore", 0);
                if (packageInfo != null && packageInfo.versionCode >= 3100) {
                    result = true;
                }
            } catch (Exception e) {
                MyLog.error(UpdateManager.class, e);
            }
        }
        return result;
    }

    /**
     * Shown only for manual checks, when nothing newer was found or the result lacks an update
     * type or download address.
     */
    public void showNoUpdateDialog(Context context) {
        StringBuffer alertTipsBuffer = new StringBuffer().append("当前版本已是最新版,无需更新!");
        DialogViewer dialog = new DialogViewer(context, alertTipsBuffer.toString(), 2, null, context.getString(R.string.button_comfirm), null);
        dialog.show();
    }

    /**
     * Runs the version fetch off the UI thread, then evaluates the result on the UI thread; the
     * String result is always null and only the static latestVersionResult carries data.
     */
    private class UpdateCheckTask extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;
        private BaseActivity activity;
        private boolean manualCheck;
        private boolean useFetchVersion;

        public UpdateCheckTask(BaseActivity activity, Boolean manualCheck, boolean useFetchVersion) {
            this.activity = activity;
            this.manualCheck = manualCheck;
            this.useFetchVersion = useFetchVersion;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onCancelled() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Cleared first so a failed fetch leaves null instead of the previous check's result.
            latestVersionResult = null;
            if (useFetchVersion) {
                latestVersionResult = fetchVersion();
            } else {
                latestVersionResult = fetchLatestVersion();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            handleCheckResult(result);
        }

        /**
         * Does nothing once the activity is finishing, since every branch below may show a dialog
         * on it.
         */
        private void handleCheckResult(String result) {
            if (activity != null && !activity.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();
                }
                if (latestVersionResult == null) {
                    if (manualCheck) {
                        showNoUpdateDialog(activity);
                    }
                    return;
                }
                boolean showDialog = true;
                // Throttles dialogs for automatic checks: the elapsed time since the last dialog
                // is converted to whole days by integer division. For example, a dialog shown 30
                // hours ago gives 1 day and suppresses the dialog, while 48 hours gives 2 and
                // allows it.
                long dateLimit = CommonPreferencesUtils.getValueByKey("dialog_show_time", Long.class);
                if (dateLimit > 0) {
                    int limitDays = Integer.parseInt(String.valueOf((System.currentTimeMillis() - dateLimit) / (24 * 60 * 60 * 1000)));
                    if (limitDays <= 1) {
                        showDialog = false;
                    }
                }

                // The throttle only applies to automatic checks of an update that is not forced: a
                // manual check or an update_type of 2 always allows the dialog.
                if (!manualCheck) {
                    if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 2) {
                        showDialog = true;
                    }
                } else {
                    showDialog = true;
                }
                // If the APK for this exact version is already on disk, the install dialog is
                // offered and nothing is downloaded; for update_type 2 the force handler is told
                // about the result first.
                if (hasDownloadedApk(activity)) {
                    if (showDialog) {
                        if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 2) {//强更弹框
                            ForceUpdateHandler.getInstance().noticeUpdateConfig(activity, latestVersionResult);
                        }
                        showUpdateDialog(activity, latestVersionResult);
                    }
                    return;
                } else {
                    // Otherwise any stored APK is deleted, but only when its recorded version
                    // matches the installed one.
                    clearDownloadedApk();
                }
                if (latestVersionResult != null) {
                    downloadUrl = latestVersionResult.getDownload_address();
                }
                boolean appStoreAvailable = isAppStoreAvailable(activity);
                try {
                    // A silent download starts only when all of these hold: no usable app store,
                    // an automatic check, an update that is not forced, a connection that is not
                    // mobile data, and autoDownload enabled. It then returns, and the install
                    // dialog appears when the download completes.
                    if (!appStoreAvailable
                            && !manualCheck
                            && latestVersionResult != null
                            && latestVersionResult.getUpdate_type() != 2
                            && !NetworkHelper.isMobileNetwork(activity)
                            && autoDownload) {
                        startSilentDownload(activity, true);
                        return;
                    }
                } catch (Exception e) {
                    MyLog.error(getClass(), e);
                }
                // A missing update type or download address means there is nothing to offer.
                if (latestVersionResult != null && (SDKUtils.isNull(latestVersionResult.getUpdate_type()) || SDKUtils.isNull(downloadUrl))) {
                    if (manualCheck) {
                        showNoUpdateDialog(activity);
                    }
                    return;
                } else {
                    // update_type 0 shows a tip only on manual checks; 2 shows a forced tip,
                    // records the time and tells the force handler; 1 shows a normal tip and
                    // records the time. For 1 and 2 the daily throttle can suppress the dialog;
                    // other values show nothing.
                    if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 0) {
                        if (manualCheck) {
                            showUpdateTipDialog(activity, false, latestVersionResult, appStoreAvailable);
                        }
                    } else if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 2 && showDialog) {//强更弹框
                        showUpdateTipDialog(activity, true, latestVersionResult, appStoreAvailable);
                        saveDialogShowTime();
                        ForceUpdateHandler.getInstance().noticeUpdateConfig(activity, latestVersionResult);
                    } else if (latestVersionResult != null && latestVersionResult.getUpdate_type() == 1 && showDialog) {
                        showUpdateTipDialog(activity, false, latestVersionResult, appStoreAvailable);
                        saveDialogShowTime();
                    }
                }
            }
        }
    }

    /**
     * Ends a failed download: it replaces the progress notification under the same id, closes the
     * in-app progress dialog, toasts only for downloads that are not silent, and drops queued
     * handler messages. Exceptions are only logged, because this runs inside the handler callback.
     */
    private void showDownloadError(Context context, boolean showNotification, int notificationId, boolean silentDownload) {
        try {
            if (showNotification) {
                NotificationManager mNotificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder notification = PushHelper.createDefaultBuilder(context);
                notification.setAutoCancel(true);
                notification.setContentTitle(context.getString(R.string.app_name));
                notification.setContentText("下载有误");
                silenceNotification(mNotificationManager, notification);
                mNotificationManager.notify(notificationId, notification.build());
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
            // The toast appears only for a download the user started. A silent one does not show it.
            if (!silentDownload) {
                ToastManager.show(context, false, "下载有误");
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            MyLog.info(UpdateManager.class, e.toString());
        }
    }

    /**
     * Handles a finished download: for a notification download, it posts a tap-to-install
     * notification under the same id, then closes the progress dialog and records path and version
     * so later checks find the APK. A silent download shows the install dialog on a live
     * BaseActivity and clears latestVersionResult; every other download goes directly to
     * verifyAndInstall. If the context of a silent download is not a BaseActivity, neither
     * happens.
     */
    private void onDownloadComplete(final Context context, boolean showNotification, String filePath, int notificationId, boolean silentDownload) {
        try {
            File apkfile = new File(filePath);
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (showNotification) {
                Intent installIntent = ApkInstaller.buildInstallIntent(context, ApkInstaller.prepareApkFile(apkfile));
                // FLAG_IMMUTABLE is needed because Android 12 and later require a mutability flag
                // on every PendingIntent.
                PendingIntent contentIntent = PendingIntent.getActivity(
                        context, 0, installIntent, PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder notification = PushHelper.createDefaultBuilder(context);
                notification.setAutoCancel(true);
                notification.setContentIntent(contentIntent);
                notification.setContentTitle(context.getString(R.string.app_name));
                notification.setContentText("下载完成，点击安装");
                silenceNotification(mNotificationManager, notification);
                mNotificationManager.notify(notificationId, notification.build());
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
            if (latestVersionResult != null && latestVersionResult.getVersion_code() != null) {
                saveDownloadInfo(apkfile.getAbsolutePath(), latestVersionResult.getVersion_code());
            }
            if (silentDownload && latestVersionResult != null) {
                if (context instanceof BaseActivity) {
                    if (!((BaseActivity) context).isFinishing()) {
                        showUpdateDialog((BaseActivity) context, latestVersionResult);
                    }
                    latestVersionResult = null;
                }
            } else {
                verifyAndInstall(context, apkfile);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            MyLog.info(UpdateManager.class, e.toString());
        }
    }

    /**
     * Runs the check on a background thread and installs on the UI thread. A downloaded APK whose
     * package name differs from the running app is rejected at once; if either name cannot be
     * read, for example because the archive cannot be parsed and newApp is null, it falls back to
     * the signature check alone.
     */
    private void verifyAndInstall(Context context, File apkfile) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String newPackageName = null;
                String currentPackageName = null;
                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo newApp = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(),
                            PackageManager.GET_ACTIVITIES);
                    newPackageName = newApp.packageName;
                    currentPackageName = context.getApplicationInfo().packageName;
                } catch (Exception e) {
                    MyLog.error(getClass(), "get package name fail.", e);
                }

                if (TextUtils.isEmpty(currentPackageName) || TextUtils.isEmpty(newPackageName)) {
                    return new ApkVerifier(context).verify(apkfile);
                }
                if (!currentPackageName.equals(newPackageName)) {
                    return false;
                } else {
                    // 包名相同,验证签名
                    return new ApkVerifier(context).verify(apkfile);
                }
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                // Installation happens only when the background step finished without an exception
                // and returned true; any other outcome silently ends the flow.
                if (!task.isFaulted() && Boolean.TRUE.equals(task.getResult())) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    ToastManager.show(context, "正在准备安装更新包，请稍后...");
                    ApkInstaller.installApk(context, apkfile);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * setOnlyAlertOnce stops the repeated notify calls for one id, such as progress updates, from
     * sounding or vibrating each time.
     */
    private void silenceNotification(NotificationManager mNotificationManager, NotificationCompat.Builder notification) {
        notification.setOnlyAlertOnce(true);
    }

    /**
     * One random id below 1000 is used by the start, progress, completion and error notifications
     * of this download, so each one replaces the last in the same entry. showNotification selects
     * progress in the notification bar; when it and showDialog are both false, a modal in-app
     * progress dialog is shown instead. showDialog is also passed on as the silent flag, so with
     * true the completion opens the install dialog instead of installing.
     */
    private void startDownload(Context context, boolean showDialog, boolean showNotification) {
        int notificationId = new Random().nextInt(1000);
        if (showNotification) {
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            final NotificationCompat.Builder notification = PushHelper.createDefaultBuilder(context);
            notification.setTicker("开始下载");
            notification.setContentTitle(context.getString(R.string.app_name));
            notification.setContentText("0%");

            silenceNotification(mNotificationManager, notification);
            mNotificationManager.notify(notificationId, notification.build());
        }
        // Forced tip downloads reach this branch, so the user cannot dismiss the progress dialog
        // while a required update downloads.
        if (!showNotification && !showDialog) {
            progressDialog = new ButtonDialog(context);
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.new_update_dialog_layout, null);
            progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
            progressDialog.addContent(contentView);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message codes: 1 is completion with the file path in obj, 2 is failure, and
                // WRITE_PROGRESS carries the percent in arg1.
                switch (msg.what) {
                    case 1:
                        onDownloadComplete(context, showNotification, msg.obj.toString(), notificationId, showDialog);
                        retryCount = 0;
                        break;
                    case 2:
                        // The first failure retries once from the official address instead of the
                        // download address; the second reaches 2 and shows the error. For example,
                        // failure count 1 is below 2 and retries, while count 2 ends the download.
                        retryCount = retryCount + 1;
                        if (retryCount < 2) {
                            if (latestVersionResult != null) {
                                startHttpDownload(latestVersionResult.getOfficial_address(), context, showNotification, notificationId);
                            }
                        } else {
                            showDownloadError(context, showNotification, notificationId, showDialog);
                        }
                        break;
                    case WRITE_PROGRESS:
                        if (progressBar != null) {
                            progressBar.setProgress(msg.arg1);
                        }
                        break;
                }
                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        };
        // Bound to the main looper so that download callbacks, which may run on other threads,
        // always update the UI on the main thread.
        handler = new Handler(context.getMainLooper(), callback);
        if (latestVersionResult != null) {
            startHttpDownload(latestVersionResult.getDownload_address(), context, showNotification, notificationId);
        }
    }

    /**
     * Calls startDownload with showDialog true and showNotification false, which gives no
     * notification and no progress dialog and marks the download as silent.
     */
    private void startSilentDownload(Context context, boolean showNotification) {
        startDownload(context, true, !showNotification);
    }

    /**
     * Queues the APK as an HTTP task in DownloadCenter and turns its callbacks into messages for
     * the current handler; the md5 and version fields are empty.
     */
    private void startHttpDownload(String downloadAddress, Context context, boolean showNotification, int notificationId) {
        PluginListModel pluginListModel = new PluginListModel();
        pluginListModel.name = "appUpdate";
        pluginListModel.pkg_version = "";
        pluginListModel.pkg_md5 = "";
        pluginListModel.pkg_url = downloadAddress;
        pluginListModel.pkg_type = 2;
        DownloadCenter.getInstance().addHttpTask(2, pluginListModel, new IDownloadCallback() {
            @Override
            public void onProgressUpdate(PluginListModel pluginListModel, long totalSize, long downLoadSize) {
                int progress;
                // The equality check returns exactly 100 at the end so float rounding cannot show
                // 99. Otherwise the fraction is truncated, so 1,536 of 2,048 bytes gives 75.
                if (downLoadSize == totalSize) {
                    progress = 100;
                } else {
                    progress = (int) ((downLoadSize / (float) totalSize) * 100);
                }
                Message msg = Message.obtain();
                msg.what = WRITE_PROGRESS;
                msg.arg1 = progress;
                updateProgressNotification(context, progress, showNotification, notificationId);
                // In-app progress is only sent for downloads without a notification; notification
                // progress is handled by updateProgressNotification.
                if (handler != null && !showNotification) {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onDownloadStateChange(PluginListModel pluginListModel, String path, int state, int errorCode) {
                // Only states 1 and 2 are forwarded, as completion and failure; other states are
                // ignored.
                if (state == 1) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.arg1 = state;
                    msg.arg2 = errorCode;
                    msg.obj = path;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                } else if (state == 2) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.arg1 = state;
                    msg.arg2 = errorCode;
                    msg.obj = path;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onErrorReport(Object errorInfo) {
                if (errorInfo instanceof DownloadCenter.LogInfo) {
                    DownloadCenter.LogInfo log = (DownloadCenter.LogInfo) errorInfo;
                    CpProperty cpProperty = new CpProperty();
                    cpProperty.put("receive", log.receive);
                    cpProperty.put("total", log.total);
                    cpProperty.put("exception", log.exception);
                    cpProperty.put("stop", log.stop);
                    cpProperty.put("errorCode", log.errorCode);
                }
            }
        });
    }

    /**
     * Message code for progress updates, kept apart from the completion and failure codes 1 and 2.
     */
    private static final int WRITE_PROGRESS = 111;

    /**
     * 更新进度到通知栏
     */
    protected void updateProgressNotification(Context context, int progress, boolean showNotification, int notificationId) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 控制更新频率
        long notifyNowTime = System.currentTimeMillis();
        // Reposts only for notification downloads, when the percent changed and at least 1000 ms
        // passed since the last repost. For example, a jump from 40 to 41 percent 300 ms after the
        // last post is skipped, so the notification may lag the real progress.
        if (showNotification && progress != lastProgress && Math.abs(notifyNowTime - lastNotifyTime) >= 1000) {
            lastProgress = progress;
            lastNotifyTime = notifyNowTime;

            NotificationCompat.Builder notification = PushHelper.createDefaultBuilder(context);
            // 点击不跳转
            notification.setContentIntent(null);
            notification.setTicker("开始下载");
            notification.setContentTitle("正在下载，请稍候...");
            notification.setContentText(progress + "%");
            notification.setProgress(100, progress, false);
            silenceNotification(mNotificationManager, notification);
            mNotificationManager.notify(notificationId, notification.build());
        }
    }

    /**
     * These two preference keys are read by hasDownloadedApk, clearDownloadedApk and the install
     * click; clearDownloadedApk resets them by storing empty strings.
     */
    private void saveDownloadInfo(String filePath, String version) {
        CommonPreferencesUtils.addConfigInfo("downloadPath", filePath);
        CommonPreferencesUtils.addConfigInfo("downloadVersion", version);
    }

    /**
     * Same as fetchLatestVersion but calls the service's API variant; it is chosen when
     * useFetchVersion is true, and any exception gives null.
     */
    private VersionResult fetchVersion() {
        VersionResult result = null;
        try {
            VersionService versionService = new VersionService(CommonsConfig.getInstance().getApp());
            result = versionService.fetchVersionInfoByApi(networkType);
        } catch (Exception e) {
            MyLog.error(getClass(), "getVersion", e);
        }
        return result;
    }

    /**
     * 判断是否有下载的新安装包，先判断版本号是否一致，再判断是否存在
     */
    private boolean hasDownloadedApk(Context context) {
        String downloadPath = CommonPreferencesUtils.getValueByKey("downloadPath", String.class);
        String downloadVersion = CommonPreferencesUtils.getValueByKey("downloadVersion", String.class);
        if (downloadPath != null && latestVersionResult != null && TextUtils.equals(downloadVersion, latestVersionResult.getVersion_code())) {
            File destFile = new File(downloadPath);
            if (destFile.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the stored APK and resets both records only when the recorded version equals the
     * installed version name, meaning the update was already applied; an APK for another version
     * is kept.
     */
    private void clearDownloadedApk() {
        String tmpApkVersion = CommonPreferencesUtils.getValueByKey("downloadVersion", String.class);
        if (tmpApkVersion != null && !tmpApkVersion.equals("")) {
            //已经更新了新版本，之前的安装包全部删除
            if (tmpApkVersion.equals(currentVersionName)) {
                String tmpApkPath = CommonPreferencesUtils.getValueByKey("downloadPath", String.class);
                if (tmpApkPath != null && !tmpApkPath.equals("")) {
                    File destApk = new File(tmpApkPath);
                    if (destApk.exists()) {
                        destApk.delete();
                    }
                }
                // 清除记录的下载路径和版本号
                saveDownloadInfo("", "");
            }
        }
    }

    /**
     * Offers to install an APK already downloaded; an update_type of 2 makes it a forced dialog.
     * It also records the show time, so it counts toward the daily throttle in handleCheckResult.
     */
    private void showUpdateDialog(BaseActivity baseActivity, VersionResult versionResult) {
        boolean isForceDialog = versionResult.getUpdate_type() == 2;
        String version = versionResult.getVersion_code();
        CustomHolderView.ClickCallBack mCustomClickListener =
                (v, clickedDialog) -> onInstallDialogClick(version, isForceDialog, baseActivity, v, clickedDialog);
        VipDialog dialog = VipDialogFactory.CreateDialog(baseActivity, new UpgradeDialog(baseActivity,
                mCustomClickListener,
                versionResult,
                isForceDialog,
                1), isForceDialog ? "1" : "8");

        VipDialogManager.getInstance().show(baseActivity, dialog);
        saveDialogShowTime();
    }


    /**
     * The right button opens the vendor market URL when an app store is usable, otherwise it
     * starts a download: a forced update gets the modal progress dialog and other updates get
     * notification progress. Before that it asks the user to enable notifications if they are off.
     * Any other button on a forced dialog stores a "notupgrade" time and calls the listener's
     * onCancel. Only dialogs that are not forced are dismissed here, so a forced dialog stays open
     * after any click.
     */
    public void showUpdateTipDialog(BaseActivity baseActivity, boolean isForceDialog, VersionResult versionResult, boolean isAppStoreAvailable) {
        CustomHolderView.ClickCallBack mCustomClickListener = new CustomHolderView.ClickCallBack() {
            @Override
            public void onClick(View v, VipDialog dialog) {
                CpProperty cpProperty = new CpProperty();
                cpProperty.put("version", versionResult.getVersion_code());
                cpProperty.put("type", isForceDialog ? 2 : 1);
                int dismissType;
                if (v.getId() == R.id.right_button) {
                    cpProperty.put("btn", isForceDialog ? "update" : "down");

                    SDKUtils.isHUAWEI();
                    if (isAppStoreAvailable) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(versionResult.vendor_market_url));
                        // FLAG_ACTIVITY_NEW_TASK lets the market screen start in its own task;
                        // CLEAR_TOP clears activities above a matching one already in that task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        baseActivity.startActivity(intent);
                    } else {
                        if (!PushHelper.isNotificationEnabled(baseActivity)) {
                            ToastManager.show(baseActivity, "开启消息通知权限查看详细下载进度");
                            PushHelper.openNotificationSettings(baseActivity);
                        }
                        startDownload(baseActivity, false, !isForceDialog);
                    }
                    dismissType = 10;
                } else {
                    cpProperty.put("btn", "cancel");
                    if (isForceDialog) {
                        CommonPreferencesUtils.addConfigInfo("notupgrade", System.currentTimeMillis());
                        if (listener != null) {
                            listener.onCancel(1234);
                        }
                    }
                    dismissType = 11;
                }
                if (!isForceDialog) {
                    VipDialogManager.getInstance().dismiss(baseActivity, dismissType, dialog);
                }
            }
        };
        VipDialog dialog = VipDialogFactory.CreateDialog(baseActivity, new UpgradeDialog(baseActivity,
                mCustomClickListener,
                versionResult,
                isForceDialog,
                2), isForceDialog ? "1" : "8");
        VipDialogManager.getInstance().show(baseActivity, dialog);
    }

    /**
     * Click handler for the install dialog: the right button verifies and installs the stored APK,
     * if a path is recorded. The cancel path for forced dialogs and the rule that forced dialogs
     * stay open match showUpdateTipDialog.
     */
    private void onInstallDialogClick(String version, boolean isForceDialog, BaseActivity baseActivity, View v, VipDialog dialog) {
        CpProperty cpProperty = new CpProperty();
        cpProperty.put("version", version);
        cpProperty.put("type", isForceDialog ? 2 : 3);
        if (v.getId() == R.id.right_button) {
            cpProperty.put("btn", "setup");
            String tmpApkPath = CommonPreferencesUtils.getValueByKey("downloadPath", String.class);
            if (tmpApkPath != null) {
                verifyAndInstall(baseActivity, new File(tmpApkPath));
            }
        } else {
            cpProperty.put("btn", "cancel");
            if (isForceDialog) {
                CommonPreferencesUtils.addConfigInfo("notupgrade", System.currentTimeMillis());
                if (listener != null) {
                    listener.onCancel(1234);
                }
            }
        }
        if (!isForceDialog) {
            VipDialogManager.getInstance().dismiss(baseActivity, 11, dialog);
        }
    }


    /**
     * Stores the current time, which handleCheckResult reads as "dialog_show_time" to throttle
     * automatic dialogs.
     */
    private void saveDialogShowTime() {
        CommonPreferencesUtils.addConfigInfo("dialog_show_time", System.currentTimeMillis());
    }

    @Override
    public void onNetworkChanged(boolean isConnect, NetworkInfo activeInfo) {
    }

}
