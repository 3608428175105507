/*
 * Loads the document list for a DocumentFragment off the main thread, then hands the result to the
 * fragment's views. The fragment's viewType picks the set: 0 covers PDF, Word, Excel, PowerPoint
 * and plain text, 1 through 4 cover PDF, Word, Excel and PowerPoint alone, and 5 covers plain
 * text. Below API 24 the thread queries MediaStore itself, filtering out the recycle bin folder
 * and, per the fragment's settings, hidden paths and removable storage. It then submits one task
 * per row to an executor, all tasks sharing one result list, and waits for every task. From API 24
 * up it calls one of the fragment's own query methods instead. A final runnable on the UI thread
 * swaps the progress view for the list or the empty state, replaces the adapter's items and clears
 * the DocumentActivity.isLoading and actionsLocked flags, isLoading having been raised as run()
 * begins.
 */
package app.actions;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import tasks.ExecutorProvider;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * A one-shot Thread: the caller constructs it with the fragment and its activity and calls
 * start(), after which run() does all the work. The only state it shares with other code is the
 * fragment it reads from and writes to, and the static flags on DocumentActivity.
 */
public final class DocumentScanThread extends Thread {
    /**
     * Source of the view type, the settings and the query methods used from API 24 up, and owner
     * of the views and adapter updated at the end; every branch of run() reads and writes through
     * this one reference.
     */
    public final DocumentFragment fragment;
    /**
     * Held as a Context for getContentResolver(). The constructor only accepts a FragmentActivity,
     * which is why the casts back to FragmentActivity before the fragment's query methods hold.
     */
    public final Context activity;

