/*
 * Reads pictures and videos from the device media store into FileInfo records. Pictures are
 * grouped by bucket into PhotoFolderInfo entries headed by an all-pictures folder, and thumbnail
 * paths are filled in from the thumbnail table. FileInfo and CropInfo carry a picked item and its
 * edit state (tags, stickers, crop, template) between components as Parcelables. Other helpers
 * launch the camera with a target file, register a saved image with the gallery, and turn a file
 * or content Uri into a local File. All methods are static and keep no shared state; getAllPhotos
 * chains folder loading with thumbnail lookup.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.ralvevo.jalsalia.commons.utils.bitmap.BitmapUtils;
import com.ralvevo.jalsalia.commons.utils.bitmap.compress.FileUtil;
import com.ralvevo.jalsalia.commons.utils.paster.PasterBean;
import com.ralvevo.jalsalia.commons.utils.tag.TagModel;
import com.ralvevo.jalsalia.commons.utils.tag.TemplateModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class AlbumUtils {

    /**
     * One picture or video, filled by the media-store queries below and passed between components
     * through a Parcel. fileType defaults to picture, so a bare instance counts as a picture until
     * it is set.
     */
    public static class FileInfo implements Parcelable {
        public static final int FILE_TYPE_VIDEO=0;
        public static final int FILE_TYPE_PICTURE=1;
        public static final int FILE_TYPE_UNKNOWN=-1;

        public int fileType=FILE_TYPE_PICTURE;
        public int fileId;//FILE ID
        public String filePath;//FILE PATH
        // 路径，对文件的绝对描述
        // android 10 以上使用 (SD卡/手机内部存储)目录有限制
        public Uri fileUri;
        /**
         * This field is neither written to nor read from the parcel, so it comes back null after a
         * round trip.
         */
        public String fileOriginPath;//FILE ORIGIN PATH
        // 文件名称
        public String fileName;
        //for show in list
        public String thumbPath;
        //video duration
        public long duration;
        //width
        public int width;
        //height
        public int height;
        //标签信息
        public ArrayList<TagModel> tagList;
        //贴纸信息
        public ArrayList<PasterBean> pasterList;
        //裁剪信息
        public CropInfo corpInfo;
        //相关模板
        public TemplateModel templateModel;

        public String templateFilePath;


        public FileInfo(){

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on
         * one side without the other shifts every later value.
         */
        protected FileInfo(Parcel in) {
            fileType = in.readInt();
            fileId = in.readInt();
            filePath = in.readString();
            fileUri = in.readParcelable(Uri.class.getClassLoader());
            fileName = in.readString();
            thumbPath = in.readString();
            duration = in.readLong();
            width = in.readInt();
            height = in.readInt();

            // Lists are read with the element class loaders so that TagModel and PasterBean
            // entries can be rebuilt.
            tagList = in.readArrayList(TagModel.class.getClassLoader());
            pasterList = in.readArrayList(PasterBean.class.getClassLoader());
            corpInfo = in.readParcelable(CropInfo.class.getClassLoader());
            templateModel = in.readParcelable(TemplateModel.class.getClassLoader());
            templateFilePath = in.readString();
        }


        /**
         * Gives the string a loader should use. From Android 10 (Q) on this is the content Uri, or
         * an empty string when none was set; on older releases it is the raw file path, which may
         * be null.
         */
        public String getCompatPath() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return fileUri == null ? "" : fileUri.toString();
            } else {
                return filePath;
            }
        }

        /**
         * Two records match on type, media id, path and Uri only; size, tags, crop and other edit
         * state are ignored, so an edited copy still equals its source entry.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FileInfo fileInfo = (FileInfo) o;
            return fileType == fileInfo.fileType &&
                    fileId == fileInfo.fileId &&
                    Objects.equals(filePath, fileInfo.filePath) &&
                    Objects.equals(fileUri, fileInfo.fileUri);
        }

        /**
         * Hashes the same four fields that equals compares, keeping the two consistent for sets
         * and map keys.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public int hashCode() {
            return Objects.hash(fileType, fileId, filePath, fileUri);
        }

        public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
            @Override
            public FileInfo createFromParcel(Parcel in) {
                return new FileInfo(in);
            }

            @Override
            public FileInfo[] newArray(int size) {
                return new FileInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the contract read back by the Parcel constructor: type, id, path, Uri,
         * name, thumb, duration, width, height, tags, stickers, crop, template, template path.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(fileType);
            dest.writeInt(fileId);
            dest.writeString(filePath);
            dest.writeParcelable(fileUri,flags);

            dest.writeString(fileName);
            dest.writeString(thumbPath);

            dest.writeLong(duration);

            dest.writeInt(width);
            dest.writeInt(height);

            dest.writeList(tagList);
            dest.writeList(pasterList);
            dest.writeParcelable(corpInfo,flags);
            dest.writeParcelable(templateModel,flags);
            dest.writeString(templateFilePath);
        }
    }

    /**
     * Crop settings parcelled along with a FileInfo; aspectRatioType takes one of the constants
     * below and defaults to ORIGIN.
     */
    public static class CropInfo implements Parcelable {
        //type
        public static final int ORIGIN=0;
        public static final int ONE2ONE = 1;
        public static final int THREE2FOUR = 2;
        public static final int FOUR2THREE = 3;

        public int aspectRatioType = ORIGIN;
        public float aspectRatio = 0;//宽高比
        public int width;
        public int height;
        public float[] values;
        public String cropFile;

        @Override
        public String toString() {
            return "CropInfo{" +
                    "aspectRatio=" + aspectRatio +
                    ", aspectRatioType=" + aspectRatioType +
                    ", width=" + width +
                    ", height=" + height +
                    ", values=" + Arrays.toString(values) +
                    ", cropFile='" + cropFile +
                    '}';
        }

        public CropInfo() {

        }

        /**
         * Must mirror writeToParcel field for field, with cropFile before values; createFloatArray
         * gives back null when null was written.
         */
        public CropInfo(Parcel in) {
            aspectRatioType = in.readInt();
            aspectRatio = in.readFloat();
            width = in.readInt();
            height = in.readInt();
            cropFile = in.readString();
            values = in.createFloatArray();
        }

        public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {
            @Override
            public CropInfo createFromParcel(Parcel in) {
                return new CropInfo(in);
            }

            @Override
            public CropInfo[] newArray(int size) {
                return new CropInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(aspectRatioType);
            dest.writeFloat(aspectRatio);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(cropFile);
            dest.writeFloatArray(values);
        }
    }

    /**
     * Builds an image-capture intent that asks the camera app to write into the given file through
     * the Uri that FileHelper returns for it, so the photo lands at that path.
     */
    private static Intent getCameraIntent(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileHelper.getFileUri(activity, file));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        return intent;
    }


    /**
     * The caller receives the outcome in onActivityResult with requestcode and then reads the
     * photo from file.
     */
    public static void startCamera(Activity activity, int requestcode, File file) {
        activity.startActivityForResult(getCameraIntent(activity, file), requestcode);
    }

    /**
     * Works like the Activity form, but the result is delivered to the fragment; the fragment must
     * be attached so that getActivity supplies the context for the Uri.
     */
    public static void startCamera(Fragment fragment, int requestcode, File file) {
        fragment.startActivityForResult(getCameraIntent(fragment.getActivity(), file), requestcode);
    }


    /**
     * 存放图片文件夹的信息类
     */
    public static class PhotoFolderInfo implements Serializable {
        /**
         * 文件夹的ID
         */
        public int folderId;
        /**
         * 文件夹的名称
         */
        public String folderName;
        /**
         * 文件列表
         */
        public List<FileInfo> fileList;
        /**
         * 封面文件信息
         */
        public FileInfo coverFile;
    }

    /**
     * 获取全部图片文件夹信息
     */
    public static List<PhotoFolderInfo> getAllPhotoFolder(Context context) {
        List<PhotoFolderInfo> resultFolderList = new ArrayList<>();
        String[] projImage = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                , MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore.Video.Media.DATA};
        Cursor cursor = null;
        // Folders are kept in first-seen order; because rows arrive newest first, each bucket's
        // position follows its newest picture.
        List<PhotoFolderInfo> tempFolderList = new ArrayList<PhotoFolderInfo>();
        // Looks up a bucket's folder by bucket id so later pictures join the same folder.
        Map<Integer, PhotoFolderInfo> tempFolderMap = new HashMap<Integer, PhotoFolderInfo>();
        // The all-pictures folder uses id 0 and is inserted before the query, so index 0 of the
        // result is always this folder, even when the query fails or returns nothing.
        PhotoFolderInfo allPhotoFolder = new PhotoFolderInfo();
        allPhotoFolder.folderId = 0;
        allPhotoFolder.folderName = "全部图片";
        allPhotoFolder.fileList = new ArrayList<FileInfo>();
        tempFolderList.add(0, allPhotoFolder);
        try {
            // Rows come back ordered by DATE_TAKEN descending, which decides both list order and
            // which picture becomes each cover.
            cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projImage, "",
                    null, MediaStore.Images.Media.DATE_TAKEN + " DESC");


            if (cursor != null) {
                int indexFolderName = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int indexFolderId = cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                while (cursor.moveToNext()) {
                    int bucketId = cursor.getInt(indexFolderId);
                    String bucketName = cursor.getString(indexFolderName);


                    int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // Despite its name, this holds the row's _ID value, not a column index; it
                    // becomes fileId and the last segment of the item Uri.
                    int idColumn = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));

                    FileInfo fileInfo = new FileInfo();
                    fileInfo.fileType = FileInfo.FILE_TYPE_PICTURE;
                    // Appending the id to the external images Uri gives the per-item content Uri,
                    // for example id 42 yields a Uri ending in /42.
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(idColumn)).build();
                    fileInfo.fileUri = uri;
                    fileInfo.filePath = cursor.getString(dataColumn);
                    fileInfo.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    fileInfo.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    fileInfo.fileId = idColumn;
                    // thumbPath starts as the full path; getAllPhotoThumbnails may later replace
                    // it with a thumbnail file.
                    fileInfo.thumbPath = fileInfo.filePath;
                    // The first row, which is the newest picture, becomes the all-pictures cover.
                    if (allPhotoFolder.coverFile == null) {
                        allPhotoFolder.coverFile = fileInfo;
                    }
                    // The same FileInfo object goes into both the all-pictures list and its
                    // bucket's list, so a change made through one list shows in the other.
                    allPhotoFolder.fileList.add(fileInfo);
                    PhotoFolderInfo tempFolder = tempFolderMap.get(bucketId);
                    if (tempFolder == null) {
                        tempFolder = new PhotoFolderInfo();
                        tempFolder.fileList = new ArrayList<>();
                        tempFolder.folderId = bucketId;
                        tempFolder.folderName = bucketName;
                        // A bucket's cover is the first picture seen for that bucket, which is its
                        // newest.
                        tempFolder.coverFile = fileInfo;
                        tempFolderMap.put(bucketId, tempFolder);
                        tempFolderList.add(tempFolder);
                    }
                    tempFolder.fileList.add(fileInfo);
                }
            }

        } catch (Exception e) {
        } finally {
            // The finally block copies whatever folders were collected, so an exception part-way
            // still returns the folders built before it.
            if (cursor != null) {
                cursor.close();
            }
            resultFolderList.addAll(tempFolderList);
        }
        return resultFolderList;
    }


    /**
     * 获取所有缩略图
     */
    public static void getAllPhotoThumbnails(Context context, List<FileInfo> fileInfoList) {
        // Any exception, including one from the thumbnail query, is logged and leaves the
        // remaining entries with whatever thumbPath they already had.
        try {
            // Maps image id to its thumbnail record so that each picture's lookup is a
            // sparse-array search rather than a scan.
            SparseArray<FileInfo> tempFileInfoList = new SparseArray<FileInfo>();
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA},
                    null, null, null);
            // When the thumbnail table is empty, the cursor stays open here and is closed by the
            // isClosed check after the loop.
            if (cursor.moveToFirst()) {
                do {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.fileType = FileInfo.FILE_TYPE_PICTURE;
                    fileInfo.fileId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    fileInfo.thumbPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    tempFileInfoList.put(fileInfo.fileId, fileInfo);
                } while (cursor.moveToNext());
                cursor.close();
            }
            int size = fileInfoList.size();
            int sizeTmp = tempFileInfoList.size();
            MyLog.debug(AlbumUtils.class, "相册图 " + size + "张，缓存图 " + sizeTmp + " 张");
            int count = 0;
            String thumbPath = null;
            // Each entry ends with one of three thumbPath values: an absolute thumbnail path that
            // exists on disk; the original filePath when that file is gone or no thumbnail row
            // exists; or the stored value as is when it is not absolute, which includes null.
            for (int i = 0; i < fileInfoList.size(); i++) {
                if (tempFileInfoList.get(fileInfoList.get(i).fileId) != null) {
                    thumbPath = tempFileInfoList.get(fileInfoList.get(i).fileId).thumbPath;
                    if (thumbPath != null && thumbPath.startsWith("/")) {
                        if (FileUtil.isFileExists(thumbPath)) {
                            fileInfoList.get(i).thumbPath = thumbPath;
                        } else {
                            fileInfoList.get(i).thumbPath = fileInfoList.get(i).filePath;
                        }
                    } else {
                        fileInfoList.get(i).thumbPath = thumbPath;
                    }
                    // Counts pictures that had a thumbnail row, whether or not its file was used;
                    // the count only feeds the log line.
                    count++;
                } else {
                    fileInfoList.get(i).thumbPath = fileInfoList.get(i).filePath;
                }
            }
            MyLog.debug(AlbumUtils.class, "命中缓存 " + count + " 张");
            if (!cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            MyLog.error(AlbumUtils.class, "error : " + e.toString());
        }

    }

    /**
     * 获取全部图片列表
     */
    public static List<FileInfo> getAllPhotos(Context context) {
        // Index 0 is the all-pictures folder, which getAllPhotoFolder always puts first, so an
        // empty library yields an empty list here instead of an index error.
        List<PhotoFolderInfo> photoFolderList = getAllPhotoFolder(context);

        List<FileInfo> fileInfoList = photoFolderList.get(0).fileList;
        // Updates thumbPath on the same objects held by the folder lists, so those folders see the
        // thumbnails too.
        getAllPhotoThumbnails(context, fileInfoList);
        return fileInfoList;
    }


    /**
     * 获取所有视频
     */
    public static ArrayList<FileInfo> getAllVideo(Context context) {
        ArrayList<FileInfo> videoItems = new ArrayList<>();
        Cursor cursor = null;
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.RESOLUTION
        };

        try {
            // A query error is logged and leaves cursor null, and the method then returns the
            // empty list.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null,
                    MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            MyLog.error(AlbumUtils.class, e);
        }

        if (cursor == null) {
            return videoItems;
        }
        if (cursor.moveToFirst()) {
            do {
                FileInfo fileInfo = new FileInfo();
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                // withAppendedId builds the same id-suffixed content Uri that the picture query
                // builds by hand.
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                fileInfo.fileType = FileInfo.FILE_TYPE_VIDEO;
                fileInfo.fileId = id;
                fileInfo.fileUri = uri;
                fileInfo.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                fileInfo.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                fileInfo.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                fileInfo.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                //部分机型width，height为0，只能取解析resolution拿
                if (fileInfo.width <= 0 || fileInfo.height <= 0) {
                    // RESOLUTION is parsed only when present; for example "1280x720" fills width
                    // 1280 and height 720, while a null parse leaves the zero sizes in place.
                    if (!cursor.isNull(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION))) {
                        String resolution = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION));
                        int[] size = parseResolution(resolution);
                        if (size != null && size.length >= 2) {
                            fileInfo.width = size[0];
                            fileInfo.height = size[1];
                        }
                    }
                }

                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                // Negative durations are stored as 0, so duration is never negative in the result.
                if (duration < 0) {
                    duration = 0;
                }
                fileInfo.duration = duration;
                String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
                MyLog.error(AlbumUtils.class, "duration : " + duration + " | mimeType: " + mimeType + " " + fileInfo + "");
                // Below Android 10, a row whose file no longer exists is dropped while a row with
                // an empty path is kept; from Android 10 on, every row is kept.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // 低版本，过滤已经删除的文件
                    if (!TextUtils.isEmpty(fileInfo.filePath)) {
                        boolean isFileExists = FileUtil.isFileExists(fileInfo.filePath);
                        if (isFileExists) {
                            videoItems.add(fileInfo);
                        }
                    } else {
                        videoItems.add(fileInfo);
                    }

                } else {
                    videoItems.add(fileInfo);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return videoItems;
    }

    // 解析 "宽x高" 形式的分辨率字符串，以第一个非数字字符分隔
    private static int[] parseResolution(String sizeString) {
        if (sizeString == null) {
            return null;
        }
        int lastCharIndex = sizeString.length() - 1;
        if (lastCharIndex < 0) {
            return null;
        }
        // valueIndex stays 0 when every character is a digit, which the check below treats the
        // same as a leading separator.
        int valueIndex = 0;
        for (int i = 0; i <= lastCharIndex; i++) {
            char ch = sizeString.charAt(i);
            if (!Character.isDigit(ch)) {
                valueIndex = i;
                break;
            }
        }

        // Rejects a separator at index 0 or no separator (e.g. "x720" or "1920") and one in the
        // last position (e.g. "1920x"); "1920x1080" passes with valueIndex 4.
        if (valueIndex <= 0 || valueIndex >= lastCharIndex) {
            return null;
        }

        // Only the first non-digit splits the string; anything after it, including further
        // non-digits, goes into the height string for NumberUtils to convert.
        String widthString = sizeString.substring(0, valueIndex);
        String heightString = sizeString.substring(valueIndex + 1);
        return new int[]{NumberUtils.stringToInteger(widthString), NumberUtils.stringToInteger(heightString)};
    }

    /**
     * 保存拍摄出的照片到手机相册
     *
     * @param file    文件
     */

    public static void saveImage2Gallery(Context context, File file) {
        // insertImage adds a copy of the file to the image media store with the file name as title
        // and description, and the broadcast then asks the media scanner to index the original
        // path. Failures are only logged at debug level.
        String fileName = file.getName();
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, fileName);
            // 最后通知图库更新
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } else {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + file.getAbsolutePath())));
            }
        } catch (Exception e) {
            Log.d(AlbumUtils.class.getSimpleName(), "saveImage2Gallery", e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static File uriToFileApiQ(Context context, Uri uri) {
        File file = null;
        if (context == null || uri == null) {
            return file;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件保存到沙河目录
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            InputStream is = null;
            FileOutputStream fileOutputStream = null;
            File tempFile = null;
            try {
                // The cursor only confirms the content exists; the data is then streamed from
                // openInputStream into a new temporary picture file, so the caller gets a separate
                // copy.
                if (cursor.moveToFirst()) {
                    is = contentResolver.openInputStream(uri);
                    tempFile = BitmapUtils.createTempPicFile();
                    fileOutputStream = new FileOutputStream(tempFile);
                    FileUtils.copy(is, fileOutputStream);
                }
            } catch (Throwable e) {
                MyLog.error(AlbumUtils.class, e);
                // Returns null here; the finally block still closes the cursor and streams before
                // the method exits.
                return file;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // Output is closed before input, and a close failure is only logged and does not
                // change the returned file.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    MyLog.error(AlbumUtils.class, e);
                }
            }
            // tempFile stays null when the cursor had no row, so null is returned in that case.
            file = tempFile;
        }
        return file;
    }


}
