/*
 * Background thread that scans the removable storage root for a StorageBrowserFragment and shows
 * what it finds. The scan runs off the UI thread with isBusy set. A posted UI step then hides the
 * loading bar, replaces the adapter items and toggles the empty text. Last, it clears isBusy and
 * SdCardActivity.actionsLocked.
 */
package app.actions;

import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.util.ArrayList;

    public final class LoadSdCardThread extends Thread {
        public final StorageBrowserFragment fragment;

        public LoadSdCardThread(StorageBrowserFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void run() {
            StorageBrowserFragment fragment = this.fragment;
            fragment.isBusy = true;
            new ArrayList<>();
            // The path comes from StorageUtils.getRemovableStoragePath using the fragment's
            // activity, which is read here before the null check below.
            ArrayList items = fragment.scanFolder(StorageUtils.getRemovableStoragePath(fragment.getActivity()));

            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        LoadSdCardThread loader = LoadSdCardThread.this;
                        loader.fragment.loadingBar.setVisibility(8);
                        loader.fragment.fileAdapter.replaceItems(items);
                        if (loader.fragment.fileAdapter.items.size() == 0) {
                            loader.fragment.emptyText.setVisibility(0);
                        } else {
                            loader.fragment.emptyText.setVisibility(8);
                        }
                        loader.fragment.isBusy = false;
                        SdCardActivity.actionsLocked = false;
                    }
                });
            }
        }
    }
