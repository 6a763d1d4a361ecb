/*
 * Hands a saved crash log to a main activity by starting it with a JSON extra. It does nothing
 * unless files/crash/crash.log exists, and it picks the target activity from the current process
 * name. Failures are only logged.
 */
package com.cytetor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cytetor.common.CommonUtils;
import com.cytetor.common.EventChannelUtils;

import java.io.File;

import org.json.JSONObject;

public class CrashLogHandle {
    //转发crash log到主包
    public static void transmitLog(Activity activity, Context context) {
        String path = context.getFilesDir() + "/crash/crash.log";
        if (!new File(path).exists()) {
            return;
        }
        Log.e("sdadfg", "path is " + path);
        try {
            String processName = CommonUtils.getProcessName(activity);
            Log.e("sdadfg", "processName is " + processName);
            String mainActivityName;
            // The example package's own process targets its MainActivity; any other process name,
            // or an empty one, targets the host MainActivity.
            if (!TextUtils.isEmpty(processName) &&
                    "com.jaltelio.image.ioffice_flutter_plugin_example".equals(processName)) {
                mainActivityName = "com.jaltelio.image.ioffice_flutter_plugin_example.MainActivity";
            } else {
                mainActivityName = "com.jalsalia.vmi.host.MainActivity";
            }
            JSONObject jsonObject = new JSONObject();
            // Only the file path is sent, not the log contents.
            jsonObject.put("data", path);  // log文件路径
            jsonObject.put("type", EventChannelUtils.crashLog);
            Log.e("sdadfg", "EventChannelUtils.crashLog is " + EventChannelUtils.crashLog);
            // The component is built from the caller activity's package plus the chosen class
            // name, and the JSON goes in the "value" extra.
            ComponentName cName = new ComponentName(activity, mainActivityName);
            Intent intent = new Intent();
            intent.putExtra("value", jsonObject.toString());
            intent.setComponent(cName);
            activity.startActivity(intent);
            Log.e("sdadfg", "complete");
        } catch (Exception e) {
            Log.e("sdadfg", "Exception " + e.getMessage());
            Log.e("MainActivity", e.getMessage());
        }
    }
}
