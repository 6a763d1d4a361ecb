/*
 * Activity base class adding a two-press exit: the first back press shows a toast, and a second
 * press within two seconds finishes the activity.
 */
package com.synerel.vosapp.supplychain.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Starting at 0 makes the first press always fall outside the window.
     */
    private long lastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 页面自身不再处理返回键时调用：两秒内再按一次才关闭页面，第一次只提示。
     */
    protected void handleBackPress() {
        long now = System.currentTimeMillis();
        // Example: presses at t and t+1500 finish the activity. A second press at t+2500 shows the
        // toast again and restarts the window.
        if (now - lastTime > 2000) {
            lastTime = now;
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }
}