    /**
     * Only stores the two references; no work starts until start() runs run() on the new thread.
     * The activity passed here is used for the content resolver, while the removable-storage
     * checks and the final UI post go through fragment.getActivity() instead.
     */
    public DocumentScanThread(DocumentFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Runs on the worker thread. Builds the list for the current viewType, waiting for every
     * per-row task before leaving a scan branch, and only then posts the UI update, since views
     * may only be changed on the main thread.
     */
    @Override
    public final void run() {
        // Raised before any scanning so other code reading this static flag sees a load in
        // progress; it is lowered only inside the UI runnable at the end of this method.
        DocumentActivity.isLoading = true;
        // Raw, empty list that stays the result when no branch assigns one, for instance for a
        // viewType outside 0 to 5, so the UI step then shows the empty state. Each scan branch
        // replaces it with a new list or with the list returned by the fragment's query.
        ArrayList files = new ArrayList();

        // All-documents view: the MIME clause below admits eight types across PDF, Word, Excel,
        // PowerPoint and plain text, and each row is classified into a numeric code before it is
        // handed to a FileEntryTask.
        if (fragment.viewType == 0) {
            // Build.VERSION_CODES.N is API 24; devices below it take the hand-built MediaStore
            // query, the rest use fragment.queryAllDocuments further down.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Directly scan documents for devices below API 24
                files = new ArrayList<>();
                // Bound into a NOT LIKE pattern as "%" + rmPath + "%" only on the branches that
                // exclude removable storage; when hasRemovable is false it is not used.
                String rmPath = StorageUtils.getRemovableStoragePath(fragment.getActivity());
                // When removable storage is present, whether rmPath is excluded further depends on
                // the API level and on the SD card tree setting read from fragment.settings.
                boolean hasRemovable = StorageUtils.hasRemovableStorage(fragment.getActivity());

                // The external Files table of MediaStore lists files of every kind, so the MIME
                // clause in the selection is what narrows the rows to documents.
                Uri uri = MediaStore.Files.getContentUri("external");
                // MIME_TYPE is projected here because the loop reads it to classify each row; the
                // single-type views leave it out of their projections because their task classes
                // take no type code.
                String[] projection = new String[] {
                        MediaStore.Files.FileColumns.MIME_TYPE,
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATA
                };
                // selection and selArgs are assigned on every path through the branches below,
                // which the compiler requires before the query uses them. Each "?" in selection is
                // bound, in order, to one entry of selArgs, and the two counts have to agree.
                String selection;
                String[] selArgs;

                // Exclude the recycle bin and, depending on settings, hidden files and removable storage
                if (fragment.settings.isShowHiddenFile()) {
                    // If user wants to show hidden files

                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                            "'application/pdf') OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/msword' OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document' OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/vnd.ms-excel' OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/vnd.ms-powerpoint' OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation' OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'text/plain')";
                    // With hidden files shown, the only path that excludes more than the recycle
                    // bin is removable storage present, below API 30, and the SD card tree setting
                    // equal to the literal "default". Every other path keeps the one-placeholder
                    // selection built above, with the recycle bin pattern alone.
                    if (hasRemovable) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)  {
                            // On API 30 and above the removable storage path is not excluded
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        } else if (fragment.settings.getSdCardTreePath().equals("default")) {
                            // Adds a second DATA NOT LIKE clause in front of the first, so two
                            // placeholders now precede the MIME group; the matching selArgs below
                            // lists the removable path first and the recycle bin second.
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/pdf') OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/msword' OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document' OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.ms-excel' OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.ms-powerpoint' OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation' OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'text/plain')";
                            // Example: with rmPath "/storage/sdcard1" the first pattern is
                            // "%/storage/sdcard1%", so any row whose DATA path contains that text
                            // anywhere is dropped. The trailing comma after the second entry is
                            // allowed in Java array initialisers and adds no third element.
                            selArgs = new String[] {
                                    "%" + rmPath + "%",
                                    "%" + RecycleBinState.recycleBinDir + "%",
                            };
                        } else {
                            // SD card tree set to anything other than "default": removable storage
                            // is not excluded here, so only the recycle bin pattern is bound to
                            // the single placeholder.
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        }
                    } else {
                        // No removable storage: the recycle bin pattern is the only exclusion,
                        // matching the one placeholder of the selection built above.
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                } else {
                    // user doesn't want to show hidden files
                    if (!hasRemovable) {
                        // Hidden files off and no removable storage: two DATA NOT LIKE clauses,
                        // one for the recycle bin folder and one for hidden paths.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/pdf') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/msword' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.ms-excel' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.ms-powerpoint' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'text/plain')";
                        // "%/.%" matches any path with a slash directly followed by a dot, that
                        // is, any file or folder name starting with a dot at any depth. Example:
                        // "/storage/emulated/0/Docs/.cache/a.pdf" contains "/." and is excluded,
                        // while "/storage/emulated/0/Docs/a.v2.pdf" has no "/." and is kept.
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On API 30 and above the removable storage path is not excluded
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/pdf') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/msword' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.ms-excel' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.ms-powerpoint' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'text/plain')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (!fragment.settings.getSdCardTreePath().equals("default")) {
                        // SD card tree set to a value other than "default": removable storage
                        // stays in the results, and only the recycle bin and hidden-path patterns
                        // apply, the same two placeholders as in the no-removable case.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/pdf') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/msword' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.ms-excel' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.ms-powerpoint' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'text/plain')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        // The one case with three placeholders: hidden files off, removable
                        // storage present, below API 30 and the tree setting equal to "default".
                        // The selArgs below follow the three clauses in order: removable path,
                        // recycle bin, hidden pattern. All three are NOT LIKE tests on DATA joined
                        // by AND, so a row survives only if it matches none of the patterns.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/pdf') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/msword' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.ms-excel' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.ms-powerpoint' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation' OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'text/plain')";
                        selArgs = new String[] {
                                "%" + rmPath + "%",
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
                // Runs the query synchronously on this worker thread with no sort order, so rows
                // come in the provider's default order. A null cursor skips the whole scan and
                // leaves files as the empty list created above.
                Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selArgs, null);
                if (cursor != null) {
                    // Column indexes are looked up once before the loop rather than per row. All
                    // five names were requested in the projection, so each lookup finds its
                    // column.
                    int mimeTypeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
                    int dateAddedColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
                    int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);

                    int dataColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                    // ExecutorProvider supplies the executor. Each row becomes one submitted task,
                    // and its Future is kept so the thread can wait for all of them before
                    // reporting.
                    ExecutorService executor = ExecutorProvider.newExecutor();
                    // Futures are collected in submission order, and the wait loop below walks
                    // them in that order, though the tasks themselves may finish in any order.
                    ArrayList<Future<?>> futures = new ArrayList<>();
                    // The cursor starts before the first row, so an empty result runs the body
                    // zero times and leaves futures empty.
                    while (cursor.moveToNext()) {
                        try {
                            // DATA holds the file path; it is passed to the task and is the same
                            // column the NOT LIKE patterns filtered on.
                            String data = cursor.getString(dataColumnIndex);
                            // SIZE is read with getDouble, so the task receives the byte count as
                            // a double.
                            double size = cursor.getDouble(sizeColumnIndex);
                            String mimeType = cursor.getString(mimeTypeColumnIndex);
                            long dateAdded = cursor.getLong(dateAddedColumnIndex);
                            long dateModified = cursor.getLong(dateModifiedColumnIndex);
                            // File type code handed to the task
                            int mime_type;
                            // Maps the MIME string to the numeric code the task receives: PDF 1,
                            // Word 2, Excel 3, PowerPoint 4, plain text 5, Android package archive
                            // 6, RAR 7, ZIP 8, listed audio types 9, listed image types 11, listed
                            // video types 12, and 15 for anything else. Matching is exact and
                            // case-sensitive. Example:
                            // "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
                            // fails the first two tests and matches the Excel test, giving 3. A
                            // null MIME type throws at the first equals, and the catch below skips
                            // that row.
                            if (mimeType.equals("application/pdf"))
                                mime_type = 1;
                            else if (mimeType.equals("application/msword") ||
                                    mimeType.equals(
                                            "application/vnd.openxmlformats-officedocument" +
                                                    ".wordprocessingml.document"))
                                mime_type = 2;
                            else if (mimeType.equals("application/vnd.ms-excel") ||
                                    mimeType.equals(
                                            "application/vnd.openxmlformats-officedocument" +
                                                    ".spreadsheetml.sheet"))
                                mime_type = 3;
                            else if (mimeType.equals("application/vnd.ms-powerpoint") ||
                                    mimeType.equals(
                                            "application/vnd.openxmlformats-officedocument" +
                                                    ".presentationml.presentation"))
                                mime_type = 4;
                            else if (mimeType.equals("text/plain"))
                                mime_type = 5;
                            else if (mimeType.equals("application/vnd.android.package-archive"))
                                mime_type = 6;
                            else if (mimeType.equals("application/vnd.rar") ||
                                    mimeType.equals("application/x-rar-compressed"))
                                mime_type = 7;
                            else if (mimeType.equals("application/zip") ||
                                    mimeType.equals("application/x-zip-compressed") ||
                                    mimeType.equals("multipart/x-zip"))
                                mime_type = 8;
                            else if (mimeType.equals("audio/mpeg") || mimeType.equals("audio/mp4") ||
                                    mimeType.equals("audio/x-wav") || mimeType.equals("audio/amr") ||
                                    mimeType.equals("audio/amr-wb") || mimeType.equals("audio/ogg") ||
                                    mimeType.equals("application/ogg") ||
                                    mimeType.equals("audio/aac") ||
                                    mimeType.equals("audio/aac-adts") ||
                                    mimeType.equals("audio/x-matroska") ||
                                    mimeType.equals("audio/midi") ||
                                    mimeType.equals("audio/sp-midi") ||
                                    mimeType.equals("audio/imelody"))
                                mime_type = 9;
                            else if (mimeType.equals("image/jpeg") || mimeType.equals("image/gif") ||
                                    mimeType.equals("image/png") ||
                                    mimeType.equals("image/x-ms-bmp") ||
                                    mimeType.equals("image/vnd.wap.wbmp") ||
                                    mimeType.equals("image/webp"))
                                mime_type = 11;
                            else if (mimeType.equals("video/mpeg") || mimeType.equals("video/mp4") ||
                                    mimeType.equals("video/3gpp") ||
                                    mimeType.equals("video/3gpp2") ||
                                    mimeType.equals("video/x-matroska") ||
                                    mimeType.equals("video/webm") ||
                                    mimeType.equals("video/mp2ts") ||
                                    mimeType.equals("video/avi"))
                                mime_type = 12;
                            else
                                mime_type = 15;
                            // Every task gets the same files list and the fragment, along with
                            // this row's path, code, dates and size. submit returns at once, so
                            // the loop only queues work, and whatever a task does with files
                            // happens on the executor's threads.
                            futures.add(executor.submit(new FileEntryTask(fragment, data, files, mime_type,
                                    dateAdded, dateModified, size)));
                        } catch (Exception e) {
                            // Any exception while reading or submitting one row is printed and the
                            // loop moves to the next row, so a bad row costs only itself.
                            e.printStackTrace();
                        }
                    }
                    // Closed once the loop ends. The tasks were given plain values read from the
                    // cursor rather than the cursor itself, so closing it here does not reach
                    // them.
                    cursor.close();
                    // shutdown stops the executor from accepting new tasks but lets those already
                    // submitted run to completion. It does not wait, which is what the Future loop
                    // below is for.
                    executor.shutdown();
                    // Prints the number of submitted tasks to standard output.
                    System.out.println("kljh: " + futures.size());
                    // Blocks until each task has finished, so files reaches the UI only after
                    // every task is done. An ExecutionException from one task is printed and the
                    // wait moves on to the next Future, so one failure does not stop the scan.
                    for (Future<?> future : futures) {
                        try {
                            future.get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // API 24 and up: the fragment's own query supplies the list, replacing the empty
                // one from the start of run(). The cast holds because the constructor takes a
                // FragmentActivity.
                files = fragment.queryAllDocuments((FragmentActivity) activity);
            }
        } else if (fragment.viewType == 1) {
            // PDF view: the same structure as viewType 0, with a MIME clause of 'application/pdf'
            // alone and an AddPdfEntryTask per row. No type code is computed because the selection
            // admits a single type.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Directly scan documents for devices below API 24
                files = new ArrayList<>();
                String rmPath = StorageUtils.getRemovableStoragePath(fragment.getActivity());
                boolean hasRemovable = StorageUtils.hasRemovableStorage(fragment.getActivity());

                Uri uri = MediaStore.Files.getContentUri("external");
                // MIME_TYPE is left out because the selection already pins it to PDF and the loop
                // never reads it; a selection may still filter on a column the projection omits.
                String[] projection = new String[] {
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATA
                };
                String selection;
                String[] selArgs;

                // Exclude the recycle bin and, depending on settings, hidden files and removable storage
                if (fragment.settings.isShowHiddenFile()) {
                    // If user wants to show hidden files

                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                            "'application/pdf')";
                    // Unlike the all-documents branch, the sub-branch for a tree setting other
                    // than "default" rebuilds the selection, though to the same one-placeholder
                    // text as above, so it still matches its single-entry selArgs.
                    if (hasRemovable) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On API 30 and above the removable storage path is not excluded
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        } else if (fragment.settings.getSdCardTreePath().equals("default")) {
                            // Two placeholders, removable path first and recycle bin second, in
                            // the same order as the selArgs below.
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/pdf')";
                            selArgs = new String[] {
                                    "%" + rmPath + "%",
                                    "%" + RecycleBinState.recycleBinDir + "%",
                            };
                        } else {
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/pdf')";
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        }
                    } else {
                        // No removable storage: the one-placeholder selection from above stays,
                        // bound to the recycle bin pattern.
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                } else {
                    // user doesn't want to show hidden files
                    if (!hasRemovable) {
                        // Hidden files off and no removable storage: the recycle bin pattern and
                        // the "%/.%" hidden-path pattern, two placeholders for the two entries of
                        // selArgs.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/pdf')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On API 30 and above the removable storage path is not excluded
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/pdf')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (!fragment.settings.getSdCardTreePath().equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/pdf')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        // Three exclusions, used only when hidden files are off, removable storage
                        // is present, the API is below 30 and the tree setting equals "default"; a
                        // PDF is listed only if its path matches none of the three patterns.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/pdf')";
                        selArgs = new String[] {
                                "%" + rmPath + "%",
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
                // As in the all-documents branch, a null cursor leaves files empty and the UI then
                // shows the empty state.
                Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selArgs, null);
                if (cursor != null) {
                    int dateAddedColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
                    int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                    int dataColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                    // Same fan-out as above: one task per row, with the futures kept for the wait
                    // below.
                    ExecutorService executor = ExecutorProvider.newExecutor();
                    ArrayList<Future<?>> futures = new ArrayList<>();

                    while (cursor.moveToNext()) {
                        try {
                            String data = cursor.getString(dataColumnIndex);
                            double size = cursor.getDouble(sizeColumnIndex);
                            long dateAdded = cursor.getLong(dateAddedColumnIndex);
                            long dateModified = cursor.getLong(dateModifiedColumnIndex);
                            // AddPdfEntryTask takes size first, then the two dates, the fragment,
                            // the path and the shared files list, a different argument order from
                            // FileEntryTask; keep that order when editing the call.
                            futures.add(executor.submit(
                                    new AddPdfEntryTask(size, dateAdded, dateModified, fragment, data, files)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The cursor is closed before waiting because each task already holds the
                    // values it needs.
                    cursor.close();
                    // shutdown followed by the Future loop is the same wait-for-all pattern as in
                    // the all-documents branch.
                    executor.shutdown();
                    System.out.println("kljh: " + futures.size());
                    for (Future<?> future : futures) {
                        try {
                            future.get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // API 24 and up: fragment.queryPdfFiles provides the list.
                files = fragment.queryPdfFiles((FragmentActivity) activity);
            }
        } else if (fragment.viewType == 2) {
            // Word view: the MIME group admits 'application/msword' and the wordprocessingml type,
            // and each row goes to an AddWordEntryTask.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Directly scan documents for devices below API 24
                files = new ArrayList<>();
                String rmPath = StorageUtils.getRemovableStoragePath(fragment.getActivity());
                boolean hasRemovable = StorageUtils.hasRemovableStorage(fragment.getActivity());

                Uri uri = MediaStore.Files.getContentUri("external");
                // Same four-column projection as the PDF view; the two-type MIME filter lives only
                // in the selection.
                String[] projection = new String[] {
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATA
                };
                String selection;
                String[] selArgs;

                // Exclude the recycle bin and, depending on settings, hidden files and removable storage
                if (fragment.settings.isShowHiddenFile()) {
                    // If user wants to show hidden files

                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                            "'application/msword') OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";
                    // The placeholder arrangements below mirror the PDF view case for case,
                    // differing only in the MIME group.
                    if (hasRemovable) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On API 30 and above the removable storage path is not excluded
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        } else if (fragment.settings.getSdCardTreePath().equals("default")) {
                            // The parentheses keep the OR inside the MIME group, so each DATA
                            // exclusion applies to both Word types. Without them AND would bind
                            // tighter than OR, and rows of the second MIME type would bypass the
                            // NOT LIKE tests.
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/msword') OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";
                            selArgs = new String[] {
                                    "%" + rmPath + "%",
                                    "%" + RecycleBinState.recycleBinDir + "%",
                            };
                        } else {
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/msword') OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        }
                    } else {
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                } else {
                    // user doesn't want to show hidden files
                    if (!hasRemovable) {
                        // Hidden files off and no removable storage: two exclusions, recycle bin
                        // then hidden paths.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/msword') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On API 30 and above the removable storage path is not excluded
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/msword') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (!fragment.settings.getSdCardTreePath().equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/msword') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        // Three exclusions in the order removable path, recycle bin, hidden paths,
                        // matching the selArgs below.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/msword') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.wordprocessingml.document')";
                        selArgs = new String[] {
                                "%" + rmPath + "%",
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
                // A null cursor skips the scan and leaves files as the empty list.
                Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selArgs, null);
                if (cursor != null) {
                    int dateAddedColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
                    int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                    int dataColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                    // One task per row again, with the futures kept so the wait below covers all
                    // of them.
                    ExecutorService executor = ExecutorProvider.newExecutor();
                    ArrayList<Future<?>> futures = new ArrayList<>();

                    while (cursor.moveToNext()) {
                        try {
                            String data = cursor.getString(dataColumnIndex);
                            double size = cursor.getDouble(sizeColumnIndex);
                            long dateAdded = cursor.getLong(dateAddedColumnIndex);
                            long dateModified = cursor.getLong(dateModifiedColumnIndex);
                            // AddWordEntryTask takes the same argument order as AddPdfEntryTask:
                            // size, dates, fragment, path, shared list.
                            futures.add(executor.submit(
                                    new AddWordEntryTask(size, dateAdded, dateModified, fragment, data, files)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                    executor.shutdown();
                    System.out.println("kljh: " + futures.size());
                    for (Future<?> future : futures) {
                        try {
                            future.get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // API 24 and up: fragment.queryWordFiles provides the list.
                files = fragment.queryWordFiles((FragmentActivity) activity);
            }
        } else if (fragment.viewType == 3) {
            // Excel view: the MIME group admits 'application/vnd.ms-excel' and the spreadsheetml
            // type, with a ScanFileTask per row. The filtering branches follow the same pattern as
            // the Word view.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Directly scan documents for devices below API 24
                files = new ArrayList<>();
                String rmPath = StorageUtils.getRemovableStoragePath(fragment.getActivity());
                boolean hasRemovable = StorageUtils.hasRemovableStorage(fragment.getActivity());

                Uri uri = MediaStore.Files.getContentUri("external");
                String[] projection = new String[] {
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATA
                };
                String selection;
                String[] selArgs;

                // Exclude the recycle bin and, depending on settings, hidden files and removable storage
                if (fragment.settings.isShowHiddenFile()) {
                    // If user wants to show hidden files

                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                            "'application/vnd.ms-excel') OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                    // With hidden files shown, only removable storage below API 30 with the tree
                    // setting equal to "default" adds the removable-path exclusion; the other
                    // paths keep one placeholder.
                    if (hasRemovable) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On API 30 and above the removable storage path is not excluded
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        } else if (fragment.settings.getSdCardTreePath().equals("default")) {
                            // Removable path and recycle bin patterns, two placeholders in that
                            // order.
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/vnd.ms-excel') OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                            selArgs = new String[] {
                                    "%" + rmPath + "%",
                                    "%" + RecycleBinState.recycleBinDir + "%",
                            };
                        } else {
                            // Same one-placeholder text as the initial selection, paired with the
                            // recycle bin pattern alone.
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/vnd.ms-excel') OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        }
                    } else {
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                } else {
                    // user doesn't want to show hidden files
                    if (!hasRemovable) {
                        // Hidden files off and no removable storage: recycle bin and hidden-path
                        // patterns.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/vnd.ms-excel') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On API 30 and above the removable storage path is not excluded
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/vnd.ms-excel') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (!fragment.settings.getSdCardTreePath().equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/vnd.ms-excel') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        // Three exclusions in the order removable path, recycle bin, hidden paths;
                        // the grouped MIME test keeps all three applying to both spreadsheet
                        // types.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/vnd.ms-excel') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.spreadsheetml.sheet')";
                        selArgs = new String[] {
                                "%" + rmPath + "%",
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
                // A null cursor leaves files empty, so the UI shows the empty state.
                Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selArgs, null);
                if (cursor != null) {
                    int dateAddedColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
                    int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                    int dataColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                    ExecutorService executor = ExecutorProvider.newExecutor();
                    ArrayList<Future<?>> futures = new ArrayList<>();

                    while (cursor.moveToNext()) {
                        try {
                            String data = cursor.getString(dataColumnIndex);
                            double size = cursor.getDouble(sizeColumnIndex);
                            long dateAdded = cursor.getLong(dateAddedColumnIndex);
                            long dateModified = cursor.getLong(dateModifiedColumnIndex);
                            // ScanFileTask receives size, dates, fragment, path and the shared
                            // list in the same order as the PDF and Word tasks.
                            futures.add(executor.submit(
                                    new ScanFileTask(size, dateAdded, dateModified, fragment, data, files)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                    executor.shutdown();
                    System.out.println("kljh: " + futures.size());
                    for (Future<?> future : futures) {
                        try {
                            future.get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // API 24 and up: fragment.queryExcelFiles provides the list.
                files = fragment.queryExcelFiles((FragmentActivity) activity);
            }
        } else if (fragment.viewType == 4) {
            // PowerPoint view: the MIME group admits 'application/vnd.ms-powerpoint' and the
            // presentationml type, with an AddFileItem per row.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Directly scan documents for devices below API 24
                files = new ArrayList<>();
                String rmPath = StorageUtils.getRemovableStoragePath(fragment.getActivity());
                boolean hasRemovable = StorageUtils.hasRemovableStorage(fragment.getActivity());

                Uri uri = MediaStore.Files.getContentUri("external");
                // Same four columns as the other single-type views; no MIME column is read back.
                String[] projection = new String[] {
                        MediaStore.Files.FileColumns.DATE_ADDED,
                        MediaStore.Files.FileColumns.DATE_MODIFIED,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATA
                };
                String selection;
                String[] selArgs;

                // Exclude the recycle bin and, depending on settings, hidden files and removable storage
                if (fragment.settings.isShowHiddenFile()) {
                    // If user wants to show hidden files

                    selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                            "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                            "'application/vnd.ms-powerpoint') OR " +
                            MediaStore.Files.FileColumns.MIME_TYPE +
                            " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                    // Same branching as the other views: removable storage is excluded only below
                    // API 30 when the tree setting equals "default".
                    if (hasRemovable) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On API 30 and above the removable storage path is not excluded
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        } else if (fragment.settings.getSdCardTreePath().equals("default")) {
                            // Removable path and recycle bin, two placeholders in that order.
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/vnd.ms-powerpoint') OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                            selArgs = new String[] {
                                    "%" + rmPath + "%",
                                    "%" + RecycleBinState.recycleBinDir + "%",
                            };
                        } else {
                            // One placeholder, recycle bin only, since removable storage is kept
                            // on this path.
                            selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                    "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                    "'application/vnd.ms-powerpoint') OR " +
                                    MediaStore.Files.FileColumns.MIME_TYPE +
                                    " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                            selArgs = new String[] {
                                    "%" + RecycleBinState.recycleBinDir + "%"
                            };
                        }
                    } else {
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%"
                        };
                    }
                } else {
                    // user doesn't want to show hidden files
                    if (!hasRemovable) {
                        // Hidden files off and no removable storage: recycle bin and hidden-path
                        // exclusions.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/vnd.ms-powerpoint') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // On API 30 and above the removable storage path is not excluded
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/vnd.ms-powerpoint') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else if (!fragment.settings.getSdCardTreePath().equals("default")) {
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/vnd.ms-powerpoint') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                        selArgs = new String[] {
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    } else {
                        // Three exclusions, removable path, recycle bin and hidden paths, bound in
                        // that order by the selArgs below.
                        selection = MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                MediaStore.Files.FileColumns.DATA + " NOT LIKE ? AND " +
                                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " IN (" +
                                "'application/vnd.ms-powerpoint') OR " +
                                MediaStore.Files.FileColumns.MIME_TYPE +
                                " LIKE 'application/vnd.openxmlformats-officedocument.presentationml.presentation')";
                        selArgs = new String[] {
                                "%" + rmPath + "%",
                                "%" + RecycleBinState.recycleBinDir + "%",
                                "%/.%"
                        };
                    }
                }
                // A null cursor skips the scan and the empty list reaches the UI.
                Cursor cursor = activity.getContentResolver().query(uri, projection, selection, selArgs, null);
                if (cursor != null) {
                    int dateAddedColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED);
                    int dateModifiedColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
                    int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
                    int dataColumnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                    ExecutorService executor = ExecutorProvider.newExecutor();
                    ArrayList<Future<?>> futures = new ArrayList<>();

                    while (cursor.moveToNext()) {
                        try {
                            String data = cursor.getString(dataColumnIndex);
                            double size = cursor.getDouble(sizeColumnIndex);
                            long dateAdded = cursor.getLong(dateAddedColumnIndex);
                            long dateModified = cursor.getLong(dateModifiedColumnIndex);
                            // AddFileItem takes size, dates, fragment, path and the shared list,
                            // the same order as the other single-type tasks.
                            futures.add(executor.submit(
                                    new AddFileItem(size, dateAdded, dateModified, fragment, data, files)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cursor.close();
                    executor.shutdown();
                    System.out.println("kljh: " + futures.size());
                    for (Future<?> future : futures) {
                        try {
                            future.get();
                        } catch (InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // API 24 and up: fragment.queryPptFiles provides the list.
                files = fragment.queryPptFiles((FragmentActivity) activity);
            }
        } else if (fragment.viewType == 5) {
            // Text view: no hand-built query here. The fragment supplies the list on both sides of
            // API 24, through queryTextFiles below it and queryPlainTextFiles from it up.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                files = fragment.queryTextFiles((FragmentActivity) activity);
            else files = fragment.queryPlainTextFiles((FragmentActivity) activity);
        }

        // The fragment may have no activity by the time the scan ends, for example once it is
        // detached. Then no UI work is posted, and isLoading and actionsLocked keep their values,
        // since they are reset only inside the runnable.
        if (fragment.getActivity() != null) {
            // files is reassigned in the branches above, so it is not effectively final and cannot
            // be captured by the anonymous Runnable; the UI code reads this final copy instead.
            ArrayList finalFiles = files;
            // Views belong to the main thread, so every view and adapter change is posted there
            // rather than made from this worker.
            fragment.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The progress view is hidden on both outcomes, before the choice between the
                    // list and the empty state.
                    fragment.loadingProgress.setVisibility(View.GONE);
                    // An empty result, including one from a null cursor or an unmatched viewType,
                    // hides the list and shows the empty state; any entry shows the list instead.
                    if (finalFiles.isEmpty()) {
                        fragment.recyclerView.setVisibility(View.GONE);
                        fragment.emptyStateLayout.setVisibility(View.VISIBLE);
                    } else {
                        fragment.recyclerView.setVisibility(View.VISIBLE);
                        fragment.emptyStateLayout.setVisibility(View.GONE);
                    }
                    // The adapter is given the list on both branches, empty or not.
                    fragment.adapter.replaceItems(finalFiles);
                    // Both flags are lowered last, after the views and adapter have been updated,
                    // so anything gated on them sees the new list in place.
                    DocumentActivity.isLoading = false;
                    DocumentActivity.actionsLocked = false;
                }
            });
        }
    }
}
