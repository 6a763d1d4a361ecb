package pushutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Checks that a downloaded APK is signed with the same certificates as the installed app.
 */
public class ApkVerifier {
    private final Context context;

    public ApkVerifier(Context context) {
        this.context = context;
    }

    /**
     * False when the file cannot be read as a package, carries no signature, or its certificates
     * differ from the installed app's.
     */
    @SuppressWarnings("deprecation")
    public boolean verify(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            Set<Signature> expected = new HashSet<>(Arrays.asList(installed.signatures));
            Set<Signature> actual = new HashSet<>(Arrays.asList(archive.signatures));
            return expected.equals(actual);
        } catch (Exception e) {
            MyLog.error(ApkVerifier.class, "verify apk signature fail.", e);
            return false;
        }
    }
}
