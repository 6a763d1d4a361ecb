package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store (authority "media"), which Robolectric lacks: each insert adds an item
 * to its collection with the values given and a file of its own under the app's files
 * (media/ID), which the app writes through openOutputStream; update changes an item's values;
 * query lists a collection with _id, _data and the values stored.
 */
public class MediaStoreProvider extends ContentProvider {
    private final Map<Long, ContentValues> items = new LinkedHashMap<>();
    private final Map<Long, String> collections = new LinkedHashMap<>();
    private long serial;

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(long id) {
        File dir = new File(getContext().getFilesDir(), "media");
        dir.mkdirs();
        return new File(dir, String.valueOf(id));
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = ++serial;
        items.put(id, new ContentValues(values));
        collections.put(id, uri.toString());
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues item = items.get(ContentUris.parseId(uri));
        if (item == null) {
            return 0;
        }
        item.putAll(values);
        return 1;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        if (!items.containsKey(id)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file(id), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> columns = new ArrayList<>(List.of("_id", "_data"));
        for (ContentValues v : items.values()) {
            for (String key : v.keySet()) {
                if (!columns.contains(key)) {
                    columns.add(key);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (Map.Entry<Long, ContentValues> e : items.entrySet()) {
            if (!collections.get(e.getKey()).equals(uri.toString())) {
                continue;
            }
            Object[] row = new Object[columns.size()];
            row[0] = e.getKey();
            row[1] = file(e.getKey()).getAbsolutePath();
            for (int i = 2; i < columns.size(); i++) {
                row[i] = e.getValue().get(columns.get(i));
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        long id = ContentUris.parseId(uri);
        collections.remove(id);
        file(id).delete();
        return items.remove(id) == null ? 0 : 1;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues item = items.get(ContentUris.parseId(uri));
        return item == null ? null : item.getAsString("mime_type");
    }
}
