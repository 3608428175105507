/*
 * Does the list scanning and database lookups for three screen actions, then hands the visible
 * step to the UI thread with runOnUiThread. It prepares the image screen's popup menu for
 * PopupMenuSetupRunnable, gathers checked recent-file paths for RecentMoveLauncher, and builds a
 * multi-file share intent. The image and recent cases end in return, so only the share code runs
 * after the switch.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.widget.PopupMenu;

import app.actions.FileBrowserFragment;
import app.share.ShareIntentHelper;
import app.files.RecentAdapter;
import app.models.FileItem;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.RecentActivity;

import java.util.ArrayList;

/**
 * Runs one of several jobs chosen by kind. target and argument are cast to the types that job
 * expects, so a mismatched pair throws ClassCastException. Any kind other than 0 and 1 falls through
 * to the share code after the switch.
 */
public final class MultiTaskRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public MultiTaskRunnable2(Object target, int i, Object argument) {
        this.kind = i;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Collects the selected images and prepares the popup menu titles
                ImageActivity imageActivity = (ImageActivity)this.target;
                PopupMenu popupMenu = (PopupMenu)argument;
                // Both flags stay set until PopupMenuSetupRunnable clears them after showing the
                // menu, which keeps other actions out in the meantime.
                imageActivity.isProcessing = true;
                imageActivity.isActionLocked = true;
                // A new list on each run, so an earlier selection never carries over.
                imageActivity.selectedItems = new ArrayList<>();
                SpannableString spannableAll = new SpannableString(imageActivity.getString(2131952211));
                SpannableString spannableDelete = new SpannableString(imageActivity.getString(2131951815));
                SpannableString spannableFavourite;
                boolean isSingle;
                boolean isPath = false;
                // For a single selection, the favourite title is one of two strings, chosen by
                // whether that file already has a favourite row.
                if (imageActivity.adapter.isSingleSelected()) {
                    imageActivity.selectedItems.add(imageActivity.adapter.items.get(imageActivity.adapter.getSelectedPosition()));
                    if (imageActivity.database.favFileDao().getByPath(imageActivity.adapter.items.get(imageActivity.adapter.getSelectedPosition()).filePath) != null) {
                        spannableFavourite = new SpannableString(imageActivity.getString(2131952207));
                    } else {
                        spannableFavourite = new SpannableString(imageActivity.getString(2131951644));
                    }
                    isSingle = true;
                } else {
                    // With a filter active, i is a position in filteredItems; mapToSourceIndex
                    // turns it into an index in items, so selectedItems holds the backing entries.
                    if (imageActivity.adapter.filteredItems != null) {
                        for (int i = 0; i < imageActivity.adapter.getItemCount(); i++) {
                            if (imageActivity.adapter.filteredItems.get(i).isFileChecked) {
                                int sourceIndex = imageActivity.adapter.mapToSourceIndex(i);
                                imageActivity.selectedItems.add(imageActivity.adapter.items.get(sourceIndex));
                                // isPath becomes true as soon as any checked file lacks a
                                // favourite row; the menu uses it to choose the favourite title.
                                if (imageActivity.database.favFileDao().getByPath(imageActivity.adapter.items.get(sourceIndex).filePath) == null)
                                    isPath = true;
                            }
                        }
                    } else {
                        for (int i = 0; i < imageActivity.adapter.getItemCount(); i++) {
                            if (imageActivity.adapter.items.get(i).isFileChecked) {
                                imageActivity.selectedItems.add(imageActivity.adapter.items.get(i));
                                if (imageActivity.database.favFileDao().getByPath(imageActivity.adapter.items.get(i).filePath) == null)
                                    isPath = true;
                            }
                        }
                    }
                    // For several items no favourite title is built here; PopupMenuSetupRunnable
                    // builds one from isPath instead.
                    spannableFavourite = null;
                    isSingle = false;
                }

                // isSingle is passed as the constructor's allSelected argument.
                imageActivity.runOnUiThread(new PopupMenuSetupRunnable(imageActivity, isSingle, popupMenu, spannableAll, spannableFavourite, spannableDelete, isPath));
                return;
            case 1:
                RecentActivity recentActivity = (RecentActivity)this.target;
                Intent intent = (Intent)argument;
                recentActivity.getClass();
                // The shared static list is replaced with an empty one on every run, even when
                // selection mode is off.
                RecycleBinState.selectedPaths = new ArrayList<>();
                ArrayList paths = new ArrayList<>();
                RecentAdapter recentAdapter = recentActivity.adapter;
                // Outside selection mode nothing is posted and isLoading is left unchanged.
                if (recentAdapter.isSelectionMode) {
                    recentActivity.isLoading = true;
                    // The filtered list, when present, is scanned in place of items, so only
                    // checked entries that are visible are moved.
                    if (recentAdapter.filteredItems != null) {
                        for (int index = 0; index < recentActivity.adapter.filteredItems.size(); index++) {
                            FileItem fileItem = recentActivity.adapter.filteredItems.get(index);
                            if (fileItem.isFileChecked) {
                                paths.add(fileItem.filePath);
                            }
                        }
                    } else {
                        for (int index = 0; index < recentActivity.adapter.items.size(); index++) {
                            FileItem fileItem = recentActivity.adapter.items.get(index);
                            if (fileItem.isFileChecked) {
                                paths.add(fileItem.filePath);
                            }
                        }
                    }
                    // paths may be empty when nothing is selected; RecentMoveLauncher still receives it.
                    recentActivity.runOnUiThread(new RecentMoveLauncher(recentActivity, paths, intent));
                }
                return;
            // Cases 2 to 4 were library code (an ad SDK and a media library) merged into this
            // class; they are left out.
        }

        // Shares the given URIs with other apps
        FileBrowserFragment fragment = (FileBrowserFragment) this.target;
        ArrayList<Uri> uris = (ArrayList<Uri>) this.argument;
        fragment.getClass();
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // The wildcard type admits any app that takes multiple streams, and the read grant
            // lets that app open the content URIs.
            shareIntent.setType("*/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra("android.intent.extra.STREAM", uris);
            shareIntent.putExtra("android.intent.extra.SUBJECT", fragment.getString(2131951929));
            // requireActivity throws IllegalStateException when the fragment is detached; the
            // catch below handles that like any other failure.
            ShareIntentHelper.start(fragment.requireActivity(), shareIntent);
            // Success clears only actionInProgress, while a failure clears taskRunning as well.
            ApkActivityNew.actionInProgress = false;
        } catch (Exception exception) {
            ApkActivityNew.actionInProgress = false;
            ApkActivityNew.taskRunning = false;
            exception.printStackTrace();
        }
    }
}
