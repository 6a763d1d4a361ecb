/*
 * Runs VCSPCommUtils.validateAppSignature on the plain Application set by @Config, with a package
 * name that no installed app has and true as the third argument, and expects false.
 */
package com.synerel.vcsp.vipauth.utils;

import static org.junit.Assert.assertFalse;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VCSPCommUtilsTest {

    @Test
    public void releaseSignatureCheckRefusesAnAppThatIsNotInstalled() {
        assertFalse(VCSPCommUtils.validateAppSignature(
                RuntimeEnvironment.getApplication(), "com.example.not.installed", true));
    }
}
