package com.synerel.vosapp.supplychain.update;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.synerel.vosapp.commons.logic.versionmanager.UpdateManager;
import com.synerel.vosapp.commons.logic.versionmanager.VersionResult;

import bolts.Task;

/**
 * Update check of the supply-chain home: asks the version service (UpdateManager) in the
 * background and, for an update of type 1 or 2 (2 forces it), opens UpgradeDialog with its text
 * and download address. Type 0 is offered only on a manual check.
 */
public class AppUpdater {

    private final Activity activity;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when the local H5 bundle stored in files/h5 is not of the given version (none yet, or
     * another one).
     */
    public static boolean needUnzipLocalH5(String version) {
        return !TextUtils.equals(version, PreferencesUtils.getValue(PreferencesUtils.LOCAL_H5_VERSION, String.class));
    }

    /**
     * @param manual whether the user asked; only then is "no update" shown
     */
    public void checkUpdate(final boolean manual) {
        Task.callInBackground(() -> UpdateManager.getInstance(activity.getApplicationContext()).fetchLatestVersion())
                .continueWith(task -> {
                    if (task.getResult() == null) {
                        if (manual && !activity.isFinishing()) {
                            Toast.makeText(activity, "检查更新失败,请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }
                    showResult(task.getResult(), manual);
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void showResult(VersionResult result, boolean manual) {
        if (activity.isFinishing()) {
            return;
        }
        boolean offered = result != null && !TextUtils.isEmpty(result.getDownload_address())
                && (result.getUpdate_type() == 1 || result.getUpdate_type() == 2 || (manual && result.getUpdate_type() == 0));
        if (offered) {
            Intent intent = new Intent(activity, UpgradeDialog.class);
            intent.putExtra("message", result.getUpdate_info());
            intent.putExtra("downloadUrl", result.getDownload_address());
            intent.putExtra("isMustUpdate", result.getUpdate_type() == 2 ? "1" : "0");
            activity.startActivity(intent);
        } else if (manual) {
            Toast.makeText(activity, "当前版本已是最新版,无需更新!", Toast.LENGTH_SHORT).show();
        }
    }
}
