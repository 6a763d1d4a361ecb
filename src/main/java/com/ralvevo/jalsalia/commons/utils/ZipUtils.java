/*
 * Extracts every entry of a zip file under a target directory, creating the directory and any
 * parent folders as needed. An entry whose resolved path would land outside the target stops
 * extraction with an IOException, and files written before that stay on disk. Existing files with
 * the same name are overwritten.
 */
package com.ralvevo.jalsalia.commons.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip解压
 */
public class ZipUtils {

    /**
     * 把zip的全部内容解到destDir下
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        File dest = new File(destDir);
        // An IOException is thrown only when the directory is missing and cannot be created.
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + destDir);
        }
        // try-with-resources closes both streams even when an entry fails.
        try (InputStream in = new FileInputStream(zipPath); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." segments and symbolic links, so a name like "../x"
                // yields a path outside destPath.
                String destPath = dest.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // Appending the separator stops a sibling such as "/data/out2" from passing as
                // inside "/data/out".
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        // Parent folders are created here because an archive may list files
                        // without separate directory entries.
                        parent.mkdirs();
                    }
                    try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                        int n;
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // each file gets only its own bytes.
                        while ((n = zip.read(buf)) != -1) {
                            os.write(buf, 0, n);
                        }
                    }
                }
                zip.closeEntry();
            }
        }
    }
}
