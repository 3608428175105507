/*
 * Copies every path in RecycleBinState.selectedPaths into the fragment's currentPath, running on a
 * worker thread and posting progress updates to the UI thread. Base names are collected first. A
 * name that already exists in the target folder is skipped and only counted; any other entry goes
 * through copyRecursively, and where the source has vanished its favourite record is repointed.
 * After the loop, the folder is rescanned and CopyRefreshRunnable applies the result on the UI
 * thread.
 */
package app.actions;

import android.widget.TextView;

import app.settings.RecycleBinState;
import app.util.PathUtils;
import app.util.StringConcat;

import java.io.File;
import java.util.ArrayList;

public final class CopyTask implements Runnable {
    public final FileListFragment fragment;
    public CopyTask(FileListFragment fragment) { this.fragment = fragment; }

    @Override
    public final void run() {
        FileListFragment f = fragment;
        // isBusy stays true until CopyRefreshRunnable runs on the UI thread.
        f.isBusy = true;
        // Index-aligned with selectedPaths: names.get(i) is the base name of selectedPaths.get(i).
        // For example, "/sdcard/a/b.txt" gives "b.txt".
        ArrayList names = new ArrayList();
        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++)
            names.add(new File(RecycleBinState.selectedPaths.get((int) i)).getName());

        final int count = names.size();
        // With no activity (fragment detached), the progress set-up is skipped, but the copy still
        // proceeds.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override public final void run() {
                    // An empty selection closes the dialog at once, because nothing will be
                    // copied.
                    if (count == 0 && f.progressDialog != null)
                        f.progressDialog.dismiss();

                    f.progressBar.setProgress(f.processedCount);
                    f.progressBar.setMax(count);
                    TextView view = f.countText;
                    StringBuilder builder = new StringBuilder().append(f.processedCount).append("/");
                    StringConcat.appendMaxAndShow(f.progressBar, builder, view);
                    // The division is done in float and then truncated, so 3 of 8 gives 37.5 and
                    // shows 37.
                    StringConcat.setProgressText((int) ((float) f.processedCount / f.progressBar.getMax() * 100.0F), "%", f.percentText);
                }
            });
        }

        // Destination folder with a trailing slash, so appending a base name yields the full
        // target path.
        String target = StringConcat.concat(new StringBuilder(), f.currentPath, "/");

        for (int i = 0; i < RecycleBinState.selectedPaths.size(); i++) {
            for (int j = 0; j < f.adapter.items.size(); j++) {
                String name = (String) names.get(i);
            }

            String srcPath = (String)names.get(i);
            StringBuilder pb = PathUtils.builder(target);
            pb.append(srcPath);
            File destFile = new File(pb.toString());
            // An existing target is never overwritten; the entry is only counted as processed on
            // the UI thread.
            if (destFile.exists()) {
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override public final void run() {
                            f.processedCount = f.processedCount + 1;
                            f.progressBar.setProgress(f.processedCount);
                            TextView view = f.countText;
                            StringBuilder builder = new StringBuilder().append(f.processedCount).append("/");
                            StringConcat.appendMaxAndShow(f.progressBar, builder, view);
                            StringConcat.setProgressText((int) ((float) f.processedCount / f.progressBar.getMax() * 100.0F), "%", f.percentText);
                        }
                    });
            } else {
                String srcFull = (String) RecycleBinState.selectedPaths.get((int) i);
                String destDir = StringConcat.concat(new StringBuilder(), f.currentPath, "/");
                String destFull = (String) names.get(i);
                // The destination folder and the base name are passed separately. The source keeps
                // its absolute path from selectedPaths.
                f.copyRecursively(srcFull, destDir, destFull, null, 0);
                // The stored record, still keyed by the source path, gets the copy's path only
                // when it already holds a path and the source is gone.
                if (!new File((String) RecycleBinState.selectedPaths.get((int) i)).exists() && fragment.dataBase.favFileDao().getByPath((String) RecycleBinState.selectedPaths.get((int) i)) != null && fragment.dataBase.favFileDao().getByPath((String) RecycleBinState.selectedPaths.get((int) i)).filePath != null)
                    fragment.dataBase.favFileDao().updatePath((String) RecycleBinState.selectedPaths.get((int) i), f.currentPath + "/" + (String) names.get(i));
            }
        }

        ArrayList refreshed = new ArrayList();
        // The rescan runs after every entry is handled, so the listing includes the new copies.
        refreshed = f.scanFolder(f.currentPath);

        ArrayList items = refreshed;
        Runnable refreshUi = new CopyRefreshRunnable(this, items);
        // With no activity, the refresh is not posted, so isBusy is not cleared by this run.
        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(refreshUi);
    }
}
