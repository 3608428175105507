/*
 * Builds the APK list for the fragment and shows it. Below API 24 it queries MediaStore's external
 * files table for the APK mime type with NOT LIKE path filters, hands each row to an
 * ItemLoaderTask on an executor and waits for all of them; from API 24 on it asks
 * owner.queryMediaFiles instead. Either way the finished list is posted to the UI thread, which
 * swaps it into the adapter, toggles the list and empty views, and clears both ApkActivityNew
 * flags. The activity passed in supplies the content resolver and the UI thread.
 */
package app.actions;

import app.util.StringConcat;
import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.model.FileItem2;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.util.PathUtils;
import tasks.ExecutorProvider;
import fileexplorer.files.filemanager.tool.ApkActivityNew;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Loads APK entries off the UI thread, then posts the result to the fragment's list.
 * ApkActivityNew.taskRunning stays true from the start of run() until the final UI-thread step
 * clears it.
 */
public final class ApkScanThread extends Thread {

    public final FileBrowserFragment owner;
    public final Activity activity;

    public ApkScanThread(FileBrowserFragment owner, FragmentActivity pActivity) {
        this.owner = owner;
        this.activity = pActivity;
    }

    @Override
    public final void run() {
        // Set on this worker thread before any query, so the flag is already true while the list
        // is being built.
        ApkActivityNew.taskRunning = true;
        ArrayList<FileItem2> list = new ArrayList<>();
        // Below API 24 the query is built here; otherwise the fragment's own queryMediaFiles
        // supplies the whole list.
        if (Build.VERSION.SDK_INT < 24) {
            list = new ArrayList<>();
            String storagePath = StorageUtils.getRemovableStoragePath(owner.getActivity() != null ? owner.getActivity() : null);
            boolean hasStorage = StorageUtils.hasRemovableStorage(owner.getActivity() != null ? owner.getActivity() : null);
            Uri contentUri = MediaStore.Files.getContentUri("external");
            // Only these four columns are read below, each through getColumnIndexOrThrow, so a
            // provider lacking one throws IllegalArgumentException.
            String[] projection = {"date_added", "date_modified", "_size", "_data"};
            String[] selectionArgs;
            String selection;
            // Builds NOT LIKE filters: excluded path always, storage path on "default", hidden paths unless shown
            if (owner.prefs.isShowHiddenFile()) {
                if (hasStorage) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"), RecycleBinState.recycleBinDir, "%")};
                        selection = "_data NOT LIKE ? AND mime_type IN ('application/vnd.android.package-archive')";
                    } else if (owner.prefs.getSdCardTreePath().equals("default")) {
                        selectionArgs = new String[]{PathUtils.concat("%", storagePath, "%"),
                                StringConcat.concat(new StringBuilder("%"), RecycleBinState.recycleBinDir, "%")};
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND mime_type IN ('application/vnd.android.package-archive')";
                    } else {
                        selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"), RecycleBinState.recycleBinDir, "%")};
                        selection = "_data NOT LIKE ? AND mime_type IN ('application/vnd.android.package-archive')";
                    }
                } else {
                    selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"), RecycleBinState.recycleBinDir, "%")};
                    selection = "_data NOT LIKE ? AND mime_type IN ('application/vnd.android.package-archive')";
                }
            } else if (hasStorage) {
                if (Build.VERSION.SDK_INT >= 30) {
                    selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"), RecycleBinState.recycleBinDir, "%"), "%/.%"};
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND mime_type IN ('application/vnd.android.package-archive')";
                } else if (owner.prefs.getSdCardTreePath().equals("default")) {
                    // Example: hidden files not shown, removable storage present, tree path
                    // "default": three arguments, so a path under the storage path, under the
                    // recycle-bin directory, or with any segment starting with a dot, such as
                    // /x/.cache/a.apk, is left out.
                    selectionArgs = new String[]{PathUtils.concat("%", storagePath, "%"),
                            StringConcat.concat(new StringBuilder("%"), RecycleBinState.recycleBinDir, "%"), "%/.%"};
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? AND mime_type IN ('application/vnd.android.package-archive')";
                } else {
                    selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"), RecycleBinState.recycleBinDir, "%"), "%/.%"};
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND mime_type IN ('application/vnd.android.package-archive')";
                }
            } else {
                selectionArgs = new String[]{StringConcat.concat(new StringBuilder("%"), RecycleBinState.recycleBinDir, "%"), "%/.%"};
                selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND mime_type IN ('application/vnd.android.package-archive')";
            }
            // A null sort order leaves row order to the provider. A null cursor skips loading, so
            // the UI receives an empty list and shows the empty view.
            Cursor cursor = activity.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                int dateAddedIndex = cursor.getColumnIndexOrThrow("date_added");
                int dateModifiedIndex = cursor.getColumnIndexOrThrow("date_modified");
                int sizeIndex = cursor.getColumnIndexOrThrow("_size");
                int dataIndex = cursor.getColumnIndexOrThrow("_data");
                ExecutorService service = ExecutorProvider.newExecutor();
                ArrayList<Future<?>> futures = new ArrayList<>();
                // Each row becomes one ItemLoaderTask that adds to the shared list. A row that throws
                // while being read is logged and skipped, and the rest still load.
                while (cursor.moveToNext()) {
                    try {
                        // Row values are copied into locals before submit, so the tasks never
                        // touch the cursor and it can be closed while they still run.
                        String path = cursor.getString(dataIndex);
                        double size = cursor.getDouble(sizeIndex);
                        long dateAdded = cursor.getLong(dateAddedIndex);
                        long dateModified = cursor.getLong(dateModifiedIndex);
                        futures.add(service.submit(new ItemLoaderTask(size, dateAdded, dateModified, owner, path, list)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cursor.close();
                // shutdown refuses new submissions but lets every queued task finish.
                service.shutdown();
                System.out.println("kljh: " + futures.size());
                // Waiting on every future ensures all tasks are done before the list goes to the
                // UI; a failed task is printed and the wait goes on for the rest.
                for (Future<?> future : futures) {
                    try {
                        future.get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            list = owner.queryMediaFiles((FragmentActivity) activity);
        }
        // Final copy so the anonymous UI runnable can capture the list.
        final ArrayList<FileItem2> result = list;
        activity.runOnUiThread(new Runnable() {

            @Override
            public final void run() {
                owner.progressBar.setVisibility(View.GONE);
                owner.adapter.replaceItems(result);
                // Checks the adapter's items after replaceItems, not result itself.
                if (owner.adapter.items.size() == 0) {
                    owner.recyclerView.setVisibility(View.GONE);
                    owner.emptyView.setVisibility(View.VISIBLE);
                } else {
                    owner.recyclerView.setVisibility(View.VISIBLE);
                    owner.emptyView.setVisibility(View.GONE);
                }
                // Within this class both flags are cleared only here, on the UI thread, after the
                // new items are in the adapter.
                ApkActivityNew.taskRunning = false;
                ApkActivityNew.actionInProgress = false;
            }
        });
    }
}
