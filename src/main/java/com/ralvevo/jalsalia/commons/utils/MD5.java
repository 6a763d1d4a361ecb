/*
 * Computes MD5 digests as hex text, of a byte array, a string or a file's contents. The byte and
 * string variants use their own lowercase digit tables, while md5sum and toHexString share the
 * uppercase HEX_DIGITS field, so file sums come out in capitals.
 */
package com.ralvevo.jalsalia.commons.utils;

import com.ralvevo.jalsalia.commons.utils.io.VipIOUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Returns null for null input; otherwise 32 lowercase hex characters built two per digest
     * byte.
     */
    public static String md5String(byte[] source) {
        if (source == null) {
            return null;
        }
        String s = null;
        char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.reset();
            md.update(source);
            byte tmp[] = md.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The mask keeps the shifted value in 0–15 despite sign extension: byte 0xAB (-85)
                // yields index 0xA, then 0xB.
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            s = new String(str);

        } catch (Exception e) {
            return source.toString();
        }
        return s;
    }

    /**
     * Reads the file in 1 KB chunks into one digest; any failure, such as a missing file, is
     * logged and gives null, and the stream is closed in the finally block.
     */
    public static String md5sum(String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(fileName);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md = MessageDigest.getInstance("MD5");
            while ((numRead = inputStream.read(buffer)) > 0) {
                md.update(buffer, 0, numRead);
            }
            return toHexString(md.digest());
        } catch (Exception e) {
            MyLog.error(MD5.class, "error", e);
            return null;
        } finally {
            VipIOUtil.close(inputStream);
        }
    }

    public static String toHexString(byte[] b) {
        // Two characters per byte, so a 16-byte digest becomes 32 uppercase characters; a null
        // array throws.
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    public static String md5String(String source) {
        String s = source;
        byte[] b = source.getBytes();
        char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.reset();
            md.update(b);
            byte tmp[] = md.digest();

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < tmp.length; i++) {
                // Long.toString drops leading zeros, so values below 0x10 get a zero first: 0x0a
                // becomes "0a" rather than "a".
                if ((tmp[i] & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Long.toString(tmp[i] & 0xff, 16));
            }
            s = sb.toString();

        } catch (Exception e) {
            // s still holds the input here, so the input text is returned unchanged when the
            // digest cannot be made.
            return s;
        }

        return s;
    }
}
