/*
 * Checks the update flow and the package check behind it. After login the update dialog appears.
 * Accepting it downloads the package, posts a finished notification and hands exactly one install
 * intent out of the app. A restart soon after shows no dialog. The second test feeds ApkVerifier
 * the served package and three altered cases, of which only the untouched copy passes.
 */
package com.synerel.vosapp.commons.logic.versionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import host.AppHost;
import host.Logins;
import host.PackageArchives;
import pushutil.ApkVerifier;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void theNewerVersionIsOfferedDownloadedVerifiedAndHandedToTheInstaller() throws Exception {
        AppHost host = Logins.bySms("13800001111");
        String screen = host.screen();
        assertTrue(screen, screen.contains("发现新版本") && screen.contains("1. 营销日历支持按周查看"));

        host.tap("抢先体验", 5000);
        // Exactly one intent may reach host.outside: the installer intent checked below.
        assertEquals(host.outside.toString(), 1, host.outside.size());
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(host.toasts(), host.toasts().contains("正在准备安装更新包，请稍后..."));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's text is read from the android.text extra, the key behind
        // Notification.EXTRA_TEXT.
        assertTrue(shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(n -> "下载完成，点击安装".equals(String.valueOf(n.extras.getCharSequence("android.text")))));

        // within two days of the dialog the next start offers nothing
        host.steps("restart");
        assertFalse(host.screen(), host.screen().contains("发现新版本"));
    }

    /** A copy of the package without its signature files, or with one entry changed. */
    private static File copy(File apk, String name, boolean tamper) throws Exception {
        File out = new File(apk.getParentFile(), name);
        try (ZipFile in = new ZipFile(apk); ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(out))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Without tampering, the META-INF entries, where JAR signature files live, are
                // left out, which gives an unsigned package.
                if (!tamper && entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (tamper && entry.getName().equals("AndroidManifest.xml")) {
                    // Flipping the lowest bit of the manifest's last byte changes its content
                    // while the signature files stay, so their digests no longer match.
                    bytes[bytes.length - 1] ^= 1;
                }
                // Each entry is rewritten as a fresh ZipEntry, so only names and contents carry
                // over from the source.
                zip.putNextEntry(new ZipEntry(entry.getName()));
                zip.write(bytes);
            }
        }
        return out;
    }

    @Test
    public void onlyAPackageSignedLikeTheInstalledAppPassesTheCheck() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The verifier compares packages against the installed app, so this runs before any verify
        // call.
        PackageArchives.installSelf(app);
        File served = new File("target/packages/vosapp-2.20.0.apk");
        File dir = Files.createTempDirectory("apk").toFile();
        File update = new File(dir, "update.apk");
        // Verifying a copy in a temp folder leaves the served package itself unchanged.
        Files.copy(served.toPath(), update.toPath());
        ApkVerifier verifier = new ApkVerifier(app);
        assertTrue(verifier.verify(update));
        assertFalse(verifier.verify(copy(update, "unsigned.apk", false)));
        assertFalse(verifier.verify(copy(update, "tampered.apk", true)));
        // A path with no file must give false rather than throw.
        assertFalse(verifier.verify(new File(dir, "missing.apk")));
    }
}
