// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric lacks.
// Registered by the tests and the start example, never by the manifest: it indexes the real
// video, audio and image files under the external storage directory and serves them.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "title", "bucket_display_name", "datetaken", "artist", "mime_type"};
    private static final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** "video", "audio" or "images" from a uri such as content://media/external/video/media[/id]. */
    private static String kind(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : "";
    }

    private static String kindOf(String name) {
        String n = name.toLowerCase();
        if (n.matches(".*\\.(mp4|3gp|mkv|webm|mov|avi)")) return "video";
        if (n.matches(".*\\.(mp3|m4a|aac|wav|ogg)")) return "audio";
        if (n.matches(".*\\.(png|jpg|jpeg|webp)")) return "images";
        return "";
    }

    private static void collect(File dir, String kind, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) collect(f, kind, out);
            else if (kindOf(f.getName()).equals(kind)) out.add(f);
        }
    }

    /** The index of every file of the uri's kind, as a table that selections and sort orders run on. */
    private static synchronized SQLiteDatabase index(Uri uri) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, bucket_display_name TEXT,"
                + " datetaken INTEGER, artist TEXT, mime_type TEXT)");
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), kind(uri), files);
        for (File f : files) {
            String path = f.getAbsolutePath();
            if (!ids.containsKey(path)) ids.put(path, (long) ids.size() + 1);
            String name = f.getName();
            ContentValues row = new ContentValues();
            row.put("_id", ids.get(path));
            row.put("_data", path);
            row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            row.put("bucket_display_name", f.getParentFile().getName());
            row.put("datetaken", f.lastModified());
            row.put("artist", "<unknown>");
            row.put("mime_type", kind(uri).equals("images") ? "image/*" : kind(uri) + "/" + name.substring(name.lastIndexOf('.') + 1));
            db.insert("media", null, row);
        }
        return db;
    }

    private static String idSelection(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return selection;
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = index(uri);
        Cursor rows = db.query("media", null, idSelection(uri, selection), selectionArgs, null, null, sortOrder);
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor result = new MatrixCursor(columns);
        while (rows.moveToNext()) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = rows.getString(rows.getColumnIndexOrThrow(columns[i]));
            }
            result.addRow(values);
        }
        rows.close();
        db.close();
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        int count = 0;
        while (rows.moveToNext()) {
            if (new File(rows.getString(0)).delete()) count++;
        }
        rows.close();
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor rows = query(uri, new String[]{"_data"}, null, null, null);
        if (!rows.moveToFirst()) throw new FileNotFoundException(uri.toString());
        File file = new File(rows.getString(0));
        rows.close();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        Cursor rows = query(uri, new String[]{"mime_type"}, null, null, null);
        String type = rows.moveToFirst() ? rows.getString(0) : null;
        rows.close();
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // This returns null and stores nothing, whereas MediaStore inserts a row and returns its
        // content uri.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // This changes no rows and returns 0, whereas MediaStore updates the columns of the
        // matching rows.
        return 0;
    }
}
