/*
 * Shrinks photos, saves downloaded images and videos to the gallery, and resolves content Uris to
 * file paths on Android. A single lazily created instance picks pixel limits from the device's
 * large memory class and a working folder, mFileDir, when it is first built; compressImg and
 * downloadVideo write their output there. Compression reads only the image bounds, checks them
 * against the limits and a 2 MB size, then re-encodes through proceedMultipleCompress and
 * compressImg. The Uri helpers route document, content and file Uris to getDataColumn, which on
 * newer Android copies the item into an app folder and returns the copy's path.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class ImageUtils {
    /**
     * Set once by getInstance; the Context of the first call fixes the limits and the folder for
     * the rest of the process.
     */
    private static ImageUtils mInstance;
    /**
     * Receives compressed photos and downloaded videos; compressImg recreates it if it has been
     * removed.
     */
    private File mFileDir;

    /**
     * Limits in pixels: an image wider than tall is checked against the horizontal pair, any other
     * against the vertical pair. These defaults equal the low-memory set, and the constructor
     * always overwrites them.
     */
    private double minVerticalImgWidth = 720.0d;
    private double minVerticalImgHeight = 1280.0d;
    private double minHorizontalImgWidth = 1280.0d;
    private double minHorizontalImgHeight = 720.0d;
    private ImageUtils(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getLargeMemoryClass reports heap megabytes; 256 or less keeps 1280 by 720 limits,
        // anything larger allows 1600 by 900.
        int mMemoryLimit = activityManager.getLargeMemoryClass();
        if (mMemoryLimit <= 256) {
            minHorizontalImgWidth = 1280.0;
            minHorizontalImgHeight = 720.0;
            minVerticalImgWidth = 720.0;
            minVerticalImgHeight = 1280.0;
        } else {
            minHorizontalImgWidth = 1600.0;
            minHorizontalImgHeight = 900.0;
            minVerticalImgWidth = 900.0;
            minVerticalImgHeight = 1600.0;
        }

        // Falls back from the external pictures folder to the external cache and then the internal
        // cache, because the external folders are null while shared storage is unavailable.
        File appDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (appDir == null) {
            appDir = context.getExternalCacheDir();
        }

        if (appDir == null) {
            appDir = context.getCacheDir();
        }

        File picDir = new File(appDir, "DCIM/Camera");
        if (!picDir.exists()) {
            // mkdirs creates the missing parent levels; compressImg calls mkdirs again before writing.
            picDir.mkdirs();
        }
        mFileDir = picDir;
    }

    public String compressPhoto(String photoPath) {
        if (TextUtils.isEmpty(photoPath)) {
            return photoPath;
        }
        File photo = new File(photoPath);
        int[] photoSize = getImgSize(photoPath);
        boolean isNeedSampleSize = isNeedSampleSize(photoSize);
        // Kilobytes use integer division, so the file must pass 2048 KB: 2,098,176 bytes gives
        // 2049 and compresses, while exactly 2 MB gives 2048 and does not. Because one of the
        // loop's own conditions holds here, proceedMultipleCompress runs at least one pass and
        // does not return null from this call.
        if (photo.length() / 1024 > 2048 || isNeedSampleSize) {
            // The returned path points into mFileDir; the original file is left in place.
            photoPath = proceedMultipleCompress(photo, photoPath, photoSize);
        }
        return photoPath;
    }

    /**
     * Decodes the whole response into a Bitmap and stores it through saveBitmap under a
     * millisecond-time name. Returns false if the body is not an image or any step throws.
     */
    public boolean downloadImage(Context context, String url) {
        boolean result = false;
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setRequestProperty("User-Agent","mchat-flutter-android-ua");
            conn.setConnectTimeout(6 * 1000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();

            Bitmap bmp = BitmapFactory.decodeStream(is);
            if (bmp != null) {
                // 保存到相册
                String name = System.currentTimeMillis() + ".jpg";
                result = saveBitmap(context, bmp, name);
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Streams the response into mFileDir as <millis>.mp4 in 1 KB chunks, then asks the media
     * scanner to index it. The result is true once the copy completes, since saveToSystemGallery
     * always returns true.
     */
    public boolean downloadVideo(Context context, String url) {
        boolean result = false;
        String name = System.currentTimeMillis() + ".mp4";
        File videoFile = new File(mFileDir, name);
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl.openConnection();

            conn.setRequestProperty("User-Agent","mchat-flutter-android-ua");
            conn.setConnectTimeout(6 * 1000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bis = new BufferedInputStream(is);
            FileOutputStream fos = new FileOutputStream(videoFile);
            bos = new BufferedOutputStream(fos);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = bis.read(bytes)) != -1) {
                bos.write(bytes, 0, len);
            }
            // Closing here flushes the buffered tail to disk before the scanner is told about the
            // file; the closeQuietly calls below matter only when an exception skipped this point.
            bis.close();
            bos.close();
            // 保存到相册
            result = saveToSystemGallery(context, videoFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(bis);
            IOUtils.closeQuietly(bos);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Lazy singleton: later calls return the first instance and ignore their Context.
     */
    public static ImageUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ImageUtils(context);
        }
        return mInstance;
    }

    /**
     * Decodes picPath downsampled by getScaleValue and re-encodes it as JPEG at the given quality
     * into mFileDir under the source's file name, replacing any file already there. Every call
     * decodes the original picPath, so passes with lower quality do not compound. If decoding
     * fails, opening the output stream has still created an empty file, and its path is returned.
     */
    private String compressImg(String picPath, int quality, int[] decodeSize) {
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        File imgFile = new File(picPath);
        // Recreated here because the folder may have been removed since the constructor ran.
        if (!mFileDir.exists()) {
            mFileDir.mkdirs();
        }
        File photoFile = new File(mFileDir, imgFile.getName());
        if (photoFile.exists()) {
            photoFile.delete();
        }
        int scaleValue = getScaleValue(decodeSize[0], decodeSize[1]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        //设置图片格式
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        //设置图片可被回收
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Asks the decoder for 1/inSampleSize of each dimension; the decoder may round this down
        // to a power of two, and any value below 1 counts as 1.
        options.inSampleSize = scaleValue;
        options.inJustDecodeBounds = false;
        try {
            fileInputStream = new FileInputStream(picPath);
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
            fileOutputStream = new FileOutputStream(photoFile);
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled once written, so the pixel memory is released right away instead of waiting
            // for garbage collection.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return photoFile.getAbsolutePath();
    }

    /**
     * Reads the _id and _data columns of the first matching row. On Android 8.1 and older it
     * returns _data as is; on newer versions it copies the item's bytes into the vos/videos folder
     * under FileHelper's directory and returns the copy's path. Image lookups take the same route,
     * so their copies also land in vos/videos. An exception in the query or the setup returns
     * null.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String id = "_id";
        final String[] projection = {
                id,
                column
        };
        try {
            // _data为数据库中文件的绝对路径
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int videos_id = cursor
                        .getColumnIndexOrThrow(id);
                int videos_data = cursor
                        .getColumnIndexOrThrow(column);
                int video_id = cursor.getInt(videos_id);
                String video_data = cursor.getString(videos_data);

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    return video_data;
                }
                // 高版本系统上将视频复制到应用目录后返回复制后的路径
                Uri videoUri = selection != null ? ContentUris.withAppendedId(uri, video_id) : uri;
                ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(videoUri, "r");
                File sysRecord = new File(FileHelper.getVipSDCardDirectory(CommonsConfig.getInstance().getContext()).getAbsolutePath(), "/vos/videos");
                if (!sysRecord.exists()) {
                    sysRecord.mkdirs();
                }
                String fileName;
                try {
                    // Keeps the leading slash: a _data of /storage/emulated/0/DCIM/a.mp4 gives
                    // /a.mp4. A path with no slash, or a null _data, throws here and falls back to
                    // /<millis>.mp4.
                    fileName = video_data.substring(video_data.lastIndexOf("/"));
                } catch (Exception e) {
                    fileName = File.separator + System.currentTimeMillis() + ".mp4";
                }
                String videoTmpPath = sysRecord.getAbsolutePath() + fileName;
                File videoTmpFile = new File(videoTmpPath);
                // An existing copy with the same name is overwritten by the stream below.
                if (!videoTmpFile.exists()) {
                    videoTmpFile.createNewFile();
                }
                // Listing the descriptor in the try-with-resources closes it after the copy. Copy
                // failures are only printed, and the target path is still returned.
                try (ParcelFileDescriptor pfd = parcelFileDescriptor; FileInputStream inputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                    try (FileOutputStream outputStream = new FileOutputStream(videoTmpPath)) {
                        IOUtils.copy(inputStream, outputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return videoTmpPath;
            }
        } catch (Exception e) {
            // 查询失败时返回null
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * path 转 uri
     * 需要在清单文件中注册provider
     */
    public static Uri getMediaUriFromPath(Context context, String path) {
        // The authority must match a FileProvider declared in the manifest, and the path must lie
        // under one of its configured roots, or the call throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.synerel.vosapp.fileprovider", new File(path));
    }

    /**
     * Resolves a picked image Uri to a local path, or returns null for Uri kinds it does not
     * handle. Media documents are looked up in the Images collection, downloads documents in the
     * public downloads provider, plain content Uris are queried directly, and file Uris return
     * their own path.
     */
    public String getFilePathFromContentUri(Uri selectedUri, Context context) {
        String filePath;
        if (DocumentsContract.isDocumentUri(context, selectedUri)) {
            String wholeID = DocumentsContract.getDocumentId(selectedUri);
            // 使用':'分割
            if (isMediaDocument(selectedUri)) {
                // A media document id such as image:42 splits to 42, the row's _ID.
                String id = wholeID.split(":")[1];
                String sel = MediaStore.Images.Media._ID + "=?";
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sel, new String[]{id});
            } else if (isDownloadsDocument(selectedUri)) {
                // Long.valueOf throws NumberFormatException for a non-numeric document id, and
                // this method does not catch it.
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(wholeID));
                filePath = getDataColumn(context, uri, null, null);
            } else {
                filePath = null;
            }
        } else if ("content".equalsIgnoreCase(selectedUri.getScheme())) {
            filePath = getDataColumn(context, selectedUri, null, null);
        } else if ("file".equals(selectedUri.getScheme())) {
            filePath = selectedUri.getPath();
        } else {
            filePath = null;
        }

        return filePath;
    }

    /**
     * Same routing as getFilePathFromContentUri, except that media documents are looked up in the
     * Video collection.
     */
    public String getVideoPathFromContentUri(Uri selectedUri, Context context) {
        String filePath;
        if (DocumentsContract.isDocumentUri(context, selectedUri)) {
            String wholeID = DocumentsContract.getDocumentId(selectedUri);
            // 使用':'分割
            if (isMediaDocument(selectedUri)) {
                String id = wholeID.split(":")[1];
                String sel = MediaStore.Video.Media._ID + "=?";
                filePath = getDataColumn(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sel, new String[]{id});
            } else if (isDownloadsDocument(selectedUri)) {
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(wholeID));
                filePath = getDataColumn(context, uri, null, null);
            } else {
                filePath = null;
            }
        } else if ("content".equalsIgnoreCase(selectedUri.getScheme())) {
            filePath = getDataColumn(context, selectedUri, null, null);
        } else if ("file".equals(selectedUri.getScheme())) {
            filePath = selectedUri.getPath();
        } else {
            filePath = null;
        }

        return filePath;
    }

    /**
     * Returns the larger of the rounded-up width and height ratios against the limits for the
     * orientation. With the 256 MB-or-less limits, a 4000 by 3000 photo gives ceil(3.125)=4 and
     * ceil(4.17)=5, so 5; a 1080 by 1920 portrait gives 2 and 2, so 2. A square image uses the
     * vertical limits, and sizes of 0 or -1 yield 0.
     */
    private int getScaleValue(int w, int h) {
        double defaultScale = 0d;
        if (w > h) {
            double ow = w / minHorizontalImgWidth;
            double oh = h / minHorizontalImgHeight;
            double tempOw = Math.ceil(ow);
            double tempOh = Math.ceil(oh);
            defaultScale = tempOw >= tempOh ? tempOw : tempOh;
        } else {
            double ow = w / minVerticalImgWidth;
            double oh = h / minVerticalImgHeight;
            double tempOw = Math.ceil(ow);
            double tempOh = Math.ceil(oh);
            defaultScale = tempOw >= tempOh ? tempOw : tempOh;
        }

        return (int) defaultScale;
    }

    public int[] getImgSize(String picPath) {
        int[] size = new int[2];
        BitmapFactory.Options config = new BitmapFactory.Options();
        // Decodes only the header, so no pixel memory is allocated; if the file cannot be decoded,
        // both entries stay -1.
        config.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, config);
        size[0] = config.outWidth;
        size[1] = config.outHeight;
        return size;
    }

    /**
     * True when either side exceeds the limit for its orientation; with the lower limits, 1280 by
     * 720 passes unchanged while 1281 by 720 needs sampling.
     */
    public boolean isNeedSampleSize(int[] decodeSize) {
        boolean result = false;
        int w = decodeSize[0];
        int h = decodeSize[1];
        if (w > h) {
            if (w > minHorizontalImgWidth || h > minHorizontalImgHeight) {
                result = true;
            }
        } else {
            if (w > minVerticalImgWidth || h > minVerticalImgHeight) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Re-encodes until the output is at most 2048 KB, lowering quality by 25 on each pass: 75,
     * then 50, then 25. The sampling condition forces only the first pass; later passes run on
     * size alone. Returns null if neither condition holds at the start.
     */
    public String proceedMultipleCompress(File imgFile, String picPath, int[] decodeSize) {
        String compressFile = null;
        int quality = 100;
        boolean isNeedSampleSize = isNeedSampleSize(decodeSize);
        while (imgFile.length() / 1024 > 2048 || isNeedSampleSize) {
            quality -= 25;
            compressFile = compressImg(picPath, quality, decodeSize);
            // The next size check reads the newly written file, while compressImg still decodes
            // from the original picPath.
            imgFile = new File(compressFile);
            isNeedSampleSize = false;
        }
        return compressFile;
    }

    /**
     * @Description: 是否是downloads类型的Uri
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @Description: 是否是media类型的Uri
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * @Description: 保存图片到相册
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String name) {
        boolean result = true;
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            // DATE_ADDED takes seconds while DATE_TAKEN takes milliseconds, so only the first
            // value is divided.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator);
            //标记为处理状态
            values.put(MediaStore.MediaColumns.IS_PENDING, true);
            //Content Provider 插入语句
            try {
                // Uses the external volume when shared storage is mounted, and the internal media
                // collection otherwise.
                if (TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
                    uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                } else {
                    uri = resolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
                }
                if (uri != null) {
                    //获取 Uri对应的 OutputStream
                    try (OutputStream os = resolver.openOutputStream(uri)) {
                        //写入Bitmap 转化的字节流
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) {
                            os.flush();
                        }
                    }
                    //写入完成后将is_pending 设置成0，更新Uri
                    values.put(MediaStore.MediaColumns.IS_PENDING, false);
                    // Sending the values again with IS_PENDING false makes the finished item
                    // visible to other apps; while it is pending, only this app sees it.
                    resolver.update(uri, values, null, null);
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            File f = new File(file, name);
            if (f.exists()) {
                f.delete();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                    fos.flush();
                    fos.close();
                }
                uri = Uri.fromFile(f);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                IOUtils.closeQuietly(fos);
            }
        }
        if (result) {
            // 保存完成后发送广播更新相册
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        }
        return result;
    }

    /**
     * @Description: 保存到系统相册
     */
    public boolean saveToSystemGallery(Context context, File videoFile) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.parse("file://" + videoFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return true;
    }
}
