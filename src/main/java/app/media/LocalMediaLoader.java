/*
 * Builds picture-library LocalMedia entries from the plain files in one directory, and can wrap
 * them into a LocalMediaFolder. For each file, loadMediaFiles reads its size, modification time
 * and MIME type, then asks MediaMetaUtils for video or image dimensions. loadMediaFolder calls it,
 * sorts the result with MediaSortUtils and fills a folder from the first sorted entry and the
 * list.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.entity.MediaInfo;
import app.mime.MediaTypeUtils;
import app.picker.ConvertUtils;
import app.picker.MediaMetaUtils;
import app.picker.MediaSortUtils;
import app.picker.SdkVersionUtils;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public abstract class LocalMediaLoader {

    /**
     * Returns null for an empty or null path, and an empty list when the directory is missing or
     * cannot be listed.
     */
    public static List loadMediaFiles(Context context, String directoryPath) {
        if (TextUtils.isEmpty(directoryPath)) {
            return null;
        }

        List<LocalMedia> mediaList = new ArrayList<>();
        File innerDir = new File(directoryPath);
        if (!innerDir.exists()) {
            return mediaList;
        }

        // Only non-directory entries at the top level are taken; subfolders are not searched.
        // listFiles returns null when the path is not a directory or cannot be read.
        File[] files = innerDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory();
            }
        });
        if (files == null) {
            return mediaList;
        }

        for (File itemFile : files) {
            String path = itemFile.getAbsolutePath();
            long size = itemFile.length();
            Uri contentUri = Uri.fromFile(itemFile);
            String mimeType = MediaTypeUtils.getMimeType(context, contentUri);
            String bucketDisplayName = itemFile.getParentFile() != null ? itemFile.getParentFile().getName() : "";
            // The id comes from the parent folder name's hash, so files in folders with the same
            // name get the same id.
            long bucketId = ConvertUtils.toLong(bucketDisplayName.hashCode());
            // Converts milliseconds to whole seconds by integer division; for example, 1500 ms
            // becomes 1.
            long dateModifiedSecond = itemFile.lastModified() / 1000L;
            long duration;
            int mediaType;
            int width;
            int height;

            // Any MIME type that is not video, including non-media files, takes the image branch
            // and gets a duration of 0.
            if (MediaTypeUtils.isVideo(mimeType)) {
                MediaInfo info = MediaMetaUtils.getVideoInfo(context, path);
                width = info.getWidth();
                height = info.getHeight();
                duration = info.getDuration();
                mediaType = MediaTypeUtils.getVideoType();
            } else {
                MediaInfo info = MediaMetaUtils.getImageInfo(context, path);
                width = info.getWidth();
                height = info.getHeight();
                duration = 0L;
                mediaType = MediaTypeUtils.getImageType();
            }

            LocalMedia media = LocalMedia.U(dateModifiedSecond, path, path, itemFile.getName(), bucketDisplayName, duration,
                    mediaType, mimeType, width, height, size, bucketId, dateModifiedSecond);
            // The path is passed only when isAtLeastQ reports true; otherwise null is passed.
            media.W(SdkVersionUtils.isAtLeastQ() ? path : null);
            mediaList.add(media);
        }
        return mediaList;
    }

    public static LocalMediaFolder loadMediaFolder(Context context, String directoryPath) {
        List mediaFiles = loadMediaFiles(context, directoryPath);

        // Stays null when the path is empty or no files were found.
        LocalMediaFolder mediaFolder = null;
        if (mediaFiles != null && mediaFiles.size() > 0) {
            // Sorting comes first, so the folder's values are taken from whichever entry sorts
            // first.
            MediaSortUtils.sort(mediaFiles);
            LocalMedia firstMedia = (LocalMedia) mediaFiles.get(0);
            mediaFolder = new LocalMediaFolder();
            mediaFolder.N(firstMedia.H());
            mediaFolder.J(firstMedia.I());
            mediaFolder.K(firstMedia.E());
            mediaFolder.D(firstMedia.b());
            mediaFolder.M(mediaFiles.size());
            mediaFolder.I(mediaFiles);
        }
        return mediaFolder;
    }

}
