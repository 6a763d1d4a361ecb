/*
 * Checks SplashActivity's privacy consent gate and its handling of a start from a VCSP push.
 * Disagreeing must close the app without storing consent or asking the back end for its common
 * config. Agreeing must store consent and lead to phone login, and the same must hold after a
 * restart.
 */
package com.synerel.vosapp.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;
import com.synerel.vcsp.push.api.VCSPHttpPushMessage;
import com.synerel.vosapp.utils.ObjectHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppHost;
import host.BackEnd;
import host.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Reads consent the same way the app stores it: a VipPreference named after the package, with
     * false when nothing is stored.
     */
    private static boolean agreed() {
        return new VipPreference(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName())
                .getPrefBoolean(PreferencesUtils.AGREE_PRIVACY, false);
    }

    @Test
    public void disagreeingLeavesWithoutConsent() throws Exception {
        BackEnd backEnd = StandInServer.startOnce();
        // Earlier tests in the same run may already have left requests on the shared server, so
        // only those after this index are searched.
        int before = backEnd.seen.size();
        AppHost host = new AppHost().launch();
        assertTrue(host.screen().contains("用户隐私政策"));
        host.tap("不同意").run(1500);
        // Once no screen is left, current() returns null.
        assertNull(host.current());
        assertFalse(agreed());
        // nothing is asked of the back end before consent
        assertFalse(backEnd.seen.subList(before, backEnd.seen.size()).stream().anyMatch(r -> r.path.equals("/app/common/queryCommonConf")));
    }

    @Test
    public void agreeingStoresConsentGoesOnAndIsNotAskedAgain() throws Exception {
        StandInServer.startOnce();
        AppHost host = new AppHost().launch().steps("tap:同意;wait:3000");
        assertTrue(agreed());
        assertTrue(host.current() instanceof PhoneLoginActivity);
        host.steps("restart");
        assertFalse(host.screen().contains("用户隐私政策"));
        assertTrue(host.current() instanceof PhoneLoginActivity);
    }

    @Test
    public void aStartWithAVcspPushMessageParksNothingForTheMainScreen() throws Exception {
        StandInServer.startOnce();
        // Emptied first, so a value left by another test cannot decide the null check below.
        ObjectHolder.getInstance().setValue(null);
        // the VCSP push's tap opens the launcher with its own message, which the main screen can't route
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("OUTAPP_TYPE", VCSPHttpPushMessage.GT_MESSAGE_TYPE_OPEN).putExtra("OUTAPP_DATA", new VCSPHttpPushMessage());
        Robolectric.buildActivity(SplashActivity.class, intent).create();
        assertNull(ObjectHolder.getInstance().getValue());
    }
}
