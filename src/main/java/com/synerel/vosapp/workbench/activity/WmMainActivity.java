/*
 * Hosts a bridge fragment in a container and passes activity results, permission results and back
 * presses to it, so the fragment handles them while it exists. onCreate registers the activity
 * with the session manager, attaches the fragment at once and sends clicks on the back frame
 * through onBackPressed.
 */
package com.synerel.vosapp.workbench.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvevo.jalsalia.commons.ui.commonview.activity.base.BaseActivity;
import com.synerel.vosapp.workbench.R;
import com.synerel.vosapp.workbench.wmsdk.WmSdkUnreadBridgeFragment;

import com.synerel.vosapp.utils.SessionManager;

public class WmMainActivity extends BaseActivity {
    private WmSdkUnreadBridgeFragment unreadBridgeFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (unreadBridgeFragment != null) {
            unreadBridgeFragment.forwardActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While the fragment exists it handles every back press, including the back frame's
        // clicks; the default behaviour runs only when it is null.
        if (unreadBridgeFragment != null) {
            unreadBridgeFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalate);
        addLayoutInScreen();
        SessionManager.getInstance().register(this);
        unreadBridgeFragment = WmSdkUnreadBridgeFragment.newInstance();
        // Commits at once so the field's fragment is attached before any forwarded callback, and
        // does not throw if state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_flutter, unreadBridgeFragment)
                .commitNowAllowingStateLoss();
        findViewById(R.id.fl_back_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The fragment sees permission results before the base class does.
        if (unreadBridgeFragment != null) {
            unreadBridgeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
