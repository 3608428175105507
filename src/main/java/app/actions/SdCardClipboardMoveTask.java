/*
 * Moves each path in RecycleBinState.selectedPaths into the owner's current folder through
 * copyDirectoryTree, under its own name. When a source is gone afterwards and has a favourites
 * row, that row is repointed at the new location. The progress bar is sized first, and the final
 * rescan goes to FinishCopy on the UI thread, which releases isBusy.
 */
package app.actions;

import app.util.PathUtils;
import androidx.appcompat.app.AppCompatDialog;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import java.io.File;
import java.util.ArrayList;

public final class SdCardClipboardMoveTask implements Runnable {
    public final StorageBrowserFragment owner;

    public SdCardClipboardMoveTask(StorageBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        StorageBrowserFragment fragment = this.owner;
        // Set before any work; only FinishCopy clears it.
        fragment.isBusy = true;
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            arrayList.add(new File(RecycleBinState.selectedPaths.get(i)).getName());
        }
        // Number of selected paths, used as the progress maximum.
        int arr = arrayList.size();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // An empty selection closes the dialog immediately.
                    if (arr == 0) {
                        AppCompatDialog d = owner.progressDialog;
                        if (d != null) d.dismiss();
                    }
                    owner.progressBar.setProgress(owner.copiedCount);
                    owner.progressBar.setMax(arr);

                    owner.progressText.setText(String.valueOf(owner.copiedCount) + "/" + owner.progressBar.getMax());

                    int progress = (int) ((float) owner.copiedCount / (float) owner.progressBar.getMax() * 100f);
                    owner.percentText.setText(progress + "%");
                }
            });
        }
        String dstPath = fragment.currentPath + "/";
        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            for (int k = 0; k < fragment.fileAdapter.items.size(); k++) {
                String finalName = arrayList.get(i);
            }
            // Destination is currentPath plus the source's name, with no renaming, so an existing
            // target decides the branch below.
            File destFile = new File(PathUtils.builder(dstPath).append(arrayList.get(i)).toString());
            // Files already present at the destination are only counted as done
            if (!destFile.exists()) {
                String src = RecycleBinState.selectedPaths.get(i);
                String dstNew = fragment.currentPath + "/";
                String finalNames = arrayList.get(i);
                // In this method copiedCount is raised only for skipped entries; this call gets no
                // counter from here.
                owner.copyDirectoryTree(src, dstNew, finalNames, null, 0);
                // The index entry is relocated only when the source has one with a non-null
                // indexedPath and the source no longer exists.
                if (!new File(RecycleBinState.selectedPaths.get(i)).exists()
                        && fragment.dataBase.favFileDao().getByPath(RecycleBinState.selectedPaths.get(i)) != null) {
                    if (fragment.dataBase.favFileDao().getByPath(RecycleBinState.selectedPaths.get(i)).filePath != null) {
                        // The row keyed by the old path gets currentPath/name, e.g. /a/b.txt moved
                        // into /c becomes /c/b.txt.
                        fragment.dataBase.favFileDao().updatePath(RecycleBinState.selectedPaths.get(i), fragment.currentPath + "/" + arrayList.get(i));
                    }
                }
            } else {
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Raised inside a UI-thread runnable, so this method never writes
                            // copiedCount from the worker.
                            owner.copiedCount++;
                            owner.progressBar.setProgress(owner.copiedCount);

                            owner.progressText.setText(String.valueOf(owner.copiedCount) + "/" + owner.progressBar.getMax());

                            // e.g. 2 skipped out of 5 gives 40%.
                            int progress = (int) ((float) owner.copiedCount / (float) owner.progressBar.getMax() * 100f);
                            owner.percentText.setText(progress + "%");
                        }
                    });
                }
            }
        }
        ArrayList<FileItem2> arr2 = new ArrayList<>();
        // Rescanned after every entry so the list shows moved and skipped files alike.
        ArrayList<FileItem2> array = fragment.scanFolder(fragment.currentPath);
        if (fragment.getActivity() != null) {
            // Skipped when the fragment has detached, leaving isBusy set.
            fragment.getActivity().runOnUiThread(new FinishCopy(this, array));
        }
    }
}
