/*
 * Computes an MD5 digest of a byte array and renders it as lowercase hexadecimal. Returns null for
 * null input or when MD5 is unavailable.
 */
package vcsp.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    static char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0, j = bytes.length; i < j; i++) {
            // Bytes 0 to 15 would print as one hex digit, so a 0 is prepended: 0x0a becomes "0a".
            // Negative bytes are masked into 128..255, so -1 becomes "ff".
            if (bytes[i] >= 0 && bytes[i] < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(0xFF & bytes[i]));
        }
        return sb.toString();
    }

    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
