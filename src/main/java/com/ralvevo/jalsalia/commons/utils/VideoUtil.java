/*
 * Lists videos from the external media store as Parcelable FileInfo records. getAllVideo builds an
 * optional MIME-type filter and queries newest-modified first. It copies each row's ID, content
 * URI, path, name, size, duration and dimensions into a FileInfo, falling back to parseResolution
 * when width or height is missing. It then hands each record to addVideo, which keeps it only when
 * it is under both limits. Before Android Q, a row whose path names a missing file is skipped.
 */
package com.ralvevo.jalsalia.commons.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ralvevo.jalsalia.commons.utils.bitmap.compress.FileUtil;

import java.util.ArrayList;
import java.util.Objects;

public class VideoUtil {
    /**
     * Mutable record for one video. Equality and hashing use only fileId, filePath and fileUri, so
     * records differing only in name, size or dimensions are equal.
     */
    public static class FileInfo implements Parcelable {

        public int fileId;
        public String filePath;
        /**
         * Content URI formed by appending fileId to the external video URI.
         */
        public Uri fileUri;
        public String fileName;
        public String thumbPath;
        /**
         * Milliseconds from the media store duration column; a negative value is stored as 0.
         */
        public long duration;
        public int width;
        public int height;
        public long size;

        public FileInfo() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FileInfo fileInfo = (FileInfo) o;
            return fileId == fileInfo.fileId &&
                    Objects.equals(filePath, fileInfo.filePath) &&
                    Objects.equals(fileUri, fileInfo.fileUri);
        }

        @Override
        public int hashCode() {
            return Objects.hash(fileId, filePath, fileUri);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor exactly; a new
            // field goes at the same position in both.
            dest.writeInt(this.fileId);
            dest.writeString(this.filePath);
            dest.writeParcelable(this.fileUri, flags);
            dest.writeString(this.fileName);
            dest.writeString(this.thumbPath);
            dest.writeLong(this.duration);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeLong(this.size);
        }

        protected FileInfo(Parcel in) {
            this.fileId = in.readInt();
            this.filePath = in.readString();
            // Uri's class loader is passed so the nested Parcelable can be recreated.
            this.fileUri = in.readParcelable(Uri.class.getClassLoader());
            this.fileName = in.readString();
            this.thumbPath = in.readString();
            this.duration = in.readLong();
            this.width = in.readInt();
            this.height = in.readInt();
            this.size = in.readLong();
        }

