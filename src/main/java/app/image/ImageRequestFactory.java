/*
 * Creates a DraweeImageLoader with tap-to-retry turned off, setting its Uri only when the URL is
 * non-empty.
 */
package app.image;

import android.net.Uri;
import android.text.TextUtils;

public class ImageRequestFactory {

    public static DraweeImageLoader create(String url) {
        DraweeImageLoader builder = new DraweeImageLoader();
        builder.setTapToRetry(false);
        if (!TextUtils.isEmpty(url))
            builder.setUri(Uri.parse(url));

        return builder;
    }
}
