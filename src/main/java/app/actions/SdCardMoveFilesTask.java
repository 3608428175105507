/*
 * Transfers each path in RecycleBinState.selectedPaths into the fragment's current folder on a
 * worker thread, using fragment.copyDirectoryTree. Names are taken from the source paths, and a
 * name already present in the destination is skipped rather than renamed. Progress is set up and
 * advanced through runOnUiThread posts; when the loop ends the folder is rescanned and
 * CopyFinishedTask shows the list, clears the clipboard and clears isBusy.
 */
package app.actions;

import androidx.appcompat.app.AppCompatDialog;
import app.util.PathUtils;
import app.util.StringConcat;
import app.model.FileItem2;
import app.settings.RecycleBinState;

import java.io.File;
import java.util.ArrayList;

public final class SdCardMoveFilesTask implements Runnable {

    public final StorageBrowserFragment
            fragment;

    public SdCardMoveFilesTask(StorageBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StorageBrowserFragment fragment = this.fragment;

        fragment.isBusy = true;

        // names lines up index for index with selectedPaths, which therefore must stay unchanged
        // until the loop ends.
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            File sourceFile = new File(RecycleBinState.selectedPaths.get(i));
            String fileName = sourceFile.getName();

            names.add(fileName);
        }

        int count = names.size();

        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {

                @Override
                public final void run() {
                    // An empty selection closes the progress dialog at once; the bar is still
                    // given max 0, and 0/0f in the percent step is NaN, which the int cast turns
                    // into 0.
                    if (count == 0) {
                        AppCompatDialog alertDialog = fragment.progressDialog;
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                    fragment.progressBar.setProgress(fragment.copiedCount);
                    fragment.progressBar.setMax(count);
                    StringConcat.appendMaxAndShow(fragment.progressBar, new StringBuilder().append(fragment.copiedCount).append("/"), fragment.progressText);
                    StringConcat.setProgressText((int) (fragment.copiedCount / (float) fragment.progressBar.getMax() * 100), "%", fragment.percentText);
                }
            });
        }

        // Built once for all items: with currentPath /sd/x, a source /a/b.txt is checked and
        // placed as /sd/x/b.txt.
        String destRoot = StringConcat.concat(new StringBuilder(), fragment.currentPath, "/");

        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            String baseName = null;
            for (int j = 0; j < fragment.fileAdapter.items.size(); j++) {
                baseName = names.get(i);
            }

            // Skip items that already exist in the destination, only advancing the progress
            File destExistingFile = new File(PathUtils.builder(destRoot).append(names.get(i)).toString());
            if (destExistingFile.exists()) {
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public final void run() {
                            // Skipped items still count, so with 4 selected and 1 skipped this
                            // step alone shows 1/4 and 25%.
                            fragment.copiedCount++;
                            fragment.progressBar.setProgress(fragment.copiedCount);
                            StringConcat.appendMaxAndShow(fragment.progressBar, new StringBuilder().append(fragment.copiedCount).append("/"), fragment.progressText);
                            StringConcat.setProgressText((int) (fragment.copiedCount / (float) fragment.progressBar.getMax() * 100), "%", fragment.percentText);
                        }
                    });
                }
            } else {
                fragment.copyDirectoryTree(RecycleBinState.selectedPaths.get(i),
                        StringConcat.concat(new StringBuilder(), fragment.currentPath, "/"), names.get(i), null, 0);

                // A database row keyed by the source path is repointed to the new location only if the source no longer exists.
                if (!new File(RecycleBinState.selectedPaths.get(i)).exists()
                        && fragment.dataBase.favFileDao().getByPath(RecycleBinState.selectedPaths.get(i)) != null
                        && fragment.dataBase.favFileDao().getByPath(RecycleBinState.selectedPaths.get(i)).filePath != null) {
                    // The new key is currentPath, a slash and the name, e.g. /sd/x/b.txt for
                    // source /a/b.txt.
                    fragment.dataBase.favFileDao().updatePath(RecycleBinState.selectedPaths.get(i), fragment.currentPath + "/" + names.get(i));
                }
            }
        }

        names = new ArrayList<>();

        // The rescan runs after all items, so the list shown reflects every transfer and skip.
        ArrayList<FileItem2> copy = fragment.scanFolder(fragment.currentPath);

        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CopyFinishedTask(this, copy));
        }
    }
}
