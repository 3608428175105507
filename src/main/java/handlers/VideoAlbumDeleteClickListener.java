/*
 * Confirms a delete from VideoAlbumActivity's dialog and chooses between moving to the bin and
 * deleting outright. moveSelectedToBin resets the counter and shows the progress dialog. A worker
 * thread then counts the checked albums for the bar's maximum and moves each album's files. It
 * posts one UI step per album to drop that album from the lists and advance progress. A final UI
 * step leaves search or selection mode, updates the empty layout, and closes the progress dialog a
 * second later.
 */
package handlers;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.model.AlbumItem;
import app.model.FileItem2;
import app.util.StringConcat;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.VideoAlbumActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Delete button of VideoAlbumActivity's delete dialog: the selected folders' videos go to the
 * recycle bin (setting on, nothing on the SD card, "delete for good" not ticked) or are deleted for
 * good through deleteSelectedFolders (twin of ImageAlbumActivity's).
 */
public final class VideoAlbumDeleteClickListener implements View.OnClickListener {
    public final VideoAlbumActivity activity;
    public final boolean onSdCard;
    /**
     * A one-element array read at click time, so a value changed after this listener was built
     * still counts.
     */
    public final boolean[] deleteForGood;
    public final AlertDialog dialog;

    public VideoAlbumDeleteClickListener(VideoAlbumActivity activity, boolean onSdCard, boolean[] deleteForGood, AlertDialog dialog) {
        this.activity = activity;
        this.onSdCard = onSdCard;
        this.deleteForGood = deleteForGood;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (activity.preferences.isKeepDeletedFiles() && !onSdCard && !deleteForGood[0]) {
            moveSelectedToBin();
        } else {
            activity.deleteSelectedFolders();
        }
        // The confirm dialog closes right away, while the bin move goes on in its own thread.
        dialog.dismiss();
    }

    private void moveSelectedToBin() {
        activity.deletedCount = 0;
        activity.showDeleteProgress(activity.getString(R.string.deleting_folders));
        new Thread(() -> {
            // If selection mode has already ended, the thread stops here without moving anything.
            if (!activity.adapter.selectionMode) {
                return;
            }
            activity.isDeleting = true;
            // During a search the filtered list is walked, so only albums in the current results
            // are considered.
            final ArrayList<AlbumItem> list = activity.adapter.filtered != null ? activity.adapter.filtered : activity.adapter.items;
            int selected = 0;
            for (AlbumItem album : list) {
                if (album.selected) {
                    selected++;
                }
            }
            // Copied into a final local so the UI lambda can capture it. The bar's maximum is the
            // number of checked albums, not files.
            final int max = selected;
            activity.runOnUiThread(() -> {
                activity.deleteProgressBar.setMax(max);
                showProgress();
            });
            // Albums and their files are visited from last to first.
            for (int i = list.size() - 1; i >= 0; i--) {
                final AlbumItem album = list.get(i);
                if (album.selected) {
                    for (int j = album.files.size() - 1; j >= 0; j--) {
                        FileItem2 file = album.files.get(j);
                        // Each video is moved separately; the album row is removed only after all
                        // of its files were handled.
                        VideoAlbumActivity.moveToHiddenFolder(activity, file, new File(file.filePath));
                    }
                    // Posted once per album, so the bar advances one step per album regardless of
                    // how many videos it held.
                    activity.runOnUiThread(() -> {
                        activity.adapter.items.remove(album);
                        if (activity.adapter.filtered != null) {
                            activity.adapter.filtered.remove(album);
                        }
                        activity.adapter.notifyDataSetChanged();
                        activity.deletedCount++;
                        showProgress();
                    });
                }
            }
            activity.runOnUiThread(() -> {
                // adapter.active decides whether search mode or plain selection mode is exited.
                if (activity.adapter.active) {
                    activity.exitSearchMode();
                } else {
                    activity.exitSelectMode();
                }
                activity.noRecordLayout.setVisibility(activity.adapter.items.size() == 0 ? View.VISIBLE : View.GONE);
                if (activity.deleteProgressDialog != null) {
                    // The one-second delay keeps the final count visible before the dialog closes
                    // and the counter resets.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        activity.deleteProgressDialog.dismiss();
                        activity.deleteProgressDialog = null;
                        activity.deletedCount = 0;
                    }, 1000);
                }
                // Cleared at once, before the delayed close of the progress dialog.
                activity.isDeleting = false;
            });
        }).start();
    }

    private void showProgress() {
        activity.deleteProgressBar.setProgress(activity.deletedCount);
        // Shows "count/max" and a truncated percentage. For example, 2 of 3 albums moved gives
        // "2/3" and 66%, since 2/3*100 = 66.67 is cut to 66.
        StringConcat.appendMaxAndShow(activity.deleteProgressBar, new StringBuilder().append(activity.deletedCount).append("/"), activity.totalTextView);
        StringConcat.setProgressText((int) ((activity.deletedCount / (float) activity.deleteProgressBar.getMax()) * 100), "%", activity.percentTextView);
    }
}
