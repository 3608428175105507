/*
 * Carries a target object and an integer kind, and when run performs the action for that kind;
 * kinds without a case do nothing. The video and document cases share one pattern. Each raises
 * static busy flags on its activity class, scans the adapter's list for a checked item on
 * removable storage, and counts the checked items. It then hands the count and flag to a task run
 * on the UI thread. The image viewer case does a one-item version of the same storage test, and
 * every case reads and writes fields of target directly.
 */
package app.installation;

import android.content.Context;
import android.widget.Toast;

import app.actions.DocumentFragment;
import app.actions.ResetDocumentFlagTask;
import app.actions.VideosFragment;
import app.files.ImagePagerAdapter;
import app.handlers.SelectionStateTask;
import app.handlers.ViewerInfoDialogTask;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.DocumentActivity;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.MusicActivity;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * Runs one of several unrelated actions on target, picked by kind. target must have the type that
 * kind's case casts to, or a ClassCastException follows: 3 FavouriteActivity toast, 4 image
 * viewer storage check, 5 MusicActivity dialog dismiss, 9 videos and 10 documents delete check.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the case in run; values other than 3, 4, 5, 9 and 10 match no case, so run returns
     * without doing anything.
     */
    public final int kind;
    /**
     * Object acted upon; run casts it according to kind, and nothing checks at construction that
     * its type matches.
     */
    public final Object target;

    /**
     * Arguments come target first and kind second, the reverse of the field order.
     */
    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
       switch (this.kind) {
            case 3: {
                Context context = (FavouriteActivity) target;
                // Uses the application context for the toast, with duration 0, which is
                // Toast.LENGTH_SHORT.
                Toast.makeText(context.getApplicationContext(), context.getString(2131951913), 0).show();
                return;
            }
            case 4: {
                ImageViewerActivity imageViewerActivity = (ImageViewerActivity) target;
                // The result ends true only if removable storage exists and the file on the
                // current page has a path containing that storage's path; e.g. storage path
                // /storage/ABCD with current file /storage/ABCD/a.jpg gives true, while
                // /sdcard/a.jpg gives false.
                boolean hasRemovableStorage = true;
                // The flag is set before the storage test and is not cleared in this method.
                imageViewerActivity.isCheckingFile = true;
                if (!StorageUtils.hasRemovableStorage(imageViewerActivity)) {
                    hasRemovableStorage = false;
                } else {
                    String removableStoragePath = StorageUtils.getRemovableStoragePath(imageViewerActivity);
                    ImagePagerAdapter imagePagerAdapter = imageViewerActivity.pagerAdapter;
                    // items takes precedence and fallbackItems is read only when items is null;
                    // either list is indexed by the pager's current position, which must lie
                    // within it.
                    if (imagePagerAdapter.items != null) {
                        if (!imagePagerAdapter.items.get(imageViewerActivity.viewPager.getCurrentItem()).filePath.contains(removableStoragePath)) {
                            hasRemovableStorage = false;
                        }
                    } else {
                        if (!imagePagerAdapter.fallbackItems.get(imageViewerActivity.viewPager.getCurrentItem()).filePath.contains(removableStoragePath)) {
                            hasRemovableStorage = false;
                        }
                    }
                }
                // runOnUiThread runs the dialog task at once when already on the UI thread, and
                // otherwise posts it there.
                imageViewerActivity.runOnUiThread(new ViewerInfoDialogTask(imageViewerActivity, hasRemovableStorage));
                return;
            }
            case 5: {
                MusicActivity musicActivity = (MusicActivity) target;
                // loadingBar must be non-null here; the case clears it, so it applies once per bar
                // shown.
                musicActivity.loadingBar.dismiss();
                musicActivity.loadingBar = null;
                // loadingState goes back to 0 together with the cleared bar.
                musicActivity.loadingState = 0;
                return;
            }
            case 9: {
                VideosFragment videoListFragment = (VideosFragment) target;
                // Both static flags are set true here and are not cleared anywhere in this case.
                VideosActivityNew.isLoading = true;
                VideosActivityNew.isMenuBusy = true;
                boolean hasRemovableStorage2 = false;
                // Storage checks use getActivity() when it is non-null and the fragment's activity field
                // otherwise.
                if (StorageUtils.hasRemovableStorage((videoListFragment.getActivity() != null) ? videoListFragment.getActivity() : videoListFragment.activity)) {
                    String removableStoragePath2 = StorageUtils.getRemovableStoragePath((videoListFragment.getActivity() != null) ? videoListFragment.getActivity() : videoListFragment.activity);
                    // filteredItems is used whenever it is non-null, even if empty, with items as
                    // the fallback; the count below makes the same choice, so scan and count cover
                    // one list.
                    if (videoListFragment.adapter.filteredItems != null) {
                        int index = 0;
                        while (true) {
                            if (index >= videoListFragment.adapter.filteredItems.size()) {
                                break;
                            }
                            // The scan stops at the first item that is both checked and under the
                            // storage path; e.g. checked /storage/X/v.mp4 and /sdcard/w.mp4 with
                            // storage path /storage/X set the flag on the first item.
                            if (videoListFragment.adapter.filteredItems.get(index).isFileChecked && videoListFragment.adapter.filteredItems.get(index).filePath.contains(removableStoragePath2)) {
                                hasRemovableStorage2 = true;
                                break;
                            }
                            index++;
                        }
                    } else {
                        int index = 0;
                        while (true) {
                            if (index >= videoListFragment.adapter.items.size()) {
                                break;
                            }
                            if (videoListFragment.adapter.items.get(index).isFileChecked && videoListFragment.adapter.items.get(index).filePath.contains(removableStoragePath2)) {
                                hasRemovableStorage2 = true;
                                break;
                            }
                            index++;
                        }
                    }
                }
                // Counts every checked item regardless of storage; three checked out of five gives
                // 3.
                int selectedCount = 0;
                int position = 0;
                if (videoListFragment.adapter.filteredItems != null) {
                    while (position < videoListFragment.adapter.filteredItems.size()) {
                        if (videoListFragment.adapter.filteredItems.get(position).isFileChecked) {
                            selectedCount++;
                        }
                        position++;
                    }
                } else {
                    while (position < videoListFragment.adapter.items.size()) {
                        if (videoListFragment.adapter.items.get(position).isFileChecked) {
                            selectedCount++;
                        }
                        position++;
                    }
                }
                // Nothing is posted when getActivity() is null.
                if (videoListFragment.getActivity() != null) {
                    // The last argument 1 is passed to SelectionStateTask as given.
                    videoListFragment.getActivity().runOnUiThread(new SelectionStateTask(videoListFragment, selectedCount, hasRemovableStorage2, 1));
                    return;
                }
                return;
            }
            case 10: {
                DocumentFragment documentFragment = (DocumentFragment) target;
                // Same static flag pattern as the video case, applied to DocumentActivity.
                DocumentActivity.isLoading = true;
                DocumentActivity.actionsLocked = true;
                boolean hasRemovableStorage3 = false;
                // Unlike the video case, getActivity() is passed with no fallback to another context.
                if (StorageUtils.hasRemovableStorage(documentFragment.getActivity())) {
                    String removableStoragePath3 = StorageUtils.getRemovableStoragePath(documentFragment.getActivity());
                    if (documentFragment.adapter.filteredItems != null) {
                        int index = 0;
                        while (true) {
                            if (index >= documentFragment.adapter.filteredItems.size()) {
                                break;
                            }
                            // As in the video case, the loop stops at the first checked item whose
                            // path contains the storage path.
                            if (documentFragment.adapter.filteredItems.get(index).isFileChecked && documentFragment.adapter.filteredItems.get(index).filePath.contains(removableStoragePath3)) {
                                hasRemovableStorage3 = true;
                                break;
                            }
                            index++;
                        }
                    } else {
                        int index = 0;
                        while (true) {
                            if (index >= documentFragment.adapter.items.size()) {
                                break;
                            }
                            if (documentFragment.adapter.items.get(index).isFileChecked && documentFragment.adapter.items.get(index).filePath.contains(removableStoragePath3)) {
                                hasRemovableStorage3 = true;
                                break;
                            }
                            index++;
                        }
                    }
                }
                // The count walks the list chosen by the same filteredItems null test as the scan
                // above.
                int selectedCount = 0;
                int position = 0;
                if (documentFragment.adapter.filteredItems != null) {
                    while (position < documentFragment.adapter.filteredItems.size()) {
                        if (documentFragment.adapter.filteredItems.get(position).isFileChecked) {
                            selectedCount++;
                        }
                        position++;
                    }
                } else {
                    while (position < documentFragment.adapter.items.size()) {
                        if (documentFragment.adapter.items.get(position).isFileChecked) {
                            selectedCount++;
                        }
                        position++;
                    }
                }
                // Nothing is posted when getActivity() is null.
                if (documentFragment.getActivity() != null) {
                    // The document task takes only fragment, count and flag, with no extra
                    // argument like the video task's 1.
                    documentFragment.getActivity().runOnUiThread(new ResetDocumentFlagTask(documentFragment, selectedCount, hasRemovableStorage3));
                    return;
                }
                return;
            }
        }
    }
}
