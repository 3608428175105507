/*
 * Copies each path in RecycleBinState.selectedPaths into the fragment's current folder on a worker
 * thread. It first collects the file names, posts a progress setup to the UI thread, then copies
 * each item with fragment.copyWithProgress under a name that doesn't clash. Afterwards it rescans
 * the folder and posts MoveFinishedTask, which shows the list and clears isBusy and the selection.
 */
package app.actions;

import androidx.appcompat.app.AppCompatDialog;
import app.util.PathUtils;
import app.util.StringConcat;
import app.model.FileItem2;
import app.settings.RecycleBinState;

import java.io.File;
import java.util.ArrayList;

public final class SdCardCopyFilesTask implements Runnable {

    public final StorageBrowserFragment
            fragment;

    public SdCardCopyFilesTask(StorageBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StorageBrowserFragment fragment = this.fragment;

        fragment.isBusy = true;

        // names is index-aligned with selectedPaths, so the selection must not change while this
        // runs.
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            File sourceFile
                    = new File(RecycleBinState.selectedPaths.get(i));

            String fileName = sourceFile.getName();

            names.add(fileName);
        }

        int count = names.size();

        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // With nothing selected the progress dialog is closed at once, yet the bar is
                    // still set to max 0.
                    if (count == 0) {
                        AppCompatDialog alertDialog = fragment.progressDialog;
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                    fragment.progressBar.setProgress(fragment.copiedCount);
                    fragment.progressBar.setMax(count);
                    StringConcat.appendMaxAndShow(fragment.progressBar, new StringBuilder().append(fragment.copiedCount).append("/"), fragment.progressText);
                    // Percent is copiedCount over max times 100: 3 of 4 gives 75. With max 0, 0/0f
                    // is NaN and the int cast yields 0.
                    StringConcat.setProgressText((int) (fragment.copiedCount / (float) fragment.progressBar.getMax() * 100), "%", fragment.percentText);
                }
            });
        }

        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            for (int j = 0; j < fragment.fileAdapter.items.size(); j++) {
                String destRoot = StringConcat.concat(new StringBuilder(), fragment.currentPath, "/");
                String baseName = names.get(i);
                File existing = new File(PathUtils.builder(destRoot).append(names.get(i)).toString());
                // A clash in the destination replaces the name with fragment.uniqueFileName's
                // result, which is then the name used for the copy.
                if (existing.exists()) {
                    names.set(i, fragment.uniqueFileName(destRoot, names.get(i)));
                }
            }

            fragment.copyWithProgress(
                    0,
                    RecycleBinState.selectedPaths.get(i),
                    StringConcat.concat(new StringBuilder(), fragment.currentPath, "/"),
                    names.get(i)
            );
        }

        names = new ArrayList<>();

        ArrayList<FileItem2> copy = fragment.scanFolder(fragment.currentPath);

        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new MoveFinishedTask(this, copy));
        }
    }
}
