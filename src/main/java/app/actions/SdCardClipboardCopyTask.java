/*
 * Copies each path in RecycleBinState.selectedPaths into the owner's current folder with
 * copyWithProgress, giving a taken name a new one from uniqueFileName. The progress bar is first
 * sized to the number of paths on the UI thread. Afterwards the folder is rescanned and handed to
 * FinishMove, which releases isBusy.
 */
package app.actions;

import app.util.PathUtils;
import androidx.appcompat.app.AppCompatDialog;

import app.model.FileItem2;
import app.settings.RecycleBinState;

import java.io.File;
import java.util.ArrayList;

public final class SdCardClipboardCopyTask implements Runnable {
    public final StorageBrowserFragment owner;

    public SdCardClipboardCopyTask(StorageBrowserFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        StorageBrowserFragment fragment = this.owner;

        fragment.isBusy = true;
        // Target names from the last path segment of each source, index-aligned with
        // selectedPaths; an entry may be swapped for a unique name.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            arrayList.add(new File(RecycleBinState.selectedPaths.get(i)).getName());
        }
        int arr = arrayList.size();
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // An empty selection closes the progress dialog at once, though the bar is
                    // still set up with a maximum of 0.
                    if (arr == 0) {
                        AppCompatDialog d = owner.progressDialog;
                        if (d != null) d.dismiss();
                    }
                    owner.progressBar.setProgress(owner.copiedCount);
                    owner.progressBar.setMax(arr);

                    owner.progressText.setText(String.valueOf(owner.copiedCount) + "/" + owner.progressBar.getMax());

                    // e.g. 0 of 4 copied shows 0%; a maximum of 0 gives NaN, which the cast turns
                    // into 0.
                    int progress = (int) ((float) owner.copiedCount / (float) owner.progressBar.getMax() * 100f);
                    owner.percentText.setText(progress + "%");
                }
            });
        }
        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            for (int k = 0; k < fragment.fileAdapter.items.size(); k++) {

                String destDir = fragment.currentPath + "/";   // destination folder
                String finalName = arrayList.get(i);
                File newFile = new File(PathUtils.builder(destDir).append(arrayList.get(i)).toString());
                // Pick a free name when the target already exists
                if (newFile.exists()) {
                    // Storing the unique name back means the copy below uses it, not the clashing
                    // one.
                    finalName = fragment.uniqueFileName(destDir, arrayList.get(i));
                    arrayList.set(i, finalName);
                }
            }
            // Each source goes into currentPath plus a slash, under its possibly renamed name.
            fragment.copyWithProgress(0, RecycleBinState.selectedPaths.get(i), fragment.currentPath + "/", arrayList.get(i));

        }

        ArrayList<FileItem2> homeNodesClone = new ArrayList<>();
        // Rescanning after all copies gives the adapter the folder as it now is on disk.
        ArrayList<FileItem2> array = fragment.scanFolder(fragment.currentPath);
        if (fragment.getActivity() != null) {
            // Skipped when the fragment has detached, in which case isBusy stays set.
            fragment.getActivity().runOnUiThread(new FinishMove(this, array));
        }

    }

}
