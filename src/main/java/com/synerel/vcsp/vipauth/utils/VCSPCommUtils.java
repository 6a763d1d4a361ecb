/*
 * Computes SHA-1 fingerprints of an installed package's signing certificate and checks the
 * jalsalia app's against a fixed expected value. getCertificateSHA1 reads the first signature
 * through PackageManager, parses it as X.509, digests its encoded form and formats the result as
 * uppercase colon-separated hex. validateAppSignature compares that string with the constant when
 * release is true. sha1 separately hashes a string to lowercase hex with no separators.
 */
package com.synerel.vcsp.vipauth.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class VCSPCommUtils {

    /**
     * Written in the same uppercase, colon-separated form that byte2HexFormatted produces, so a
     * plain String.equals comparison suffices.
     */
    private static final String JALSALIA_APP_SIGNATURE = "1E:D5:62:E1:E9:0B:23:AE:3F:9A:40:F8:B2:A6:53:82:B9:5A:47:52";

    private static String byte2HexFormatted(byte[] arr) {
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            // Integer.toHexString sign-extends negative bytes, so (byte)0xAB gives "ffffffab" and
            // is trimmed to its last two characters, while 0x05 gives "5" and is left-padded to
            // "05".
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) h = "0" + h;
            if (l > 2) h = h.substring(l - 2, l);
            str.append(h.toUpperCase());
            // Separators go only between bytes, so a 20-byte SHA-1 becomes 40 hex digits plus 19
            // colons.
            if (i < (arr.length - 1)) str.append(':');
        }
        return str.toString();
    }

    public static String getCertificateSHA1(Context context, String pkgName) {
        PackageInfo info = null;
        PackageManager packageManager = context.getPackageManager();
        // A null or empty package name means the calling app's own package.
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = context.getPackageName();
        }
        try {
            info = packageManager.getPackageInfo(pkgName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // package not installed
        if (info == null) {
            return null;
        }
        // Only the first signer's certificate is fingerprinted.
        byte[] signature = info.signatures[0].toByteArray();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(signature);
        CertificateFactory certificateFactory = null;
        try {
            certificateFactory = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        X509Certificate cert = null;
        try {
            cert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // Despite its name, this ends up holding the SHA-1 fingerprint, and it stays null if
        // digesting or encoding fails.
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] byteArray = md.digest(cert.getEncoded());
            md5 = byte2HexFormatted(byteArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return md5;
    }

    public static String sha1(String s) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA1");

        // String.getBytes uses the platform default charset.
        byte[] resultByte = messageDigest.digest((s).getBytes());

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < resultByte.length; i++) {
            // Adding 0x100 puts each byte in 256..511, which always gives three hex digits;
            // dropping the first keeps two, so 0x0A gives "10a" and becomes "0a".
            sb.append(Integer.toString((resultByte[i] & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();
    }

    public static boolean validateAppSignature(Context context, String pkgName, boolean release) {
        // With release false, the check passes without looking at any certificate.
        if (!release) {
            return true;
        }


        String signature = VCSPCommUtils.getCertificateSHA1(context, pkgName);

        // A null fingerprint (package missing or lookup failed) does not equal the constant, so
        // validation fails.
        if (JALSALIA_APP_SIGNATURE.equals(signature)) {
            return true;
        } else {
            return false;
        }
    }
}
