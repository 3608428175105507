/*
 * Runs the checked items of a VideosFragment's adapter through VideosFragment.hideFile while in
 * selection mode, updating a progress dialog and the host activity. It first collects the checked
 * paths, from the filtered list when one exists and otherwise from the full list, and posts the
 * dialog's starting progress. It then processes each checked item and passes the collected paths
 * to the activity. A final UI-thread step leaves selection mode, toggles the empty view and
 * schedules the dialog dismissal. VideosActivityNew.isLoading is raised at the start and lowered
 * in that last step.
 */
package app.actions;

import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.files.FileListAdapter3;
import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import java.io.File;
import java.util.ArrayList;

public final  class MultiDeleteTask implements Runnable {

    public final VideosFragment fragment;
    /**
     * run appends the checked paths here without clearing the list first, so a reused list keeps
     * its earlier entries.
     */
    public final ArrayList selectedPaths;

    public MultiDeleteTask(VideosFragment fragment, ArrayList arrayList) {
        this.fragment = fragment;
        this.selectedPaths = arrayList;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideosFragment videosFragment = this.fragment;
        FileListAdapter3 fileListAdapter3 = videosFragment.adapter;
        // Outside selection mode the task does nothing at all, and isLoading is left untouched.
        if (fileListAdapter3.selectionMode) {
            VideosActivityNew.isLoading = true;
            int selectedCount = 0;
            // When filteredItems is non-null it takes precedence over items in both the counting
            // pass and the processing pass, so only the filtered subset is handled.
            if (fileListAdapter3.filteredItems != null) {
                for (int index = 0; index < videosFragment.adapter.filteredItems.size(); index++) {
                    if (videosFragment.adapter.filteredItems.get(index).isFileChecked) {
                        selectedCount++;
                        this.selectedPaths.add(videosFragment.adapter.filteredItems.get(index).filePath);
                    }
                }
            } else {
                for (int index = 0; index < videosFragment.adapter.items.size(); index++) {
                    if (videosFragment.adapter.items.get(index).isFileChecked) {
                        selectedCount++;
                        this.selectedPaths.add(videosFragment.adapter.items.get(index).filePath);
                    }
                }
            }
            if (videosFragment.getActivity() != null) {
                final int total = selectedCount;
                videosFragment.getActivity().runOnUiThread(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        MultiDeleteTask multiDeleteTask = MultiDeleteTask.this;
                        VideosFragment current = multiDeleteTask.fragment;
                        current.deleteProgress.setProgress(current.deletedCount);
                        // The progress maximum is the checked count; setProgress runs first with
                        // whatever deletedCount currently holds.
                        current.deleteProgress.setMax(total);
                        TextView textView = current.countText;
                        StringBuilder sb = new StringBuilder().append(current.deletedCount).append("/");
                        app.util.StringConcat.appendMaxAndShow(current.deleteProgress, sb, textView);
                        // Percent is deletedCount / max * 100, truncated: 3 of 12 gives 25. A max
                        // of 0 gives NaN, which the int cast turns into 0.
                        app.util.StringConcat.setProgressText((int) ((float) current.deletedCount / current.deleteProgress.getMax() * 100.0f), "%", current.percentText);
                    }
                });
            }
            if (videosFragment.adapter.filteredItems != null) {
                // Iterating from the end keeps the lower indices valid if hideFile removes the
                // entry at the index it is given.
                for (int index = videosFragment.adapter.filteredItems.size() - 1; index >= 0; index--) {
                    final FileItem2 item = videosFragment.adapter.filteredItems.get(index);
                    if (item.isFileChecked) {
                        VideosFragment.hideFile(videosFragment, item, new File(item.filePath), index);
                    }
                }
            } else {
                for (int index = videosFragment.adapter.items.size() - 1; index >= 0; index--) {
                    final FileItem2 item = videosFragment.adapter.items.get(index);
                    if (item.isFileChecked) {
                        VideosFragment.hideFile(videosFragment, item, new File(item.filePath), index);
                    }
                }
            }
            // Called on this background thread, not through runOnUiThread, with all the collected
            // paths.
            if (videosFragment.getActivity() != null) {
                ((VideosActivityNew) videosFragment.getActivity()).updateAlbumsAfterDelete(this.selectedPaths);
            }
            if (videosFragment.getActivity() != null) {
                videosFragment.getActivity().runOnUiThread(new Runnable() {

                    private VideosFragment fragment() {
                        return MultiDeleteTask.this.fragment;
                    }

                    @Override // java.lang.Runnable
                    public final void run() {
                        // flagUnused picks which exit routine runs; both receive the activity's
                        // toolbar and the activity cast to VideosActivityNew.
                        if (fragment().adapter.flagUnused) {
                            fragment().exitSelectionModeShowingSearch(((VideosActivityNew) fragment().getActivity()).toolbar, (VideosActivityNew) fragment().getActivity());
                        } else {
                            fragment().exitSelectionMode(((VideosActivityNew) fragment().getActivity()).toolbar, (VideosActivityNew) fragment().getActivity());
                        }
                        // This is checked against the full items list, not filteredItems. 0 is
                        // View.VISIBLE and 8 is View.GONE.
                        if (fragment().adapter.items.size() == 0) {
                            fragment().emptyView.setVisibility(0);
                        } else {
                            fragment().emptyView.setVisibility(8);
                        }
                        if (fragment().progressDialog != null) {
                            // Dismissed one second later. deletedCount is reset with it, unless a newer
                            // delete has shown its own dialog meanwhile.
                            final AlertDialog shownDialog = fragment().progressDialog;
                            new Handler().postDelayed(new Runnable() {
                                @Override // java.lang.Runnable
                                public final void run() {
                                    MultiDeleteTask multiDeleteTask = MultiDeleteTask.this;
                                    shownDialog.dismiss();
                                    if (multiDeleteTask.fragment.progressDialog != shownDialog) {
                                        return;
                                    }
                                    multiDeleteTask.fragment.progressDialog = null;
                                    multiDeleteTask.fragment.deletedCount = 0;
                                }
                            }, 1000L);
                        }
                        // isLoading is cleared at once, before the delayed dialog dismissal runs.
                        VideosActivityNew.isLoading = false;
                    }
                });
            }
        }
    }
}
