/*
 * Callback that loads the image at a URL into a given ImageView.
 */
package app.callback;

import android.widget.ImageView;

public interface ImageLoader {

    void loadInto(String url, ImageView imageView);

}
