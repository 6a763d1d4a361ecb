/*
 * Opens the permission settings page from the drawer's settings, then clicks the camera row. It
 * checks that the app asks Android for its own application-details page, then grants the camera
 * permission as the user would there and returns a cancelled result. After that, only the camera
 * row shows as switched on.
 */
package com.synerel.vosapp.workbench.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.synerel.vosapp.workbench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import host.AppHost;
import host.Logins;

/** Settings' 权限设置: each permission's state, the system page it opens, and the state after return. */
@RunWith(RobolectricTestRunner.class)
public class PermissionSettingActivityTest {

    @Test
    public void aRowOpensTheSystemPageAndShowsTheStateGrantedThere() throws Exception {
        AppHost host = Logins.bySms("13800001111").run(1000)
                .tap("晨光日用品有限公司", 1000).tap("设置", 1500).tap("权限设置", 1500);
        assertTrue(host.current() instanceof PermissionSettingActivity);
        String screen = host.screen();
        assertTrue(screen, screen.contains("系统权限设置") && screen.contains("相机") && screen.contains("麦克风"));
        assertTrue(screen, screen.contains("去设置"));

        Activity page = host.current();
        View camera = host.find("相机", false);
        // The label is not clickable itself, so the loop climbs to the row that takes the click.
        while (!camera.isClickable()) {
            camera = (View) camera.getParent();
        }
        camera.performClick();
        // Robolectric records a start made for a result on the page without opening anything, so
        // the test hands back the result itself.
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.synerel.vosapp", settings.intent.getDataString());

        // the user grants the camera there and comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The system page returns a cancelled result, so the page has to re-read the permission
        // state rather than rely on the result code.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        host.run(300);
        assertEquals("已开启", status(page, R.id.permission_item_camera));
        assertEquals("去设置", status(page, R.id.permission_item_microphone));
    }

    /**
     * Each permission item holds its own permission_status text, which is found inside the item's
     * view.
     */
    private static String status(Activity page, int item) {
        return ((TextView) page.findViewById(item).findViewById(R.id.permission_status)).getText().toString();
    }
}
