package com.cytetor.imgedit.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cytetor.imgedit.EditMode;
import com.cytetor.imgedit.IEditSave;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves an edited copy of a picture into the app's cache folder and hands back its path. The
 * editing tools of EditMode (doodle, mosaic, clip) have no screen in this app, so the copy is
 * saved in mode NONE, as the picture stands.
 */
public class PictureEditorHelper {
    private static final String TAG = "PictureEditorHelper";
    private static volatile PictureEditorHelper instance;

    private final File outputDir;
    private EditMode mode = EditMode.NONE;

    private PictureEditorHelper(Activity activity) {
        this.outputDir = new File(activity.getCacheDir(), "image_edit");
    }

    public static PictureEditorHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (PictureEditorHelper.class) {
                if (instance == null) {
                    instance = new PictureEditorHelper(activity);
                }
            }
        }
        return instance;
    }

    /**
     * The callback gets the saved copy's path, or null when the picture cannot be read or saved.
     */
    public void editImage(String filePath, Activity activity, final ICallBack callBack) {
        save(filePath, new IEditSave() {
            @Override
            public void onSaveSuccess(String path) {
                callBack.responsePath(path);
            }

            @Override
            public void onSaveFailed() {
                callBack.responsePath(null);
            }
        });
    }

    private void save(String filePath, IEditSave editSave) {
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            editSave.onSaveFailed();
            return;
        }
        File out = new File(outputDir, "edit_" + mode.name().toLowerCase() + "_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!outputDir.exists() && !outputDir.mkdirs()) {
                editSave.onSaveFailed();
                return;
            }
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } finally {
                stream.close();
            }
            editSave.onSaveSuccess(out.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "save failed: " + e.getMessage());
            editSave.onSaveFailed();
        }
    }

    public interface ICallBack {
        void responsePath(String path);
    }
}
