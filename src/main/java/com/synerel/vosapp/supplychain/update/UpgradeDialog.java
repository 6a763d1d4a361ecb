/*
 * Offers an app update, downloads it through DownloadService and hands the APK to the system
 * installer. onCreate reads the message, URL and must-update flag, registers a local receiver, and
 * then shows the prompt. Confirming calls startDownload, which shows a progress dialog and starts
 * the service; the service's status broadcasts then drive the receiver. On success, installApk
 * finds the file by the name taken from the URL and launches the installer. If package installs
 * are not yet allowed, it first sends the user to the settings page. For a mandatory update,
 * several exits send a "quit" broadcast: cancelling the prompt, a missing APK, or launching the
 * installer.
 */
package com.synerel.vosapp.supplychain.update;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralvevo.jalsalia.commons.utils.ReceiverRegisterCompat;
import com.synerel.vosapp.supplychain.R;
import com.synerel.vosapp.supplychain.activity.BaseActivity;
import com.synerel.vosapp.supplychain.utils.ScreenUtils;
import com.synerel.vosapp.supplychain.view.CenterAlertDialog;

import java.io.File;

public class UpgradeDialog extends BaseActivity {
    private CenterAlertDialog dialog;
    private String message;
    private String downloadUrl;
    private boolean mustUpdate;
    private DownloadProgressDialog progressDialog;
    /**
     * Dispatches on the status in DownloadService broadcasts. 2 moves the progress bar, 4 or 16
     * report failure and finish the activity, and 8 starts installation. Any other value,
     * including the -1 default, is ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("com.synerel.vosapp.STATUS", -1);
            switch(status) {
                case 2:
                    int progress = intent.getIntExtra("progress", -1);
                    if (progressDialog != null) {
                        progressDialog.updateProgress(progress);
                    }
                    break;
                case 4:
                case 16:
                    dismissProgressDialog();
                    Toast.makeText(context, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
                    finish();
                    if (mustUpdate) {
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }
                    break;
                case 8:
                    dismissProgressDialog();
                    UpgradeDialog.this.installApk();
            }

        }
    };

    /**
     * The field is nulled after unregistering, so a second call does nothing.
     */
    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }

    }

    /**
     * For a mandatory update, closing the prompt also sends the not-exported "quit" broadcast.
     */
    private void cancelUpdate() {
        dialog.dismiss();
        finish();
        if (mustUpdate) {
            ReceiverRegisterCompat.sendNotExportedBroadcast(this, "quit");
        }

    }

    private void readIntentExtras() {
        if (getIntent() == null) {
            finish();
        }
        message = getIntent().getStringExtra("message");
        downloadUrl = getIntent().getStringExtra("downloadUrl");
        // Only the exact string "1" makes the update mandatory; a missing or different value
        // leaves it optional.
        mustUpdate = "1".equals(getIntent().getStringExtra("isMustUpdate"));
    }

    private void installApk() {
        // From Android 8.0 the app needs the user's permission to install packages. Without it,
        // the user is offered the settings page, and installApk runs again from onActivityResult
        // when that returns RESULT_OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !this.getPackageManager().canRequestPackageInstalls()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("安装应用需要打开未知来源权限，请去设置中开启权限");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", packageURI);
                        startActivityForResult(intent, 10086);
                    }

                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } else {
            // Uses the same directory and file-name rule as DownloadService, so a file saved under
            // another name or folder is reported as missing.
            File downloadDir = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            String apkFileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            File apkFile = new File(downloadDir, apkFileName);
            if (!apkFile.exists()) {
                Toast.makeText(this, R.string.update_apk_error, Toast.LENGTH_LONG).show();
                if (mustUpdate) {
                    ReceiverRegisterCompat.sendNotExportedBroadcast(this, "quit");
                }

            } else {
                Intent intent = new Intent("android.intent.action.VIEW");
                // The installer runs in another process, so the file is exposed as a FileProvider
                // content URI with read and write grants. The authority string must match the
                // app's declared provider.
                Uri apkUri = FileProvider.getUriForFile(this, "com.synerel.vosapp.fileprovider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                // Quit is broadcast right after the installer is launched, without waiting for the
                // install to finish.
                if (mustUpdate) {
                    ReceiverRegisterCompat.sendNotExportedBroadcast(this, "quit");
                }

            }
        }
    }

    private void registerDownloadReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.synerel.vosapp.BROADCAST");
        // The action matches the one DownloadService sends. Its broadcast intent carries no
        // categories, and an intent with no categories still matches this filter.
        intentFilter.addCategory("android.intent.category.DEFAULT");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, intentFilter);
    }

    private void showUpdateDialog() {
        int closeButtonStringId;
        if (mustUpdate) {
            // A mandatory update gets an exit button and a non-cancelable dialog; an optional one
            // gets a cancel button and can be dismissed.
            dialog = new CenterAlertDialog(this, 0, 2, false);
            closeButtonStringId = R.string.exit;
            dialog.setCancelable(false);
        } else {
            dialog = new CenterAlertDialog(this, 0, 2, true);
            closeButtonStringId = R.string.cancel;
            dialog.setCancelable(true);
        }

        dialog.setMessage(message, 16, 16, 16, 16);
        // The dialog is three quarters of the screen width, e.g. 1080 px gives 810.
        dialog.setDialogWidth((int)(ScreenUtils.getScreenWidth(this) * 0.75));
        dialog.setConfirmButton(R.string.dialog_button_update, new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Only the prompt closes; the activity stays open, so the receiver remains
                // registered until onDestroy.
                startDownload();
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(closeButtonStringId, new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                cancelUpdate();
            }
        });
        dialog.setCancelListener(new CenterAlertDialog.CancelListener() {
            @Override
            public void cancel() {
                cancelUpdate();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10086 is the request code used when the unknown-sources settings page is opened.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            this.installApk();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // The receiver is registered before the prompt is shown, so it is in place before any
        // download can start.
        registerDownloadReceiver();
        showUpdateDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDownloadReceiver();
    }

    public void showProgressDialog() {
        // The dialog is created lazily and reused, so repeated calls show a single dialog.
        if (progressDialog == null) {
            progressDialog = new DownloadProgressDialog(this);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    public void startDownload() {
        showProgressDialog();
        Intent downLoadIntent = new Intent(this, DownloadService.class);
        // Only the URL is passed, so DownloadService falls back to its -1 version default.
        downLoadIntent.setData(Uri.parse(downloadUrl));
        startService(downLoadIntent);
    }
}
