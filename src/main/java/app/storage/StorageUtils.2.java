package app.storage;

import kotlinsupport.NullChecks;

import work.TaskKey;
import work.TaskSpec;

import textutil.DismissDialogListener;

import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.s_2;

import com.google.android.gms.internal.play_billing.t_2;

import bytes.BufferFiles;

import collections.GrowableList;

import collectionutil.ListOps;

import encoding.ActionController;
import encoding.EncodeOptions;
import encoding.EncodingMode;

import extras.Extension;

import gif.AnimatedDrawable;

import java.io.Closeable;
import java.io.IOException;
import java.util.ListIterator;

import kotlinx.coroutines.F_2;

import lang.ToggleCheckListener2;
import lang.UnitValue;

import resource.ResourceHandle;

import roomdb.Database;

import sqlite.SqlDatabase;

import sqlquery.Query;

public final class StorageUtils implements ActionController, Extension {
    public static StorageUtils instance;

    public static final void dropFtsSyncTriggers(SqlDatabase db) {
        GrowableList triggerNames = new GrowableList<>();
        Closeable closeable = (Closeable) db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
            Cursor cursor = (Cursor) closeable;
            while (cursor.moveToNext()) {
                triggerNames.add(cursor.getString(0));
            }
            UnitValue result = UnitValue.INSTANCE;
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                F_2.c(closeable, th);
            }
        }
        F_2.c(closeable, null);
        ListIterator listIterator = ListOps.build(triggerNames).listIterator(0);
        while (listIterator.hasNext()) {
            String tableName = (String) listIterator.next();
            NullChecks.requireValue(tableName, "triggerName");
            if (DismissDialogListener.startsWith(tableName, "room_fts_content_sync_")) {
                db.execSQL("DROP TRIGGER IF EXISTS ".concat(tableName));
            }
        }
    }

    public static final TaskKey convertToLocal(TaskSpec spec) {
        NullChecks.requireParameter(spec, "<this>");
        return new TaskKey(spec.id, spec.revision);
    }

    public static final Cursor queryCompat(Database db, Query query, boolean z) {
        NullChecks.requireParameter(db, "db");
        Cursor cursor = db.query(query, null);
        if (!z || !(cursor instanceof AbstractWindowedCursor)) {
            return cursor;
        }
        AbstractWindowedCursor abstractWindowedCursor = (AbstractWindowedCursor) cursor;
        int count = abstractWindowedCursor.getCount();
        int numRows = abstractWindowedCursor.hasWindow() ? abstractWindowedCursor.getWindow().getNumRows() : count;
        // Copy the rows into memory when the window does not hold the whole result
        if (Build.VERSION.SDK_INT < 23 || numRows < count) {
            NullChecks.requireParameter(cursor, "c");
            MatrixCursor matrixCursor;
            try {
                matrixCursor = new MatrixCursor(cursor.getColumnNames(), cursor.getCount());
                while (cursor.moveToNext()) {
                    Object[] row = new Object[cursor.getColumnCount()];
                    int columnCount = cursor.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        int type = cursor.getType(i);
                        if (type == 0) {
                            row[i] = null;
                        } else if (type == 1) {
                            row[i] = Long.valueOf(cursor.getLong(i));
                        } else if (type == 2) {
                            row[i] = Double.valueOf(cursor.getDouble(i));
                        } else if (type == 3) {
                            row[i] = cursor.getString(i);
                        } else if (type != 4) {
                            throw new IllegalStateException();
                        } else {
                            row[i] = cursor.getBlob(i);
                        }
                    }
                    matrixCursor.addRow(row);
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    F_2.c(cursor, th);
                }
            }
            F_2.c(cursor, null);
            return matrixCursor;
        } else {
            return cursor;
        }
    }

    public static final void setViewLifecycleOwner(View view, androidx.lifecycle.s_2 owner) {
        NullChecks.requireParameter(view, "<this>");
        view.setTag(taskedit.notificationtracker.R.id.view_tree_lifecycle_owner, owner);
    }

    public static final ToggleCheckListener2 newPair(String first, String second) {
        return new ToggleCheckListener2<>(first, second);
    }

    public static String escapeString(t_2 bytes) {
        StringBuilder builder = new StringBuilder(bytes.f());
        for (int i = 0; i < bytes.f(); i++) {
            int b = bytes.a(i);
            switch (b) {
                case '\"':
                    builder.append("\\\"");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\\':
                    builder.append("\\\\");
                    break;
                case '\u0007':
                    builder.append("\\a");
                    break;
                case '\b':
                    builder.append("\\b");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\u000b':
                    builder.append("\\v");
                    break;
                case '\f':
                    builder.append("\\f");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                default:
                    // Non-printable bytes become three-digit octal escapes
                    if (b < 32 || b > 126) {
                        builder.append('\\');
                        builder.append((char) (((b >>> 6) & 3) + 48));
                        builder.append((char) (((b >>> 3) & 7) + 48));
                        b = (b & 7) + 48;
                    }
                    builder.append((char) b);
                    break;
            }
        }
        return builder.toString();
    }

    @Override
    public EncodingMode getEncodeStrategy(EncodeOptions options) {
        return EncodingMode.SOURCE;
    }

    @Override
    public boolean encode(Object obj, File file, EncodeOptions options) {
        AnimatedDrawable gifDrawable = (AnimatedDrawable) ((ResourceHandle) obj).get();
        try {
            BufferFiles.writeToFile(gifDrawable.state.frameLoader.decoder.getData().asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }
}
