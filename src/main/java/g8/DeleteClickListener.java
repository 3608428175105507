/*
 * The dialog's Delete button either sends the selected albums' images to the recycle bin or hands
 * them to permanent deletion, then closes the dialog. The bin path counts the selection on a
 * worker thread and sets the progress maximum. It then moves files album by album, removing each
 * album from the adapter on the UI thread as it goes. A last UI step leaves selection or search
 * mode, updates the empty view, and dismisses the progress dialog one second later.
 */
package g8;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import app.model.AlbumItem;
import app.model.FileItem2;
import app.util.StringConcat;
import fileexplorer.files.filemanager.tool.ImageAlbumActivity;
import fileexplorer.files.filemanager.tool.R;

/**
 * Delete button of ImageAlbumActivity's delete dialog: the selected folders' images go to the
 * recycle bin (setting on, nothing on the SD card, "delete for good" not ticked) or are deleted for
 * good through deleteSelectedFolders.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final ImageAlbumActivity activity;
    public final boolean onSdCard;
    /**
     * A one-element array, so the dialog's checkbox can change it after construction; its value is
     * read at click time.
     */
    public final boolean[] deleteForGood;
    public final AlertDialog dialog;

    public DeleteClickListener(ImageAlbumActivity activity, boolean onSdCard, boolean[] deleteForGood, AlertDialog dialog) {
        this.activity = activity;
        this.onSdCard = onSdCard;
        this.deleteForGood = deleteForGood;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The bin is used only when all three hold. An SD-card selection or a ticked box always
        // deletes permanently.
        if (activity.preferenceStore.isKeepDeletedFiles() && !onSdCard && !deleteForGood[0]) {
            moveSelectedToBin();
        } else {
            activity.deleteSelectedFolders();
        }
        // The dialog closes at once, while the bin work goes on in the background.
        dialog.dismiss();
    }

    private void moveSelectedToBin() {
        // The counter is reset before the progress dialog appears, so it starts at 0.
        activity.deletedCount = 0;
        activity.showDeleteProgressDialog(activity.getString(R.string.deleting_folders));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Outside selection mode the thread returns before it sets deleting or touches any
                // list.
                if (!activity.adapter.selectionMode) {
                    return;
                }
                activity.deleting = true;
                // The list used is the one on screen, so only visible selected albums are counted
                // and moved.
                final java.util.ArrayList<AlbumItem> list = activity.adapter.filtered != null ? activity.adapter.filtered : activity.adapter.items;
                int selected = 0;
                for (AlbumItem album : list) {
                    if (album.selected) {
                        selected++;
                    }
                }
                // Zero selected gives a maximum of 0, and the percentage then computes 0/0, which
                // the int cast turns into 0.
                final int max = selected;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.deleteProgressBar.setMax(max);
                        showProgress();
                    }
                });
                for (int i = list.size() - 1; i >= 0; i--) {
                    final AlbumItem album = list.get(i);
                    if (album.selected) {
                        // Each file in the album is moved before the album is removed from the
                        // adapter.
                        for (int j = album.files.size() - 1; j >= 0; j--) {
                            FileItem2 file = album.files.get(j);
                            ImageAlbumActivity.moveToHiddenFolder(activity, file, new File(file.filePath));
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The album is removed from both lists so that the filtered and
                                // the full view stay in step.
                                activity.adapter.items.remove(album);
                                if (activity.adapter.filtered != null) {
                                    activity.adapter.filtered.remove(album);
                                }
                                activity.adapter.notifyDataSetChanged();
                                // The counter changes only on the UI thread, in step with the
                                // progress bar.
                                activity.deletedCount++;
                                showProgress();
                            }
                        });
                    }
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An active search is closed through exitSearchMode; otherwise only
                        // selection mode is left.
                        if (activity.adapter.active) {
                            activity.exitSearchMode();
                        } else {
                            activity.exitSelectionMode();
                        }
                        activity.noRecordLayout.setVisibility(activity.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                        if (activity.progressDialog != null) {
                            // The dialog is captured so that the delayed step closes this one. If
                            // a newer dialog has replaced the field by then, the field and the
                            // counter are left alone.
                            final AlertDialog shownDialog = activity.progressDialog;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shownDialog.dismiss();
                                    if (activity.progressDialog != shownDialog) {
                                        return;
                                    }
                                    activity.progressDialog = null;
                                    activity.deletedCount = 0;
                                }
                            }, 1000);
                        }
                        // deleting is cleared at once, before the delayed dismiss runs.
                        activity.deleting = false;
                    }
                });
            }
        }).start();
    }

    private void showProgress() {
        activity.deleteProgressBar.setProgress(activity.deletedCount);
        // For example, 3 of 8 albums done shows "3/8" and 37%, because 3/8 is 0.375, times 100 is
        // 37.5, truncated to 37.
        StringConcat.appendMaxAndShow(activity.deleteProgressBar, new StringBuilder().append(activity.deletedCount).append("/"), activity.totalText);
        StringConcat.setProgressText((int) ((activity.deletedCount / (float) activity.deleteProgressBar.getMax()) * 100), "%", activity.percentText);
    }
}
