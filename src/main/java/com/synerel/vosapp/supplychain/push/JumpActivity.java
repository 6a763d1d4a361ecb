/*
 * Trampoline started when a push notification is tapped. It reads the push payload from the
 * intent, stores it under PUSH_MSG in preferences for the app to pick up, and then either
 * relaunches the app or brings it to the front before finishing itself.
 */
package com.synerel.vosapp.supplychain.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ralvevo.jalsalia.commons.utils.DeviceUtils;
import com.ralvevo.jalsalia.commons.utils.PackageUtils;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;

import org.json.JSONArray;

/**
 * 推送点击后启动App
 */
public class JumpActivity extends Activity {

    /**
     * Unwraps the first element of a JSON array extra: ["a","b"] gives "a" and [] gives "". If
     * parsing throws, the raw extra, possibly null, is returned unchanged.
     */
    private String parsePushOpenData(){
        String data = getIntent().getStringExtra("push_open_data");
        try{
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() > 0) {
                data = jsonArray.getString(0);
            }else{
                data = "";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  data;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pushData = null;
        if (DeviceUtils.isThirdPartSystem(this)) {
            pushData = parsePushOpenData();
        }else {
            pushData = getIntent().getStringExtra("message");
        }
        PreferencesUtils.putValue(this,PreferencesUtils.PUSH_MSG,pushData);
        String packageName = this.getPackageName();
        //应用状态为3时重新拉起App，否则切到前台
        int statusCode = PackageUtils.getAppStatus(this, packageName);
        // Only status 3 starts the launch intent in a new task; any other status reuses the
        // existing task.
        if(statusCode == 3){
            Intent i = this.getPackageManager().getLaunchIntentForPackage(packageName);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(i);
        }else {
            PackageUtils.bringAPP2Front(this,getPackageName());
        }
        finish();
    }
}
