/*
 * Computes MD5 digests of files and byte arrays as lowercase hex. File contents are read in chunks
 * into one digest, then formatted by either byteToHexString, which takes a fixed 16 bytes, or
 * bytes2Hex, which takes any length. Failures while reading a file are logged, and each public
 * digest method returns null on failure.
 */
package com.ralvevo.jalsalia.commons.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Lowercase digit table indexed by a 4-bit value, used by byteToHexString.
     */
    static char[] hexdigits = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 将摘要的16个字节转化为十六进制字符串
     *
     * @param bt
     * @return
     */
    private static String byteToHexString(byte[] bt) {
        // Reads exactly the first 16 bytes, the length of an MD5 digest; a shorter array throws.
        char[] str = new char[16 * 2];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte m = bt[i];
            // Example: byte 0xAB (-85) sign-extends, shifts right to 0x0FFFFFFA, and the mask
            // leaves index 10, so 'a' then 'b'.
            str[k++] = hexdigits[m >>> 4 & 0xf];
            str[k++] = hexdigits[m & 0xf];
        }
        return new String(str);
    }

    private static String bytes2Hex(byte[] bts) {
        StringBuffer des = new StringBuffer();
        String tmp = null;
        int len = bts.length;
        for (int i = 0; i < len; i++) {
            // Only bytes 0–15 need a leading zero; negative bytes become 0x80–0xFF after the mask
            // and already give two digits.
            if ((bts[i] >= 0) && (bts[i] < 16))
                des.append("0");
            tmp = Integer.toHexString(bts[i] & 0xFF);
            des.append(tmp);
        }
        return des.toString();
    }


    /**
     * 计算文件md5值
     *
     * @param file
     * @return
     */
    public static String getMD5(File file) {
        MessageDigest md;
        String md5 = null;
        FileInputStream in = null;
        try {
            md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buff = new byte[2048];
            int len = -1;
            while ((len = in.read(buff)) != -1) {
                md.update(buff, 0, len);
            }
            //将字节数组（128位）变成16进制字符数组（8位），最多32位。
            md5 = byteToHexString(md.digest());
        } catch (Exception e) {
            // Any failure, including a missing file, leaves md5 null, which is the value returned.
            MyLog.error(Md5Util.class, "failed to get md5,", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    MyLog.error(Md5Util.class, "failed to get md5,", e);
                }
            }
        }
        return md5;
    }

    /**
     * 计算字节数组md5值
     *
     * @param data
     * @return
     */
    public static String makeMd5Sum(byte[] data) {
        // Returns null for null data or when the MD5 algorithm is unavailable.
        if (data == null)
            return null;
        MessageDigest md;
        String md5 = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(data);
            md5 = bytes2Hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
        }
        return md5;
    }

    /**
     * Closes the stream if non-null and ignores any IOException, so it can run in finally blocks
     * without replacing an earlier result.
     */
    public static void silentClose(Closeable close){
        if(close == null)
            return;
        try {
            close.close();
        } catch (IOException e) {
        }
    }

    /**
     * 针对文件的md5值
     *
     * @param path
     * @return
     */
    public static String makeMd5Sum(String path) {
        String result = null;
        FileInputStream ins = null;
        try {
            ins = new FileInputStream(path);
            byte[] buff = new byte[1024];
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            int len = -1;
            while ((len = ins.read(buff)) != -1) {
                md5.update(buff, 0, len);
            }
            result =  bytes2Hex(md5.digest());

        } catch (FileNotFoundException e) {
            MyLog.error(Md5Util.class, "makeMd5Sum", e);
        } catch (IOException e) {
            MyLog.error(Md5Util.class, "makeMd5Sum", e);
        } catch (Exception e) {
            MyLog.error(Md5Util.class, "makeMd5Sum", e);
        } finally {
            // Runs whether or not reading succeeded, so the file handle is released even when
            // result stays null.
            silentClose(ins);

        }
        return result;
    }

    public static void main(String[] args) {
    }


}
