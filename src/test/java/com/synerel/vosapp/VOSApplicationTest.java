/*
 * Launches the whole app against the StandInServer back end, then asks the UrlRouterManager
 * singleton whether the app's start registered the modules' routes. Each of the four tab URLs must
 * build a Fragment, and two page URLs must map to their activity classes.
 */
package com.synerel.vosapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager;
import com.synerel.vosapp.activity.MainActivity;
import com.synerel.vosapp.activity.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VOSApplicationTest {

    @Test
    public void startLoadsEveryModuleAndRegistersItsRoutes() throws Exception {
        StandInServer.startOnce();
        // The 2000 ms run gives the application's start time to finish before the router is
        // queried.
        AppHost host = new AppHost().launch().run(2000);
        assertTrue(RuntimeEnvironment.getApplication() instanceof VOSApplication);
        for (String tab : new String[]{"vosrouter://workbench/work_main", "vosrouter://diagnosis/diagnosis_main",
                "vosrouter://marketing/marketing_main", "vosrouter://chat/chat_main"}) {
            // callAction gets the current activity and no extra data. An unregistered route yields
            // something other than a Fragment and fails here, with the URL as the message.
            assertTrue(tab, UrlRouterManager.getInstance().callAction(host.current(), tab, null) instanceof Fragment);
        }
        assertEquals(PhoneLoginActivity.class, UrlRouterManager.getInstance().getClassByUrl("vosrouter://user/phone_login"));
        assertEquals(MainActivity.class, UrlRouterManager.getInstance().getClassByUrl("vosrouter://main/main_page"));
    }
}
