/*
 * Hashing helpers that return lowercase hex text: HMAC-SHA1 keyed by a UTF-8 string, and MD5, both
 * over UTF-8 input and both hex-encoded by bytesToHex.
 */
package com.ralvevo.jalsalia.commons.api.utils;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashHelper {

    private static final String HMAC_SHA1_ALGORITHM = "HmacSHA1";

    /**
     * 加密到最终是hex字串
     */
    public static String HmacSHA1Encrypt(String encryptText, String encryptKey) {
        String encryUpString = "";
        try {
            // 根据给定的字节数组构造一个密钥
            SecretKeySpec signingKey = new SecretKeySpec(
                    encryptKey.getBytes("utf-8"), HMAC_SHA1_ALGORITHM);
            // 生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            // 用给定密钥初始化 Mac 对象
            mac.init(signingKey);
            // 完成 Mac 操作
            byte[] rawHmac = mac.doFinal(encryptText.getBytes("utf-8"));

            encryUpString = bytesToHex(rawHmac);
            return encryUpString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 字节数组转hex字串
     */
    private static String bytesToHex(byte[] byteArray) {
        StringBuilder sb = new StringBuilder();
        for (int j = 0, length = byteArray.length; j <= length - 1; j++) {
            // The mask drops sign extension: byte 0xFF (-1) shifts to -1, masks to 15 and becomes
            // 'f', so it encodes as "ff". Each byte gives two digits, so an HMAC-SHA1 result is 40
            // characters and an MD5 result is 32.
            char highDigit = Character.forDigit((byteArray[j] >> 4) & 0xf, 16);
            char lowDigit = Character.forDigit(byteArray[j] & 0xf, 16);
            sb.append(highDigit).append(lowDigit);
        }
        return sb.toString();
    }

    /**
     * MD5
     */
    public static String md5(String str) {
        byte[] digestData = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes("utf-8"));
            digestData = messageDigest.digest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytesToHex(digestData);
    }
}
