/*
 * Every call runs through query, which walks external storage, builds a fresh in-memory SQLite
 * table and copies the caller's result into a MatrixCursor so the table can be closed at once;
 * delete, getType and openFile reuse that lookup. Unlike the platform's MediaStore, nothing
 * persists between calls, so any file on disk shows up with no scan and any file removed
 * disappears.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the system's MediaStore provider (authority {@code media}), which does not exist
 * under Robolectric. It is a helper for the tests and the launcher, not part of the app: register
 * it with {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")}.
 *
 * <p>Every query is answered from the real files under external storage at that moment: the
 * files are walked, written into an in-memory SQLite table with MediaStore's column names, and the
 * caller's projection, selection, selection arguments and sort order run on it as given. Tables:
 * {@code external/file} (files and folders), {@code external/images/media},
 * {@code external/video/media}, {@code external/audio/media} (by MIME type), each also with an
 * {@code /<id>} row. As on a device, deleting a row deletes the file it stands for; Android/data and
 * Android/obb are not indexed.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String AUTHORITY = "media";

    private static final int MEDIA_TYPE_NONE = 0;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_AUDIO = 2;
    private static final int MEDIA_TYPE_VIDEO = 3;

    private static final String[] COLUMNS = {
            "_id", "_data", "_display_name", "title", "mime_type", "_size", "date_added",
            "date_modified", "datetaken", "duration", "bucket_id", "bucket_display_name",
            "media_type", "relative_path", "volume_name", "is_pending", "width", "height",
            "orientation", "artist", "album",
    };

    /** Extensions the media scanner types, as the platform's MIME table has them. */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {
                "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/x-ms-bmp", "wbmp", "image/vnd.wap.wbmp",
                "heic", "image/heic", "heif", "image/heif",
                "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "3g2", "video/3gpp2",
                "mkv", "video/x-matroska", "webm", "video/webm", "ts", "video/mp2ts",
                "avi", "video/avi", "mov", "video/quicktime", "mpeg", "video/mpeg", "mpg", "video/mpeg",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "wav", "audio/x-wav", "amr", "audio/amr",
                "awb", "audio/amr-wb", "ogg", "audio/ogg", "oga", "application/ogg", "aac", "audio/aac",
                "flac", "audio/flac", "mka", "audio/x-matroska", "mid", "audio/midi", "midi", "audio/midi",
                "imy", "audio/imelody",
                "pdf", "application/pdf", "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xls", "application/vnd.ms-excel",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "ppt", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "txt", "text/plain", "html", "text/html", "htm", "text/html",
                "apk", "application/vnd.android.package-archive",
                "zip", "application/zip", "rar", "application/rar", "7z", "application/x-7z-compressed",
        };
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    /** Ids stay the same for a path as long as this provider lives. */
    private final Map<String, Long> ids = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableFilter(uri);
        if (table == null) {
            return null;
        }
        SQLiteDatabase db = index();
        try {
            String where = table;
            if (selection != null && !selection.trim().isEmpty()) {
                where = "(" + table + ") AND (" + selection + ")";
            }
            Cursor result = db.query("files", projection == null ? COLUMNS : projection, where,
                    selectionArgs, null, null, sortOrder);
            try {
                return copy(result);
            } finally {
                result.close();
            }
        } finally {
            db.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor rows = query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (rows == null) {
            return 0;
        }
        int count = 0;
        try {
            while (rows.moveToNext()) {
                File file = new File(rows.getString(0));
                if (!file.isDirectory()) {
                    file.delete();
                }
                count++;
            }
        } finally {
            rows.close();
        }
        return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert adds nothing and returns null, unlike the platform's MediaStore, which adds a row
        // and returns the new item's content URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update changes nothing and reports 0 rows, whereas MediaStore writes the given values to
        // the matching rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        Cursor rows = query(uri, new String[]{"mime_type"}, null, null, null);
        if (rows == null) {
            return null;
        }
        try {
            return rows.moveToFirst() ? rows.getString(0) : null;
        } finally {
            rows.close();
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor rows = query(uri, new String[]{"_data"}, null, null, null);
        String path = null;
        if (rows != null) {
            try {
                if (rows.moveToFirst()) {
                    path = rows.getString(0);
                }
            } finally {
                rows.close();
            }
        }
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** The rows a content URI stands for, as an SQL condition; null for a URI this stand-in does not know. */
    private static String tableFilter(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        String filter;
        int idIndex;
        String kind = segments.get(1);
        if (kind.equals("file")) {
            filter = "1";
            idIndex = 2;
        } else if (segments.size() >= 3 && segments.get(2).equals("media")
                && (kind.equals("images") || kind.equals("video") || kind.equals("audio"))) {
            int type = kind.equals("images") ? MEDIA_TYPE_IMAGE : kind.equals("video") ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_AUDIO;
            filter = "media_type = " + type;
            idIndex = 3;
        } else {
            return null;
        }
        if (segments.size() > idIndex) {
            try {
                filter += " AND _id = " + Long.parseLong(segments.get(idIndex));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return filter;
    }

    /** A fresh in-memory table of every file and folder under external storage. */
    private synchronized SQLiteDatabase index() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT, media_type INTEGER,"
                + " relative_path TEXT, volume_name TEXT, is_pending INTEGER, width INTEGER, height INTEGER,"
                + " orientation INTEGER, artist TEXT, album TEXT)");
        File root = Environment.getExternalStorageDirectory();
        List<File> files = new ArrayList<>();
        collect(root, root, files);
        SQLiteStatement insert = db.compileStatement("INSERT INTO files VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        db.beginTransaction();
        try {
            for (File file : files) {
                bindRow(insert, root, file);
                insert.executeInsert();
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            insert.close();
        }
        return db;
    }

    private static void collect(File root, File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (dir.equals(root) && child.getName().equals("Android")) {
                // Android/data and Android/obb belong to apps and are not indexed.
                out.add(child);
                File[] androidChildren = child.listFiles();
                if (androidChildren != null) {
                    for (File androidChild : androidChildren) {
                        if (!androidChild.getName().equals("data") && !androidChild.getName().equals("obb")) {
                            out.add(androidChild);
                            if (androidChild.isDirectory()) {
                                collect(root, androidChild, out);
                            }
                        }
                    }
                }
                continue;
            }
            out.add(child);
            if (child.isDirectory()) {
                collect(root, child, out);
            }
        }
    }

    private void bindRow(SQLiteStatement insert, File root, File file) {
        String path = file.getAbsolutePath();
        Long id = ids.get(path);
        if (id == null) {
            id = nextId++;
            ids.put(path, id);
        }
        String name = file.getName();
        boolean directory = file.isDirectory();
        String mimeType = directory ? null : mimeType(name);
        int mediaType = mediaType(mimeType);
        long modifiedSeconds = file.lastModified() / 1000;
        File parent = file.getParentFile();
        String rootPath = root.getAbsolutePath();
        String parentPath = parent == null ? "" : parent.getAbsolutePath();
        String relativePath = parentPath.length() > rootPath.length() ? parentPath.substring(rootPath.length() + 1) + "/" : "";
        int dot = name.lastIndexOf('.');

        insert.bindLong(1, id);
        insert.bindString(2, path);
        insert.bindString(3, name);
        insert.bindString(4, dot > 0 && !directory ? name.substring(0, dot) : name);
        if (mimeType != null) {
            insert.bindString(5, mimeType);
        }
        insert.bindLong(6, directory ? 0 : file.length());
        // date_added repeats the file's modification time here, while MediaStore records when the
        // file was first indexed.
        insert.bindLong(7, modifiedSeconds);
        insert.bindLong(8, modifiedSeconds);
        insert.bindLong(9, file.lastModified());
        if (mediaType == MEDIA_TYPE_VIDEO || mediaType == MEDIA_TYPE_AUDIO) {
            insert.bindLong(10, duration(path));
        }
        if (parent != null) {
            insert.bindLong(11, parentPath.toLowerCase(Locale.ROOT).hashCode());
            insert.bindString(12, parent.getName());
        }
        insert.bindLong(13, mediaType);
        insert.bindString(14, relativePath);
        insert.bindString(15, "external_primary");
        insert.bindLong(16, 0);
        if (mediaType == MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            insert.bindLong(17, Math.max(bounds.outWidth, 0));
            insert.bindLong(18, Math.max(bounds.outHeight, 0));
            insert.bindLong(19, 0);
        }
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MIME_TYPES.get(extension);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    private static int mediaType(String mimeType) {
        if (mimeType == null) {
            return MEDIA_TYPE_NONE;
        }
        if (mimeType.startsWith("image/")) {
            return MEDIA_TYPE_IMAGE;
        }
        if (mimeType.startsWith("video/")) {
            return MEDIA_TYPE_VIDEO;
        }
        if (mimeType.startsWith("audio/") || mimeType.equals("application/ogg")) {
            return MEDIA_TYPE_AUDIO;
        }
        return MEDIA_TYPE_NONE;
    }

    /** The media's length in milliseconds, or 0 when it can't be read. */
    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing to free.
            }
        }
    }

    private static Cursor copy(Cursor source) {
        MatrixCursor copy = new MatrixCursor(source.getColumnNames(), source.getCount());
        int columns = source.getColumnCount();
        while (source.moveToNext()) {
            Object[] row = new Object[columns];
            for (int i = 0; i < columns; i++) {
                switch (source.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        row[i] = source.getLong(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        row[i] = source.getDouble(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        row[i] = source.getString(i);
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        row[i] = source.getBlob(i);
                        break;
                    default:
                        row[i] = null;
                        break;
                }
            }
            copy.addRow(row);
        }
        return copy;
    }
}
