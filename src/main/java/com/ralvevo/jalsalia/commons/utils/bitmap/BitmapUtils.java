/*
 * Bitmap helpers for sizing, saving and temporary files. compressBmpToDataDirs combines them into
 * one pipeline: read bounds, decode with a power-of-two sample, scale down to fit, then lower JPEG
 * quality until the size fits, writing each image under the app files directory. Temporary file
 * helpers take the Application from CommonsConfig, so it must be set first.
 */
package com.ralvevo.jalsalia.commons.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片的缩放、压缩与临时文件
 */
public class BitmapUtils {

    public static int getBitmapSize(Bitmap bitmap) {
        // Bytes held by the pixel buffer, or 0 for null.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null || newWidth <= 0 || newHeight <= 0) {
            // Null input and any non-positive target size return the input unchanged.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The two factors are independent, so the aspect ratio can change, e.g. 400x300 to 200x200
        // scales by 0.5 and 0.667.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Returns compress's own result; the finally block closes the file on every path and
            // ignores close errors.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            MyLog.error(BitmapUtils.class, "saveBitmap", e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File newPicFile(File dir) {
        if (dir == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Named by the millisecond clock, so two calls in the same millisecond get the same file.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 应用外部文件目录下的临时图片文件，没有外部存储时用内部缓存
     */
    public static File createTempPicFile() {
        Context context = CommonsConfig.getInstance().getApp();
        File dir = context.getExternalFilesDir("temp");
        // getExternalFilesDir returns null when external storage is unavailable, so the cache
        // directory is used instead.
        return newPicFile(dir != null ? dir : new File(context.getCacheDir(), "temp"));
    }

    /**
     * 应用私有缓存目录下的临时图片文件
     */
    public static File createDataTempPicFile() {
        Context context = CommonsConfig.getInstance().getApp();
        return newPicFile(new File(context.getCacheDir(), "temp"));
    }

    /** Reads a file path, or a content:// or file:// address such as a picker returns. */
    private static Bitmap decode(Context context, String path, BitmapFactory.Options opts) throws IOException {
        // Picker results arrive as content: or file: addresses, which must go through the
        // ContentResolver; anything else is treated as a file system path.
        if (path.startsWith("content:") || path.startsWith("file:")) {
            try (java.io.InputStream in = context.getContentResolver().openInputStream(android.net.Uri.parse(path))) {
                return BitmapFactory.decodeStream(in, null, opts);
            }
        }
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 把每张图片缩到maxWidth*maxHeight之内、质量压到maxKb以内，存到应用目录dir下，返回新文件路径。
     * names给出时用作文件名，否则按时间取名；读不了的图片跳过。
     */
    public static List<String> compressBmpToDataDirs(Context context, List<String> paths, List<String> names,
                                                     String dir, int maxWidth, int maxHeight, int maxKb) {
        List<String> result = new ArrayList<>();
        if (paths == null) {
            return result;
        }
        File outDir = new File(context.getFilesDir(), dir);
        if (!outDir.exists() && !outDir.mkdirs()) {
            return result;
        }
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.get(i);
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // A bounds-only pass allocates no pixels and only fills outWidth and outHeight; an
                // unreadable image leaves them non-positive and is skipped.
                opts.inJustDecodeBounds = true;
                decode(context, path, opts);
                if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                    continue;
                }
                int sample = 1;
                // Doubles the sample while halving again would still meet or exceed either limit.
                // For 4000x3000 with a 1000x1000 limit, 2000 and then 1000 still meet the width
                // limit, while 500 and 750 do not, so the sample is 4 and the image decodes near
                // 1000x750.
                while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
                    sample *= 2;
                }
                // Fresh options, because the first set still has inJustDecodeBounds set to true.
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
                Bitmap bitmap = decode(context, path, opts);
                if (bitmap == null) {
                    continue;
                }
                // Scale is capped at 1, so images are never enlarged. A 1000x750 decode with an
                // 800x800 limit gets 0.8 and becomes 800x600.
                float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
                if (scale < 1f) {
                    bitmap = zoomImage(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale));
                }
                int quality = 90;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                // Quality drops by 10 from 90 and stops at 10 even if still too large. Integer
                // division means 200 KB plus 500 bytes counts as 200, which is not above a maxKb
                // of 200.
                while (bos.size() / 1024 > maxKb && quality > 10) {
                    quality -= 10;
                    bos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                }
                // The index suffix keeps generated names distinct within one call even when they
                // share a millisecond.
                String name = names != null && i < names.size() && names.get(i) != null
                        ? names.get(i) : "IMG_" + System.currentTimeMillis() + "_" + i + ".jpg";
                File out = new File(outDir, name);
                FileOutputStream fos = new FileOutputStream(out);
                try {
                    bos.writeTo(fos);
                } finally {
                    fos.close();
                }
                // Only written files are added, so result can be shorter than paths and its
                // indexes need not match the input.
                result.add(out.getAbsolutePath());
            } catch (Exception e) {
                // Any failure is logged and only that image is skipped; the loop goes on with the
                // next one.
                MyLog.error(BitmapUtils.class, "compress " + path, e);
            }
        }
        return result;
    }
}
