/*
 * Small file helpers: an existence check by path and a read of a whole file into memory.
 */
package com.synerel.vosapp.supplychain.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class FileUtils2 {
    public static boolean exists2(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Copies the file in 4096-byte chunks into a growing buffer. Returns all the bytes, an empty
     * array for an empty file, or null when the file is missing or cannot be read, so callers must
     * check for null.
     */
    public static byte[] readFileBytes(String filePath) {
        try (FileInputStream fileInputStream = new FileInputStream(filePath)) {

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            fileInputStream.close();

            return outputStream.toByteArray();
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