        public static final Parcelable.Creator<FileInfo> CREATOR = new Parcelable.Creator<FileInfo>() {
            @Override
            public FileInfo createFromParcel(Parcel source) {
                return new FileInfo(source);
            }

            @Override
            public FileInfo[] newArray(int size) {
                return new FileInfo[size];
            }
        };
    }

    /**
     * 查找视频
     *
     * @param context
     * @param filterType 筛选类型，不带点，多个用逗号分隔
     * @param maxDuration
     * @param maxSize
     * @return
     */
    public static ArrayList<VideoUtil.FileInfo> getAllVideo(Context context, String filterType, int maxDuration, int maxSize) {
        ArrayList<VideoUtil.FileInfo> videos_list = new ArrayList<VideoUtil.FileInfo>();
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.RESOLUTION,
                MediaStore.Video.Media.SIZE};
        Cursor cursor = null;
        try {
            String selection = null;
            String[] selectionArgs = null;
            // filterType holds extensions without dots; each one becomes a "video/<ext>" argument
            // bound to a '?' placeholder. Entries are not trimmed, so "mp4, 3gp" yields "video/
            // 3gp".
            if (!TextUtils.isEmpty(filterType)) {
                StringBuilder ALLOWED_EXTENSION_CONDITIONS = new StringBuilder();
                if (filterType != null && filterType.contains(",")) {
                    String[] ALLOWED_EXTENSIONS = filterType.split(",");
                    selectionArgs = new String[ALLOWED_EXTENSIONS.length];
                    for (int i = 0; i < ALLOWED_EXTENSIONS.length; i++) {
                        ALLOWED_EXTENSION_CONDITIONS.append(MediaStore.Images.Media.MIME_TYPE + " =? or ");
                        selectionArgs[i] = "video/" + ALLOWED_EXTENSIONS[i];
                    }
                    // Cuts the trailing "or " the loop leaves behind. For "mp4,mkv" the result is
                    // two MIME conditions joined by "or", with arguments video/mp4 and video/mkv.
                    ALLOWED_EXTENSION_CONDITIONS = new StringBuilder(ALLOWED_EXTENSION_CONDITIONS.substring(0, ALLOWED_EXTENSION_CONDITIONS.length() - 3));
                } else {
                    // A single type needs no joining: one condition with an argument such as
                    // video/mp4.
                    ALLOWED_EXTENSION_CONDITIONS.append(MediaStore.Images.Media.MIME_TYPE + " =? ");
                    selectionArgs = new String[]{"video/" + filterType};
                }
                selection = ALLOWED_EXTENSION_CONDITIONS.toString();
            }
            // Sorted by modification time descending, so the newest videos come first in the
            // result.
            cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                    MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        } catch (Exception e) {
            // A failed query is logged and leaves the cursor null, so an empty list is returned.
            MyLog.error(AlbumUtils.class, e);
        }

        if (cursor == null) {
            return videos_list;
        }

        if (cursor.moveToFirst()) {
            do {
                VideoUtil.FileInfo video = new VideoUtil.FileInfo();
                int columnIndeId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                video.fileId = cursor.getInt(columnIndeId);
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.fileId);
                video.fileUri = uri;
                int columnIndexPath = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                video.filePath = cursor.getString(columnIndexPath);
                int columnIndexName = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                video.fileName = cursor.getString(columnIndexName);
                //width,height
                int columnIndexWidth = cursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
                video.width = cursor.getInt(columnIndexWidth);
                int columnIndexHeight = cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);
                video.height = cursor.getInt(columnIndexHeight);
                //通过分辨率去获取数据，兼容某些不能获取width，height字段
                if ((video.width <= 0 || video.height <= 0) && !cursor.isNull(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION))) {
                    int[] resolutionArray = parseResolution(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION)));
                    if (resolutionArray != null && resolutionArray.length >= 2) {
                        video.width = resolutionArray[0];
                        video.height = resolutionArray[1];
                    }
                }
                int columnIndexDuration =
                        cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                long duration = cursor.getLong(columnIndexDuration);
                if(duration < 0) duration = 0;
                video.duration = duration;
                int columnIndexMiniType =
                        cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                String minType = cursor.getString(columnIndexMiniType);
                MyLog.error(AlbumUtils.class, "duration : " + duration + " | mimeType: " + minType + " "+String.valueOf(video));
                //size
                int columnIndexSize = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                video.size = (cursor.getLong(columnIndexSize));

                // Below Android Q, a row with a non-empty path to a missing file is dropped. Rows
                // with empty paths, and every row on Q and later, go straight to the limit check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (!TextUtils.isEmpty(video.filePath)) {
                        boolean isFileExists = FileUtil.isFileExists(video.filePath);
                        if (!isFileExists) {
                            // Inside a do-while, continue jumps to the moveToNext condition, so
                            // the loop still advances.
                            continue;
                        } else {
                            addVideo(videos_list, video, maxDuration, maxSize);
                        }
                    } else {
                        addVideo(videos_list, video, maxDuration, maxSize);
                    }

                } else {
                    addVideo(videos_list, video, maxDuration, maxSize);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return videos_list;
    }

    private static void addVideo(ArrayList<VideoUtil.FileInfo> videos_list,
                                 VideoUtil.FileInfo video, int maxDuration, int maxSize) {
        // Both limits are strict: with maxDuration 15000, a 15000 ms video is rejected. A
        // maxDuration of 0 rejects everything, since durations are never below 0 after clamping.
        if((video.duration < maxDuration && video.size < maxSize)){
            videos_list.add(video);
        }
    }

    /**
     * Reads the leading digits as width, skips exactly one separator character, and takes the rest
     * as height. For "1920x1080", point is 4, width is "1920" and height is "1080".
     */
    private static int[] parseResolution(String resolutionStr) {
        if (resolutionStr == null) return null;
        int size = resolutionStr.length();
        int end = size - 1;
        if (end < 0) return null;
        int point = 0;
        for (int i = 0; i <= end; i++) {
            char charValue = resolutionStr.charAt(i);
            if (Character.isDigit(charValue)) {
                continue;
            } else {
                point = i;
                break;
            }
        }

        // Returns null when the text starts with a non-digit, is all digits (point stays 0), or
        // ends at the separator, e.g. "1920x".
        if (point <= 0 || point >= end) return null;

        String widthStr = resolutionStr.substring(0, point);

        String heightStr = resolutionStr.substring(point + 1);
        // The height text is everything after the separator, not only digits; conversion is left
        // to NumberUtils.stringToInteger.
        int width = NumberUtils.stringToInteger(widthStr);
        int height = NumberUtils.stringToInteger(heightStr);
        return new int[]{width, height};
    }
}
