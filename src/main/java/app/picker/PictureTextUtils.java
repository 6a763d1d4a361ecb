/*
 * String helpers for the media picker cover file-name building and rewriting, the
 * maximum-selection message matched to a MIME type, numeric parsing and the styled empty-list
 * hint. The name helpers catch their exceptions and return an empty string for input they cannot
 * handle.
 */
package app.picker;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import com.luck.picture.lib.R;

import app.media.MediaTypeUtils;

import java.util.regex.Pattern;

public abstract class PictureTextUtils {
    public static String buildUniqueName(long timeStamp, int width, int height) {
        String name = "";
        if (width == 0 && height == 0) {
            name = timeStamp + "_" + System.currentTimeMillis();
        } else {
            // Width and height are joined with no separator, so 1920 by 1080 gives
            // "<timeStamp>_19201080". When both are zero, the current time is used instead.
            name = timeStamp + "_" + width + height;
        }
        return name;
    }

    public static String getMaxNumMessage(Context context, String mimeType,
                                          int maxSelectNum) {
        String message = "";
        // Video and audio MIME types get their own message, and every other type uses the generic
        // one.
        if (MediaTypeUtils.isVideo(mimeType)) {
            message = context.getString(R.string.picture_message_video_max_num, maxSelectNum);
        } else if (MediaTypeUtils.isAudio(mimeType)) {
            message = context.getString(R.string.picture_message_audio_max_num, maxSelectNum);
        } else {
            message = context.getString(R.string.picture_message_max_num, maxSelectNum);
        }
        return message;
    }

    public static String addTimestampSuffix(String fileName) {
        String newFileName = "";
        try {
            // The suffix goes before the last dot, so "photo.jpg" becomes "photo_<suffix>.jpg". A
            // name with no dot makes lastIndexOf return -1, substring throws, and the empty string
            // is returned.
            String fileNamePrefix = fileName.substring(0, fileName.lastIndexOf("."));
            String fileNameSuffix = fileName.substring(fileName.lastIndexOf("."));
            newFileName = fileNamePrefix + "_"
                    + TimeUtils2.createNameSuffix() + fileNameSuffix;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFileName;
    }

    public static String replaceExtension(String filePath, String newExtension) {
        String newFilePath = "";
        try {
            String fileNamePrefix = filePath.substring(0, filePath.lastIndexOf("."));
            // newExtension replaces everything from the last dot, so it must carry its own dot:
            // "a/b.png" with ".jpg" gives "a/b.jpg".
            newFilePath = fileNamePrefix + newExtension;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newFilePath;
    }

    public static int parseIntSafe(String value) {
        // Only an optional sign followed by digits passes, so "12.5" or "" returns 0. A digit
        // string beyond the int range passes the pattern, but ConvertUtils then falls back to 0 as
        // well. value must not be null, because the matcher would throw.
        boolean isNumberic = Pattern.compile("^[-\\+]?[\\d]+$").matcher(value).matches();
        if (isNumberic) {
            return ConvertUtils.toInt(value);
        }
        return 0;
    }

    public static void setEmptyHint(TextView emptyTV, int mediaType) {
        String emptyTip = emptyTV.getText().toString().trim();
        String strDirTips;
        if (mediaType == MediaTypeUtils.ofAudio()) {
            strDirTips = emptyTV.getContext().getString(R.string.picture_empty_audio_title);
        } else {
            strDirTips = emptyTV.getContext().getString(R.string.picture_empty_title);
        }
        // The title goes in front of the existing text, and the span below shrinks only the
        // trailing original part to 80% size.
        strDirTips += emptyTip;
        Spannable emptySpannableInfo = new SpannableString(strDirTips);
        emptySpannableInfo.setSpan(new RelativeSizeSpan(0.8f), strDirTips.length() - emptyTip.length(), strDirTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyTV.setText(emptySpannableInfo);
    }
}
