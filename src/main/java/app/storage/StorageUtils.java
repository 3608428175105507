package app.storage;

import kotlinsupport.NullChecks;

import work.TaskKey;
import work.TaskSpec;

import textutil.DismissDialogListener;

import android.app.Activity;
import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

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
import java.io.File;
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

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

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

    public static boolean hasRemovableStorage(Activity activity) {
        File[] externalDirs = activity.getExternalFilesDirs(null);
        for (File file : externalDirs) {
            if (file != null) {
                if (Environment.isExternalStorageRemovable(file)) {
                    return true; // Removable storage exists
                }
            }
        }
        return false; // No removable storage
    }

    public static final TaskKey convertToLocal(TaskSpec spec) {
        NullChecks.requireParameter(spec, "<this>");
        return new TaskKey(spec.id, spec.revision);
    }

    public static long getExternalAvailableBytes() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            return availableBlocks * blockSize;
        }
        return 0;
    }

    public static long getRemovableAvailableBytes(Activity activity) {
        long availableBytes = 0;

        if (hasRemovableStorage(activity)) {
            String pth = "";
            File[] externalDirs = activity.getExternalFilesDirs(null);
            for (File file : externalDirs) {
                if (Environment.isExternalStorageRemovable(file)) {
                    pth = file.getPath().split("/Android")[0];
                }

                System.out.println("Pathh = " + pth);
            }

            StatFs stat = new StatFs(pth);
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableBytes = availableBlocks * blockSize;
        }

        return availableBytes;
    }

    public static String formatRemovableAvailable(Activity activity) {
        double size = getRemovableAvailableBytes(activity);
        String suffix = " B";
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        double roundedSize = Math.round(size * 100) / 100.0;
        return roundedSize + suffix;
    }

    public static String formatExternalAvailable() {
        double size = getExternalAvailableBytes();
        String suffix = " B";
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        double roundedSize = Math.round(size * 100) / 100.0;
        return roundedSize + suffix;
    }

    public static String formatExternalStorageSummary() {
        long total = getExternalTotalBytes();
        long available = getExternalAvailableBytes();

        String totalSuffix = " B";
        String availableSuffix = " B";

        double totalSize = total;
        double availableSize = available;

        if (totalSize >= 1024) {
            totalSuffix = " KB";
            totalSize /= 1024;
            if (totalSize >= 1024) {
                totalSuffix = " MB";
                totalSize /= 1024;
                if (totalSize >= 1024) {
                    totalSuffix = " GB";
                    totalSize /= 1024;
                }
            }
        }
        if (availableSize >= 1024) {
            availableSuffix = " KB";
            availableSize /= 1024;
            if (availableSize >= 1024) {
                availableSuffix = " MB";
                availableSize /= 1024;
                if (availableSize >= 1024) {
                    availableSuffix = " GB";
                    availableSize /= 1024;
                }
            }
        }

        double roundedTotal = Math.round(totalSize * 100) / 100.0;
        double roundedAvail = Math.round(availableSize * 100) / 100.0;

        return roundedAvail + availableSuffix + " of " + roundedTotal + totalSuffix + " Available";
    }

    public static String formatRemovableStorageSummary(Activity activity) {
        long total = getRemovableTotalBytes(activity);
        long available = getRemovableAvailableBytes(activity);

        String totalSuffix = " B";
        String availableSuffix = " B";

        double totalSize = total;
        double availableSize = available;

        if (totalSize >= 1024) {
            totalSuffix = " KB";
            totalSize /= 1024;
            if (totalSize >= 1024) {
                totalSuffix = " MB";
                totalSize /= 1024;
                if (totalSize >= 1024) {
                    totalSuffix = " GB";
                    totalSize /= 1024;
                }
            }
        }
        if (availableSize >= 1024) {
            availableSuffix = " KB";
            availableSize /= 1024;
            if (availableSize >= 1024) {
                availableSuffix = " MB";
                availableSize /= 1024;
                if (availableSize >= 1024) {
                    availableSuffix = " GB";
                    availableSize /= 1024;
                }
            }
        }

        double roundedTotal = Math.round(totalSize * 100) / 100.0;
        double roundedAvail = Math.round(availableSize * 100) / 100.0;

        return roundedAvail + availableSuffix + " of " + roundedTotal + totalSuffix + " Available";
    }

    public static String getRemovableStoragePath(Context context) {
        String removableStoragePath = "";
        File[] externalDirs = context.getExternalFilesDirs(null);
        File[] files = context.getExternalFilesDirs(null);
        for (File file : files) {
            if (file != null) {
                if (Environment.isExternalStorageRemovable(file)) {
                    String pth = "";
                    for (File file1 : externalDirs) {
                        if (Environment.isExternalStorageRemovable(file1)) {
                            pth = file1.getPath().split("/Android")[0];
                            System.out.println("BAQ: " + pth);
                        }
                    }
                    return pth;
                }
            }
        }
        return removableStoragePath;
    }

    public static long getExternalTotalBytes() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;
        }
        return 0;
    }

    public static long getRemovableTotalBytes(Activity activity) {
        long totalBytes = 0;
        if (hasRemovableStorage(activity)) {
            String pth = "";
            File[] externalDirs = activity.getExternalFilesDirs(null);
            for (File file : externalDirs) {
                if (Environment.isExternalStorageRemovable(file)) {
                    pth = file.getPath().split("/Android")[0];
                }

                System.out.println("Pathh = " + pth);
            }

            StatFs stat = new StatFs(pth);
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            totalBytes = totalBlocks * blockSize;
        }

        return totalBytes;
    }

    public static String formatRemovableTotal(Activity activity) {
        double size = getRemovableTotalBytes(activity);
        String suffix = " B";
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        double roundedSize = Math.round(size * 100) / 100.0;
        return roundedSize + suffix;
    }

    public static String formatExternalTotal() {
        double size = getExternalTotalBytes();
        String suffix = " B";
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        double roundedSize = Math.round(size * 100) / 100.0;
        return roundedSize + suffix;
    }

    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != InputType.TYPE_NULL;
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
