/*
 * Closes the dialog and decides on the UI thread whether the file goes to the bin. A background
 * thread then moves or deletes the file and updates the favourites table and the media store.
 * Results go back through runOnUiThread, because views belong to the main thread.
 */
package app.handlers;

import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.Random;

import app.model.FileItem2;
import app.settings.RecycleBinState;
import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.R;

/**
 * OK of the viewer's delete dialog: the current image goes to the recycle bin (setting on, not on
 * removable storage, "delete for good" not ticked) or is deleted for good; a progress dialog shows
 * the step, then the page is taken out.
 */
public final class ViewerActionClickListener implements View.OnClickListener {
    public final ImageViewerActivity viewer;
    public final boolean onRemovableStorage;
    public final boolean[] deleteForGood;
    public final AlertDialog dialog;

    public ViewerActionClickListener(ImageViewerActivity viewer, boolean onRemovableStorage, boolean[] deleteForGood, AlertDialog dialog) {
        this.viewer = viewer;
        this.onRemovableStorage = onRemovableStorage;
        this.deleteForGood = deleteForGood;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // Read before the thread starts, so the page shown at the click is the one deleted.
        final FileItem2 item = viewer.current(viewer.viewPager.getCurrentItem());
        // The setting and deleteForGood[0] are read only once here; later changes do not affect
        // this deletion.
        final boolean toBin = viewer.prefs.isKeepDeletedFiles() && !onRemovableStorage && !deleteForGood[0];
        viewer.showProgressDialog(viewer.getString(R.string.deleting_msg));
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(item.filePath);
                ManagerDataBase database = ManagerDataBase.getInstance(viewer);
                FileItem2 record = database.favFileDao().getByPath(item.filePath);
                if (toBin) {
                    Random random = new Random();
                    // Three random numbers are joined as decimal text, and each part has four
                    // digits, so draws of 0, 0 and 0 give 392121342821.
                    String dirName = "" + (3921 + random.nextInt(3000)) + (2134 + random.nextInt(1000)) + (2821 + random.nextInt(2000));
                    // Keeps the original parent path under that folder, so /a/b/name goes to
                    // recycleBinDir + dirName + /a/b/name.
                    File target = new File(RecycleBinState.recycleBinDir + dirName + file.getParent(), file.getName());
                    // Both the folder creation and the rename must report success; otherwise the
                    // file stays where it is.
                    if (target.getParentFile().mkdirs() && file.renameTo(target)) {
                        if (record != null) {
                            database.favFileDao().delete(record);
                        }
                        item.deleteId = dirName;
                        item.isFileFav = false;
                        item.deleteTime = System.currentTimeMillis();
                        // The viewer's item is stored, not the old row, now marked with the bin
                        // folder name and the time of deletion.
                        database.favFileDao().insertAll(item);
                    } else {
                        // On failure only the pending dialog closes; the return skips the
                        // media-store and page updates.
                        viewer.runOnUiThread(() -> {
                            if (viewer.pendingAction != null) {
                                viewer.pendingAction.dismiss();
                                viewer.pendingAction = null;
                            }
                        });
                        return;
                    }
                } else {
                    if (file.exists()) {
                        file.delete();
                    }
                    if (record != null) {
                        database.favFileDao().delete(record);
                    }
                }
                // Drops the media-store row whose _data path matches; this runs in both branches.
                viewer.getContentResolver().delete(MediaStore.Files.getContentUri("external"), "_data=?", new String[]{file.getAbsolutePath()});
                viewer.runOnUiThread(new ProgressOrAdRunnable(viewer, 0));
                viewer.runOnUiThread(new ActionRunnable(viewer, 2, file));
            }
        }).start();
    }
}
