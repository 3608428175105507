/*
 * Transfers each path in RecycleBinState.selectedPaths into the fragment's currentPath on a worker
 * thread. Progress is initialised through a UI-thread post, and the fragment is marked busy. For
 * each entry, a clashing target name is replaced with one from resolveName, and the entry is then
 * handed to copyEntry with that name. Afterwards the folder is rescanned, and MoveRefreshRunnable
 * installs the listing and clears the busy flag.
 */
package app.actions;

import android.widget.TextView;

import app.settings.RecycleBinState;
import app.util.PathUtils;
import app.util.StringConcat;

import java.io.File;
import java.util.ArrayList;

public final class MoveTask implements Runnable {
    public final FileListFragment fragment;
    public MoveTask(FileListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void run() {
        FileListFragment f = fragment;
        // isBusy is cleared only in MoveRefreshRunnable.
        fragment.isBusy = true;

        // Base names kept at the same index as their source paths; later renames overwrite entries
        // in place.
        ArrayList names = new ArrayList();
        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            File selectedFile = new File(RecycleBinState.selectedPaths.get((int) i));
            names.add(selectedFile.getName());
        }

        // Initialize progress
        final int count = names.size();
        // With the fragment detached, the progress set-up is skipped, but the transfer still runs.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override public final void run() {
                    // With nothing selected, the dialog closes right away.
                    if (count == 0 && f.progressDialog != null)
                        f.progressDialog.dismiss();
                    f.progressBar.setProgress(f.processedCount);
                    f.progressBar.setMax(count);
                    TextView view = f.countText;
                    StringBuilder builder = new StringBuilder().append(f.processedCount).append("/");
                    StringConcat.appendMaxAndShow(f.progressBar, builder, view);
                    StringConcat.setProgressText((int) ((float) f.processedCount / f.progressBar.getMax() * 100.0F), "%", f.percentText);
                }
            });
        }

        // Pick a free name where the target folder already holds one, then hand each entry over
        for(int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            for (int j = 0; j < fragment.adapter.items.size(); j++) {
                String targetDir = StringConcat.concat(new StringBuilder(), fragment.currentPath, "/");
                String targetName = (String)names.get(i);
                StringBuilder pb = PathUtils.builder(targetDir);
                pb.append((String)names.get(i));
                File targetFile = new File(pb.toString());
                if (targetFile.exists()) {
                    // resolveName gets the folder and the clashing name. Its result replaces
                    // names[i], so the copy step below uses the new name.
                    String newName = fragment.resolveName(targetDir, (String)names.get(i));
                    names.set(i, newName);
                }
            }

            String srcPath = (String)RecycleBinState.selectedPaths.get(i);
            String destDir = StringConcat.concat(new StringBuilder(), fragment.currentPath, "/");
            String newName = (String)names.get(i);
            // The source keeps its full path, while the destination is given as a folder plus the
            // possibly renamed base name.
            fragment.copyEntry(0, srcPath, destDir, newName);
        }

        ArrayList refreshed = new ArrayList();
        // The rescan comes after every entry is handed over, so the new listing reflects them all.
        refreshed = fragment.scanFolder(fragment.currentPath);

        ArrayList items = refreshed;
        Runnable refreshUi = new MoveRefreshRunnable(this, items);
        // Without an activity, the refresh is not posted, and isBusy stays set.
        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(refreshUi);
    }
}
