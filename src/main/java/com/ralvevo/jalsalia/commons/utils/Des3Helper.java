/*
 * Wraps a native library that supplies ciphers, keys, IVs and whole encrypt or decrypt operations
 * for DES3 and AES string conversion. The isNewLib flag chooses one of two paths. When it is true,
 * one native call does the whole operation. When it is false, Java obtains a key and a Cipher from
 * native code, initializes the Cipher, and hands it back to native code for the final step. Every
 * public operation is synchronized on the class, because it writes to the shared static cipher
 * field before using it. On failure, callers get null or, for des3DecodeECB, an empty string.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.Context;

import com.ralvevo.jalsalia.commons.SoLoader;
import com.ralvevo.jalsalia.commons.config.AppConfig;
import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.log.VLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des3Helper {
    static {
        // A load failure is only logged, so the native methods throw UnsatisfiedLinkError later
        // instead of failing class initialization.
        try {
            System.loadLibrary("Des3Helper");
        }  catch (Throwable e) {
            MyLog.error(Des3Helper.class,"",e);
        }
    }

    /**
     * All the methods below are implemented in the loaded native library. encodeid and the
     * selector passed to getIv are handed through without being checked.
     */
    public static native Key getDeskey(int encodeid);

    public static native Cipher newCipher();

    public static native Cipher newAesCipher();

    public static native byte[] getIv(int available);

    public static native SecretKeySpec getAeskey(byte[] key);

    public static native byte[] getDecodeFinalString(Cipher cipher, String encodestr);

    public static native String getFinalString(Cipher cipher, String encodestr);

    public static native String getDesEncodeString(String encodestr, int encodeid);

    public static native byte[] getDesDecodeString(String decodestr, int encodeid);

    public static native String getAesEncodeString(String encodestr);

    public static native byte[] getAesDecodeString(String decodestr);

    public static native byte[] getAesWithAppKeyDecodeString(String decodestr, byte[] aeskey);

    public static native String getAesWithAppKeyEncodeString(String encodestr, byte[] aeskey);

    /**
     * The name passed to SoLoader.load when des3EncodeECB reloads the library after a native call
     * fails.
     */
    public static String LIB_NAME = "Des3Helper";

    private static String TALKINGDATA_SIGNERROR = "load_des3Helper_library_firststep_error";

    private static String TALKINGDATA_SIGNERROR_SECOND = "load_des3Helper_library_secondstep_error";

    /**
     * Set by each operation that uses the old path. Because the operations are synchronized, only
     * one of them writes or uses it at a time.
     */
    private static Cipher cipher;

    /**
     * Starts as false, so the old path is used until setIsNewLib(true) is called.
     */
    private static boolean isNewLib = false;

    /**
     * Returns whichever cipher the last old-path operation created, or null before any has run.
     */
    public static Cipher getCipher() {
        return cipher;
    }

    public static void setIsNewLib(boolean isNewLib) {
        Des3Helper.isNewLib = isNewLib;
    }

    /**
     * 功能描述：des3字符串加密
     *
     * @param encodestr 被加密字符串
     * @param encodeid 密钥编号
     * @return String 加密后的字符串
     */
    public static synchronized String des3EncodeECB(String encodestr, int encodeid) {
        // Catches Throwable, so an UnsatisfiedLinkError from a missing library leads to one reload
        // and one retry before giving up with null.
        if (isNewLib) {
            try {
                String reStr = getDesEncodeString(new String(encodestr.getBytes(), "utf-8"), encodeid);
                return reStr;
            } catch (Throwable e1) {
                MyLog.error(Des3Helper.class, "des3Help so load error", e1);
                // The retry passes encodestr directly instead of the re-decoded copy used in the
                // first attempt.
                try {
                    SoLoader.load(CommonsConfig.getInstance().getContext(), LIB_NAME);
                    return getDesEncodeString(encodestr, encodeid);
                } catch (Throwable e2) {
                    MyLog.error(Des3Helper.class, "des3Help so load error2", e2);
                }
            }
            return null;
        } else {

            // Only the key lookup is retried after a reload. If it still fails, the method returns
            // null without building a cipher.
            Key deskey = null;
            try {
                deskey = getDeskey(encodeid);
            } catch (Throwable e) {
                MyLog.error(Des3Helper.class, "des3Help so load error", e);
                try {
                    SoLoader.load(CommonsConfig.getInstance().getContext(), LIB_NAME);
                    deskey = getDeskey(encodeid);
                } catch (Throwable e2) {
                    MyLog.error(Des3Helper.class, "des3Help so load error2", e2);
                    return null;
                }
            }
            try {
                cipher = newCipher();
                cipher.init(Cipher.ENCRYPT_MODE, deskey);
            } catch (InvalidKeyException e) {
                MyLog.error(Des3Helper.class, e);
                return null;
            }
            // Any exception thrown by the native final step propagates to the caller.
            String reStr = getFinalString(cipher, encodestr);
            return reStr;
        }
    }

    /**
     * 功能描述：des3字符串解密
     *
     * @param decodestr 被解密字符串
     * @return String 解密后的字符串
     */
    public static synchronized String des3DecodeECB(String decodestr, int encodeid) {
        // Only UnsupportedEncodingException is caught on this path. It turns into an empty string,
        // and other failures propagate.
        if (isNewLib) {
            try {
                String reStr = new String(getDesDecodeString(new String(decodestr.getBytes(), "utf-8"), encodeid), "utf-8");
                return reStr;
            } catch (UnsupportedEncodingException e) {
                VLog.ex(e);
            }
            return "";
        } else {
            // Decryption failures return "" here, while encryption failures return null. Callers
            // need to handle both.
            try {
                Key deskey = getDeskey(encodeid);
                cipher = newCipher();
                cipher.init(Cipher.DECRYPT_MODE, deskey);
                String reStr = "";
                reStr = new String(getDecodeFinalString(cipher, new String(decodestr.getBytes(), "utf-8")), "utf-8");
                return reStr;
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                VLog.ex(e);
            }
            return "";
        }
    }

    /**
     * 功能描述：aes字符串加密
     *
     * @param aeskey    AES加密密钥内容
     * @param encodestr 被加密字符串
     * @return String 加密后的字符串
     */
    public static synchronized String aesEncode(String aeskey, String encodestr) {
        try {
            // The key comes from the caller's string bytes in the platform's default charset, so
            // the same key text may give different bytes under different charsets.
            SecretKeySpec skeySpec = getAeskey(aeskey.getBytes());
            IvParameterSpec IV = new IvParameterSpec(getIv(1));
            cipher = newAesCipher();
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IV);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return null;
        }catch (Exception e) {
            VLog.ex(e);
            return null;
        }
        String reStr = "";
        // Runs outside the try block, so a failure in the native final step is not turned into
        // null.
        reStr = getFinalString(cipher, encodestr);
        return reStr;
    }

    /**
     * 功能描述：针对视频的aes3字符串加密
     *
     * @param encodestr 被加密字符串
     * @return String 加密后的字符串
     */
    public static synchronized String aes3EncodeForVideo(String encodestr) {
        if (isNewLib) {
            // The new path has no reload-and-retry fallback.
            return getAesEncodeString(encodestr);
        } else {
            try {
                // The key and the IV come from two different getIv selectors. Both are passed
                // through unchanged to the native code.
                SecretKeySpec skeySpec = getAeskey(getIv(2));
                IvParameterSpec IV = new IvParameterSpec(getIv(1));
                cipher = newAesCipher();
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IV);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                VLog.ex(e);
                return null;
            }
            String reStr = "";
            reStr = getFinalString(cipher, encodestr);
            return reStr;
        }
    }

    public static synchronized String aes3DecodeForVideo(String decodestr) throws UnsupportedEncodingException {
        if (isNewLib) {
            // The null check further down only applies on the old path. This path calls getBytes
            // on decodestr directly.
            String reStr = new String(getAesDecodeString(new String(decodestr.getBytes(), "utf-8")), "utf-8");
            return reStr;
        } else {
            if (SDKUtils.isNull(decodestr)) {
                return null;
            }

            try {
                SecretKeySpec skeySpec = getAeskey(getIv(2));
                IvParameterSpec IV = new IvParameterSpec(getIv(1));
                cipher = newAesCipher();
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, IV);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidAlgorithmParameterException e) {
                VLog.ex(e);
                return null;
            }
            String reStr = new String(getDecodeFinalString(cipher, new String(decodestr.getBytes(), "utf-8")), "utf-8");
            return reStr;
        }

    }

    /**
     * 功能描述：使用appkey对应密钥的aes3字符串加密
     *
     * @param appkey    密钥对应的key
     * @param encodestr 被加密字符串
     * @return String 加密后的字符串
     */
    public static synchronized String aes3EncodeECB(Context context, String appkey, String encodestr) {
        if (isNewLib) {
            // Resolves the key from appkey through AppConfig and passes its bytes to native code.
            // The old path below uses the same key.
            return getAesWithAppKeyEncodeString(encodestr, AppConfig.getEncodeKey(context, appkey).getBytes());
        } else {
            try {
                SecretKeySpec skeySpec = getAeskey(AppConfig.getEncodeKey(context, appkey).getBytes());
                IvParameterSpec IV = new IvParameterSpec(getIv(0));
                cipher = newAesCipher();
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, IV);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                VLog.ex(e);
                return null;
            }
            String reStr = "";
            reStr = getFinalString(cipher, encodestr);
            return reStr;
        }
    }

    /**
     * 功能描述：使用appkey对应密钥的aes3字符串解密
     *
     * @param decodestr 被解密字符串
     * @return String 解密后的字符串
     */
    public static synchronized String aes3DecodeECB(Context context, String appkey, String decodestr)
            throws UnsupportedEncodingException {
        // Checked before the branch, so a null input returns null on both paths.
        if (SDKUtils.isNull(decodestr) || SDKUtils.isNull(appkey)) {
            return null;
        }
        if (isNewLib) {
            String reStr = new String(getAesWithAppKeyDecodeString(new String(decodestr.getBytes(), "utf-8"), AppConfig.getEncodeKey(context, appkey).getBytes()), "utf-8");
            return reStr;
        } else {
            try {
                // Uses IV selector 0, as aes3EncodeECB does, so text encrypted there can be
                // decrypted here.
                SecretKeySpec skeySpec = getAeskey(AppConfig.getEncodeKey(context, appkey).getBytes());
                IvParameterSpec IV = new IvParameterSpec(getIv(0));
                cipher = newAesCipher();
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, IV);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidAlgorithmParameterException e) {
                VLog.ex(e);
                return null;
            }
            String reStr = new String(getDecodeFinalString(cipher, new String(decodestr.getBytes(), "utf-8")), "utf-8");
            return reStr;
        }
    }

}
