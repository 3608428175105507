/*
 * Carries out one of four follow-up actions on the screen object held in target, using arg as its
 * input, and picks the action by kind. Kind 1 adds or removes favourite rows for a ZipActivity's
 * file list, keeps the adapter flags in step with the database and posts a UI refresh. Kind 4
 * refills a video albums fragment's adapter and toggles its list and empty views. Kind 5 gathers
 * the checked video paths and posts a copy task with the given intent, while any other kind fills
 * a storage browser fragment's list. Kind 4 and the default branch clear busy flags once their
 * views are updated.
 */
package app.tasks2;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import app.handlers.FavouriteChangeUiRunnable;

import app.files.FileListAdapter;

import app.actions.AlbumLoaderTask;
import app.actions.StorageBrowserFragment;
import app.actions.VideoAlbumsFragment;
import app.actions.VideosFragment;

import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import fileexplorer.files.filemanager.tool.ZipActivity;

import app.model.AlbumItem;
import app.model.FileItem2;

import java.util.ArrayList;

// Runs one of several callbacks, chosen by kind, on the target with the given argument.
public final class DispatchRunnable implements Runnable {

    /**
     * kind picks the branch in run(): 1 ZipActivity favourites, 4 video albums filled, 5 videos
     * copy; any other value falls to the default branch (SD-card list filled), so target and arg
     * must then be the types that branch casts to.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public DispatchRunnable(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Object obj1 = arg;
        Object obj = target;
        switch (this.kind) {
            case 1:
                final ZipActivity zipActivity = (ZipActivity) obj;
                // The lock is raised first and is not cleared in this branch.
                zipActivity.isActionLocked = true;
                boolean isAll = false;
                // Add versus remove depends on an exact match between the menu title and the
                // add-to-favourites title. Any other title takes the remove path.
                if (((MenuItem)obj1).getTitle().toString().equals(zipActivity.getString(R.string.add_to_favorites))) {
                    // isAll is true only on the add path and is handed to
                    // FavouriteChangeUiRunnable, so the refresh gets true for an add and false for
                    // a remove.
                    isAll = true;
                    for (int i = 0; i < zipActivity.fileList.size(); i++) {
                        // Only paths with no favourite row yet are inserted, so a stored path is
                        // not inserted twice. The inner loop stops at the first adapter item with
                        // the same path, and a path with no matching adapter item is skipped
                        // without any insert.
                        if (zipActivity.database.favFileDao().getByPath(zipActivity.fileList.get(i).filePath) == null) {
                            for (int j = 0; j < zipActivity.adapter.getItemCount(); j++) {
                                if (zipActivity.adapter.items.get(j).filePath.equals(zipActivity.fileList.get(i).filePath)) {
                                    // The adapter's own item is flagged and then stored, so the
                                    // in-memory flag and the database row agree.
                                    FileItem2 fileItem = zipActivity.adapter.items.get(j);
                                    fileItem.isFileFav = true;
                                    zipActivity.database.favFileDao().insertAll(fileItem);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < zipActivity.fileList.size(); i++) {
                        // The remove path mirrors the add path: only paths that have a row are
                        // touched, the first adapter item with that path is unflagged, and the row
                        // is fetched again by path and deleted.
                        if (zipActivity.database.favFileDao().getByPath(zipActivity.fileList.get(i).filePath) != null) {
                            for (int j = 0; j < zipActivity.adapter.getItemCount(); j++) {
                                if (zipActivity.adapter.items.get(j).filePath.equals(zipActivity.fileList.get(i).filePath)) {
                                    zipActivity.adapter.items.get(j).isFileFav = false;
                                    zipActivity.database.favFileDao().delete(zipActivity.database.favFileDao().getByPath(zipActivity.fileList.get(i).filePath));
                                    break;
                                }
                            }
                        }
                    }
                }
                // The database work above runs on the calling thread; only the UI refresh is
                // posted to the UI thread.
                zipActivity.runOnUiThread(new FavouriteChangeUiRunnable(1, zipActivity, isAll));
                return;
            case 4:
                // Here target is an AlbumLoaderTask rather than the fragment, which is reached
                // through its fragment field; arg is the loaded album list.
                final VideoAlbumsFragment videoAlbumsFragment = ((AlbumLoaderTask)obj).fragment;
                videoAlbumsFragment.loadingBar.setVisibility(View.GONE);
                FileListAdapter fileListAdapter = videoAlbumsFragment.adapter;
                ArrayList<AlbumItem> newVideos = (ArrayList<AlbumItem>)obj1;
                // The list is cleared and refilled, not merged, then sorted. Example: 0 albums
                // loaded hides the RecyclerView and shows the empty layout, while 3 albums do the
                // reverse.
                fileListAdapter.items.clear();
                fileListAdapter.items.addAll(newVideos);
                fileListAdapter.sortItems();
                if (videoAlbumsFragment.adapter.items.size()==0) {
                    videoAlbumsFragment.recyclerView.setVisibility(View.GONE);
                    videoAlbumsFragment.emptyLayout.setVisibility(View.VISIBLE);
                }
                else {
                    videoAlbumsFragment.recyclerView.setVisibility(View.VISIBLE);
                    videoAlbumsFragment.emptyLayout.setVisibility(View.GONE);
                }

                // These static flags are cleared only after the views have been updated.
                VideosActivityNew.isLoading = false;
                VideosActivityNew.isMenuBusy = false;
                return;
            case 5:
                final VideosFragment videoListFragment = (VideosFragment)obj;
                // selectedPaths is replaced with an empty list every time this branch runs, even
                // when selection mode is off and nothing is collected.
                RecycleBinState.selectedPaths = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                if (videoListFragment.adapter.selectionMode) {
                    // isLoading is raised before collecting and is not cleared in this branch.
                    VideosActivityNew.isLoading = true;
                    // When filteredItems is set, only its checked entries are collected, in list
                    // order; items is read only when filteredItems is null.
                    if (videoListFragment.adapter.filteredItems != null) {
                        for (int i = 0; i < videoListFragment.adapter.filteredItems.size(); i++) {
                            FileItem2 fileObj = videoListFragment.adapter.filteredItems.get(i);
                            if (fileObj.isFileChecked) {
                                paths.add(fileObj.filePath);
                            }
                        }
                    } else {
                        for (int i = 0; i < videoListFragment.adapter.items.size(); i++) {
                            FileItem2 fileObj = videoListFragment.adapter.items.get(i);
                            if (fileObj.isFileChecked) {
                                paths.add(fileObj.filePath);
                            }
                        }
                    }
                    final Intent intent = (Intent) obj1;
                    // When getActivity() returns null, the collected paths and the intent are dropped
                    // and nothing is posted.
                    if (videoListFragment.getActivity() != null) {
                        videoListFragment.getActivity().runOnUiThread(new VideoCopyTargetTask(videoListFragment, paths, intent));
                    }
                    return;
                }
                return;
            default:
                final StorageBrowserFragment storageBrowserFragment = (StorageBrowserFragment) obj;
                storageBrowserFragment.loadingBar.setVisibility(View.GONE);
                // In this branch arg is the new file list, which replaces the adapter's contents;
                // the empty text then shows only if the resulting list has zero items.
                storageBrowserFragment.fileAdapter.replaceItems((ArrayList<FileItem2>)obj1);
                if (storageBrowserFragment.fileAdapter.items.size()==0) {
                    storageBrowserFragment.emptyText.setVisibility(View.VISIBLE);
                } else {
                    storageBrowserFragment.emptyText.setVisibility(View.GONE);
                }
        // The host activity is cast to SdCardActivity; a detached fragment gives null, and then
        // only the clearing of loadTask is skipped.
        final SdCardActivity sdCardActivity = (SdCardActivity)storageBrowserFragment.getActivity();
        if (sdCardActivity != null) {
            sdCardActivity.loadTask = null;
        }
        // isBusy is cleared last, after the list, the empty text and any attached activity's
        // loadTask have been updated.
        storageBrowserFragment.isBusy = false;
        return;
        }
    }
}
