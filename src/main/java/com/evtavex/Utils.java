/*
 * Configures the album picker: it caps the selection count, installs a Glide-backed image loader,
 * and, for a quality strictly between 0 and 1, installs an engine that re-encodes each picked
 * image as a JPEG in the cache directory. The compress engine walks the source Uris in order and
 * answers each one through the callback before it returns. The callback gets the new file path, or
 * null when that image could not be read or written.
 */
package com.evtavex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Options of the album picker.
 */
public class Utils {

    /**
     * Up to count items; thumbnails load through Glide; with a quality between 0 and 1 each picked
     * image is saved again as a JPEG of that quality.
     */
    public static void setPhotoSelectOpt(PictureSelectionModel selectionModel, int count, double quality) {
        selectionModel.setMaxSelectNum(count);
        selectionModel.setImageEngine(new GlideImageEngine());
        // Quality 0, or 1 and above, leaves the picker with no compress engine, so images pass
        // unchanged. For example, 0.8 becomes round(80.0) = 80, and 0.456 becomes round(45.6) =
        // 46.
        if (quality > 0 && quality < 1) {
            selectionModel.setCompressEngine(new QualityCompressEngine((int) Math.round(quality * 100)));
        }
    }

    private static class GlideImageEngine implements ImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            // Album covers are decoded as bitmaps and cropped to a fixed 180 by 180 square, while
            // grid cells use 200 by 200.
            Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            // Pause and resume act on all Glide requests tied to the given context, not on a
            // single image.
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }

    /**
     * An image that cannot be read or written is reported with a null compressed path.
     */
    private static class QualityCompressEngine implements CompressFileEngine {
        private final int quality;

        QualityCompressEngine(int quality) {
            this.quality = quality;
        }

        @Override
        public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
            // Each Uri is reported once, keyed by its string form, so the caller can match results
            // to sources.
            for (int i = 0; i < source.size(); i++) {
                Uri uri = source.get(i);
                String compressed = null;
                try {
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    // A null stream from the resolver decodes to a null bitmap, which skips the
                    // write and leaves the path null.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        in.close();
                    }
                    if (bitmap != null) {
                        // The millisecond time plus the index keeps names distinct within one
                        // batch, where every file may share the same millisecond.
                        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + i + ".jpg");
                        FileOutputStream stream = new FileOutputStream(out);
                        try {
                            // The file stream is closed even when compress throws. The exception
                            // then lands in the catch and the path stays null.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                        } finally {
                            stream.close();
                        }
                        compressed = out.getAbsolutePath();
                    }
                } catch (Exception e) {
                    compressed = null;
                }
                call.onCallback(uri.toString(), compressed);
            }
        }
    }
}
