package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's gallery: the pictures and videos of host/gallery.json in its media store
 * (MediaStore.Images and MediaStore.Video, their files on its storage: each picture a plain tile
 * of its colour, each video a small file whose length, size and first frame the store and the
 * decoder report), and the outside app (the system's picker, chooser or camera) that answers the
 * app's request for one.
 */
public final class Gallery {
    private static final Map<String, Uri> items = new LinkedHashMap<>();
    private static final Map<String, File> files = new LinkedHashMap<>();
    private static Application filled;

    private Gallery() {
    }

    /** Puts the gallery into the media store of this app start (once). */
    static void fill() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (filled == app) {
            return;
        }
        filled = app;
        items.clear();
        files.clear();
        JSONObject gallery;
        try (InputStream in = Gallery.class.getResourceAsStream("/host/gallery.json")) {
            gallery = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray pictures = gallery.getJSONArray("pictures");
        for (int i = 0; i < pictures.length(); i++) {
            JSONObject p = pictures.getJSONObject(i);
            ContentValues values = values(p, "image/png");
            File file = add(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, Environment.DIRECTORY_PICTURES, p.getString("name"));
            Bitmap tile = Bitmap.createBitmap(p.getInt("width"), p.getInt("height"), Bitmap.Config.ARGB_8888);
            tile.eraseColor(Color.parseColor(p.getString("color")));
            try (OutputStream out = new FileOutputStream(file)) {
                tile.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            size(app, p.getString("name"));
        }
        JSONArray videos = gallery.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject v = videos.getJSONObject(i);
            ContentValues values = values(v, v.getString("mime"));
            values.put(MediaStore.Video.Media.DURATION, v.getLong("durationMs"));
            values.put(MediaStore.Video.Media.RESOLUTION, v.getInt("width") + "x" + v.getInt("height"));
            File file = add(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, Environment.DIRECTORY_MOVIES, v.getString("name"));
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(("ftypmp42 " + v.getString("name") + " " + v.getLong("durationMs") + " ms").getBytes(StandardCharsets.UTF_8));
            }
            size(app, v.getString("name"));
            Bitmap frame = Bitmap.createBitmap(v.getInt("width") / 20, v.getInt("height") / 20, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame);
        }
    }

    private static ContentValues values(JSONObject item, String mime) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, item.getString("name"));
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.WIDTH, item.getInt("width"));
        values.put(MediaStore.MediaColumns.HEIGHT, item.getInt("height"));
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        return values;
    }

    /** A row of the store and its file, under its name in the shared folder of its kind. */
    private static File add(Application app, Uri table, ContentValues values, String folder, String name) {
        Uri uri = app.getContentResolver().insert(table, values);
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        file.getParentFile().mkdirs();
        ContentValues data = new ContentValues();
        data.put(MediaStore.MediaColumns.DATA, file.getPath());
        app.getContentResolver().update(uri, data, null, null);
        items.put(name, uri);
        files.put(name, file);
        return file;
    }

    private static void size(Application app, String name) {
        ContentValues size = new ContentValues();
        size.put(MediaStore.MediaColumns.SIZE, files.get(name).length());
        app.getContentResolver().update(items.get(name), size, null, null);
    }

    /** The gallery's file of that name. */
    public static File file(String name) {
        File file = files.get(name);
        if (file == null) {
            throw new AssertionError("the gallery has no " + name + ", only " + files.keySet());
        }
        return file;
    }

    /** Storage and media allowed, as the user grants them in the system's settings. */
    public static void allowStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /**
     * The outside app that the screen started last for a result (a picker, a chooser, a camera)
     * answers it: with the gallery's item of that name (its media-store Uri, or written to the
     * output that the app gave a camera), or with null as the user backs out.
     */
    public static void pick(Activity screen, String name) throws Exception {
        ShadowActivity.IntentForResult asked = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
            boolean outside = r.intent.getComponent() == null || !r.intent.getComponent().getPackageName().equals(screen.getPackageName());
            // the system's permission dialog is answered by allow or deny
            if (r.requestCode >= 0 && outside && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())) {
                asked = r;
            }
        }
        if (asked == null) {
            throw new AssertionError("no outside app was asked for a result by " + screen);
        }
        if (name == null) {
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent request = asked.intent;
        if (Intent.ACTION_CHOOSER.equals(request.getAction()) && request.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            request = request.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {   // a camera: the take goes where the app asked
            try (InputStream in = new FileInputStream(file(name)); OutputStream out = screen.getContentResolver().openOutputStream(output)) {
                in.transferTo(out);
            }
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
            return;
        }
        file(name);
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(items.get(name)));
    }
}
