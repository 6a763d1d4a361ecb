/*
 * Puts a bundled archive asset on disk and extracts it. unzipAsset reads the whole asset into
 * memory with readAllBytes. It then either decrypts it through decryptAndSave or writes it as is
 * through saveBytes, in both cases to the same staging file in the directory StoragePathUtils
 * gives, and unzipFile extracts that file. Every helper catches its own exceptions, prints them
 * and reports failure as false or null, so callers only ever see a boolean.
 */
package com.synerel.vosapp.supplychain.utils;

import android.content.Context;

import com.ralvevo.jalsalia.commons.utils.ZipUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class AssetUnzipper {

    /**
     * Returns false without touching disk when bytes is null or empty. Otherwise it creates
     * filePath and any missing parents, then truncates and rewrites filePath/fileName. Closing the
     * buffered stream first flushes its pending bytes into fos.
     */
    private static boolean saveBytes(byte[] bytes, String filePath, String fileName) {
        boolean result = false;
        BufferedOutputStream bios = null;
        FileOutputStream fos = null;
        try {
            if (bytes != null && bytes.length > 0) {
                File root = new File(filePath);
                if (!root.exists()) {
                    root.mkdirs();
                }
                File file = new File(filePath + File.separator + fileName);
                fos = new FileOutputStream(file);
                bios = new BufferedOutputStream(fos);
                bios.write(bytes);
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bios != null) {
                try {
                    bios.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Null or empty input returns false before any decryption is tried. The key is the byte form
     * of a constant string, and the plaintext goes to the files directory under fileName. Any of
     * the checked crypto or I/O failures listed below is printed and yields false.
     */
    private static boolean decryptAndSave(byte[] bytes, String fileName) {
        boolean result = false;
        if (bytes != null && bytes.length > 0) {
            try {
                byte[] decBytes = AesUtils.decrypt(bytes, "VOS_FILE_AES_KEY".getBytes());
                result = saveBytes(decBytes, StoragePathUtils.getFilesDirPath(), fileName);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Copies the stream into memory in reads of up to 100 bytes, for example 100, 100 and 50 bytes
     * for a 250-byte asset, and stops once a read returns no bytes. The stream is left open for
     * the caller to close, and a read error gives null instead of partial data.
     */
    private static byte[] readAllBytes(InputStream is) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            byte[] bytes = new byte[100];
            int red = 0;
            while ((red = is.read(bytes, 0, bytes.length)) > 0) {
                bos.write(bytes, 0, red);
            }
            return bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解压缩zip到解压路径下的h5目录
     *
     * @param zipPath          文件路径
     * @param outPath          解压路径
     */
    private static boolean unzipFile(String zipPath, String outPath, boolean persistResources) {
        try {
            File zipFile = new File(zipPath);
            // Extraction always targets the h5 child of outPath, not outPath itself, and any
            // exception from it is printed and turned into false.
            File destFile = new File(outPath, "h5");
            ZipUtils.unzip(zipFile.getAbsolutePath(), destFile.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both branches stage the archive as build_dec.zip in the files directory, overwriting any
     * earlier copy, then unzip it into zipPath/h5. A failed decrypt or save of an encrypted
     * asset returns false; otherwise only the unzip result is returned.
     */
    public static boolean unzipAsset(Context context, String assetFile, String zipPath, boolean encrypted, boolean persistResources) {
        // try-with-resources closes the asset stream on every return path, including the early
        // false after a failed decrypt.
        try (InputStream is = context.getAssets().open(assetFile)) {
            if (encrypted) {
                byte[] encBytes = readAllBytes(is);
                if (!decryptAndSave(encBytes, "build_dec.zip")) {
                    return false;
                }
                return unzipFile(StoragePathUtils.getFilesDirPath() + File.separator + "build_dec.zip", zipPath, persistResources);
            }
            // Unencrypted assets are copied byte for byte to the same staging name, so both
            // branches unzip an identical path.
            saveBytes(readAllBytes(is), StoragePathUtils.getFilesDirPath(), "build_dec.zip");
            return unzipFile(StoragePathUtils.getFilesDirPath() + File.separator + "build_dec.zip", zipPath, persistResources);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
