/*
 * Checks two BaseActivity behaviours. The network bar on a logged-in screen follows the network
 * state, and the hide-status-bar layout sets the fullscreen flag on the window.
 */
package com.ralvevo.jalsalia.commons.ui.commonview.activity.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import host.Logins;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aLiveScreenShowsTheNetworkBarWhileTheNetworkIsOff() throws Exception {
        // The steps run in order: tap 关闭, then switch the network off, after which the bar's text
        // must be on screen.
        AppHost host = Logins.bySms("13800001111").steps("tap:关闭;network:off");
        assertTrue(host.screen(), host.screen().contains("网络不可用，去设置"));
        // Switching the network back on must remove the bar, so the bar follows the state and does
        // not stay once shown.
        host.steps("network:on");
        assertFalse(host.screen(), host.screen().contains("网络不可用，去设置"));
    }

    @Test
    public void theHideStatusBarLayoutLeavesTheScreenFullscreen() throws Exception {
        // The activity is built but never created, so only the method under test sets the window's
        // flags.
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).get();
        screen.addLayoutInScreenHideStatusBar();
        int flags = screen.getWindow().getDecorView().getSystemUiVisibility();
        // The flags in hex are the failure message.
        assertTrue(Integer.toHexString(flags), (flags & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }
}
