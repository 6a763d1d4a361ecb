package host;

import android.app.ApplicationPackageManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.CodeSigner;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's package parser, which Robolectric lacks (its getPackageArchiveInfo reads no
 * package file): the package name and version of a package file come from its manifest (read with
 * aapt, which the build uses), its signatures from its verified JAR signing certificates. A file
 * that is not a package, or whose signed entries do not verify, gives null, as on a device. The
 * app's own installed package (target/app-resources.apk, signed by the build) gets its signatures
 * the same way when the host starts the app.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PackageArchives extends ShadowApplicationPackageManager {
    private static final Pattern BADGING = Pattern.compile("package: name='([^']*)' versionCode='(\\d*)' versionName='([^']*)'");

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return parse(new File(archiveFilePath), flags);
    }

    /** Gives the installed app the signatures of the package it was installed from. */
    public static void installSelf(Context app) {
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        PackageInfo installed = parse(new File(System.getProperty("host.appPackage", "target/app-resources.apk")), PackageManager.GET_SIGNATURES);
        if (self != null && installed != null && installed.packageName.equals(self.packageName)) {
            self.signatures = installed.signatures;
        }
    }

    private static PackageInfo parse(File apk, int flags) {
        if (!apk.isFile()) {
            return null;
        }
        try {
            Process aapt = new ProcessBuilder("aapt", "dump", "badging", apk.getAbsolutePath()).redirectErrorStream(true).start();
            String first;
            try (BufferedReader out = new BufferedReader(new InputStreamReader(aapt.getInputStream(), StandardCharsets.UTF_8))) {
                first = out.readLine();
                while (out.readLine() != null) {
                    // drain
                }
            }
            Matcher m = BADGING.matcher(first == null ? "" : first);
            if (aapt.waitFor() != 0 || !m.find()) {
                return null;
            }
            PackageInfo info = new PackageInfo();
            info.packageName = m.group(1);
            info.versionCode = m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2));
            info.versionName = m.group(3);
            if ((flags & PackageManager.GET_SIGNATURES) != 0) {
                info.signatures = signatures(apk);
            }
            return info;
        } catch (SecurityException tampered) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The certificates that sign every entry of the package; none when an entry is unsigned. */
    private static Signature[] signatures(File apk) throws Exception {
        Set<Certificate> signers = null;
        try (JarFile jar = new JarFile(apk, true)) {
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) >= 0) {
                        // reading verifies the entry against the signature
                    }
                }
                CodeSigner[] codeSigners = entry.getCodeSigners();
                if (codeSigners == null) {
                    return new Signature[0];
                }
                Set<Certificate> these = new LinkedHashSet<>();
                for (CodeSigner signer : codeSigners) {
                    these.add(signer.getSignerCertPath().getCertificates().get(0));
                }
                if (signers != null && !signers.equals(these)) {
                    return new Signature[0];
                }
                signers = these;
            }
        }
        if (signers == null) {
            return new Signature[0];
        }
        Signature[] result = new Signature[signers.size()];
        int i = 0;
        for (Certificate c : signers) {
            result[i++] = new Signature(c.getEncoded());
        }
        return result;
    }
}
