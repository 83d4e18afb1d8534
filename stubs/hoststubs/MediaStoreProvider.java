// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric does not
// have: the media files under the emulated external storage (Environment.getExternalStorageDirectory),
// rescanned on each call, as images/video/audio/file tables with MediaStore's columns. Installed by
// src/test/java/hoststubs/HostStubs.
package hoststubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;
    /** path -> lastModified and size seen at the last scan */
    private final Map<String, String> seen = new HashMap<>();

    @Override
    public boolean onCreate() {
        // The table lives in an in-memory database, so rows and their ids last only as long as
        // this provider object, while the device's MediaStore keeps its database across restarts.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, _size INTEGER,"
                + " duration INTEGER, mime_type TEXT, media_type INTEGER, width INTEGER, height INTEGER,"
                + " orientation INTEGER, artist TEXT, album TEXT)");
        return true;
    }

    /** Adds new files, refreshes changed ones and drops rows whose file is gone. */
    public synchronized void scan() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            String path = file.getAbsolutePath();
            String stamp = file.lastModified() + "/" + file.length();
            if (stamp.equals(seen.put(path, stamp))) {
                continue;
            }
            ContentValues values = describe(file);
            if (db.update("files", values, "_data=?", new String[]{path}) == 0) {
                db.insert("files", null, values);
            }
            MediaProbe.announce(path);
        }
        List<String> gone = new ArrayList<>();
        try (Cursor rows = db.query("files", new String[]{"_data"}, null, null, null, null, null)) {
            while (rows.moveToNext()) {
                if (rows.isNull(0) || !new File(rows.getString(0)).exists()) {
                    gone.add(rows.getString(0));
                }
            }
        }
        for (String path : gone) {
            db.delete("files", path == null ? "_data IS NULL" : "_data=?", path == null ? null : new String[]{path});
            seen.remove(path);
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (MediaProbe.mediaType(child.getName()) > 0) {
                out.add(child);
            }
        }
    }

    private static ContentValues describe(File file) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        File parent = file.getParentFile();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put("bucket_display_name", parent.getName());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("_size", file.length());
        values.put("mime_type", MediaProbe.mimeType(name));
        values.put("media_type", MediaProbe.mediaType(name));
        MediaProbe.Info info = MediaProbe.mediaType(name) == MediaProbe.IMAGE ? null : MediaProbe.probe(file.getAbsolutePath());
        if (info != null) {
            if (info.durationMs > 0) {
                values.put("duration", info.durationMs);
            }
            values.put("width", info.width);
            values.put("height", info.height);
            values.put("orientation", info.rotation);
        }
        return values;
    }

    /** 0 for the file table, MediaProbe's IMAGE/AUDIO/VIDEO for the others, -1 for an unknown uri. */
    private static int tableType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || segments.size() > 4) {
            return -1;
        }
        // The first segment, the volume name, is never checked, so uris of any volume reach the
        // same single table of external-storage files, while the device's provider keeps its
        // volumes apart.
        int type = Arrays.asList("file", "images", "audio", "video").indexOf(segments.get(1));
        if (type > 0 && (segments.size() < 3 || !segments.get(2).equals("media"))) {
            return -1;
        }
        return type == 0 && segments.size() > 3 ? -1 : type;
    }

    /** {where, args...} for the table and row the uri names, null for an unknown uri. */
    private static String[] match(Uri uri, String selection, String[] selectionArgs) {
        int type = tableType(uri);
        if (type < 0) {
            return null;
        }
        List<String> where = new ArrayList<>();
        List<String> args = new ArrayList<>();
        if (type > 0) {
            where.add("media_type=?");
            args.add(String.valueOf(type));
        }
        List<String> segments = uri.getPathSegments();
        if (segments.size() > (type > 0 ? 3 : 2)) {
            where.add("_id=?");
            args.add(uri.getLastPathSegment());
        }
        if (selection != null && !selection.isEmpty()) {
            where.add("(" + selection + ")");
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        args.add(0, where.isEmpty() ? null : String.join(" AND ", where));
        return args.toArray(new String[0]);
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] whereAndArgs = match(uri, selection, selectionArgs);
        if (whereAndArgs == null) {
            return null;
        }
        // Each query rescans external storage first, so files written since the last call show up
        // at once; the device's provider relies on media scanning instead and does not walk
        // storage per query.
        scan();
        Cursor cursor = db.query("files", projection, whereAndArgs[0], Arrays.copyOfRange(whereAndArgs, 1, whereAndArgs.length), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** The file's mime type for a row, the MediaStore directory type for a table. */
    @Override
    public synchronized String getType(Uri uri) {
        int type = tableType(uri);
        if (type < 0) {
            return null;
        }
        if (uri.getPathSegments().size() == (type > 0 ? 3 : 2)) {
            return "vnd.android.cursor.dir/" + uri.getPathSegments().get(1);
        }
        String[] whereAndArgs = match(uri, null, null);
        try (Cursor c = db.query("files", new String[]{"mime_type"}, whereAndArgs[0], Arrays.copyOfRange(whereAndArgs, 1, whereAndArgs.length), null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Adds a row, or fills in the row of a file already listed; answers the row's uri. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int type = tableType(uri);
        if (type < 0 || uri.getPathSegments().size() > (type > 0 ? 3 : 2)) {
            return null;
        }
        scan();
        String path = values.getAsString("_data");
        if (path != null && db.update("files", values, "_data=?", new String[]{path}) > 0) {
            long id = DatabaseUtils.longForQuery(db, "SELECT _id FROM files WHERE _data=?", new String[]{path});
            return ContentUris.withAppendedId(uri, id);
        }
        ContentValues row = path != null && new File(path).exists() ? describe(new File(path)) : new ContentValues();
        if (type > 0) {
            row.put("media_type", type);
        }
        row.putAll(values);
        long id = db.insert("files", null, row);
        if (id < 0) {
            return null;
        }
        if (path != null) {
            MediaProbe.announce(path);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always answers 0 and removes nothing, unlike the device's provider, which deletes the
        // matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always answers 0 and changes nothing, unlike the device's provider, which writes the
        // values into the matching rows.
        return 0;
    }
}
