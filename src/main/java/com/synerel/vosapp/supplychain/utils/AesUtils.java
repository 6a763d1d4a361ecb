/*
 * Decrypts byte arrays with AES in CBC mode with PKCS5 padding. decrypt delegates to crypt, which
 * wraps the raw key bytes as an AES key and uses a fixed IV built from a constant string. Input
 * must therefore have been encrypted with the same key and that same IV.
 */
package com.synerel.vosapp.supplychain.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtils {
    public static byte[] decrypt(byte[] bytes, byte[] key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(bytes, key, Cipher.DECRYPT_MODE);
    }

    private static byte[] crypt(byte[] data, byte[] key, int mode) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key length selects the AES variant (16, 24 or 32 bytes). Any other length makes
        // cipher.init throw InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        // The 16 UTF-8 bytes of this ASCII string form exactly one AES block, which is the IV
        // length CBC requires.
        byte[] iv = "VOS_FILE_AES_IVS".getBytes("UTF-8");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, skeySpec, ivParameterSpec);
        // doFinal removes the padding. A wrong key or damaged input typically shows up here as
        // BadPaddingException.
        return cipher.doFinal(data);
    }
}
