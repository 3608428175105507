/*
 * Handles only kind 12, and does nothing for any other kind. For kind 12, the folders tab counts
 * the selected albums on a worker thread. It then posts VideosApplyTask with that count and an
 * SD-card flag back to the UI thread.
 */
package app.player;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import app.actions.VideoAlbumsFragment;

import android.view.View;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class PlayerBarClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PlayerBarClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 12: {
                // Folders tab selection bar: delete the selected folders (count them, note any on the SD card,
                // then ask).
                final VideoAlbumsFragment fragment = (VideoAlbumsFragment) target;
                // Clicks are ignored while a load or menu action runs. Setting isLoading before
                // the thread starts stops a second click from starting a parallel count.
                if (!VideosActivityNew.isLoading && !VideosActivityNew.isMenuBusy) {
                    VideosActivityNew.isLoading = true;
                    new Thread(() -> {
                        // Falls back to the fragment's own activity field when getActivity() is
                        // null, so the removable-storage lookup still gets a context.
                        android.app.Activity context = fragment.getActivity() != null ? fragment.getActivity() : fragment.activity;
                        String sdPath = app.storage.StorageUtils.hasRemovableStorage(context) ? app.storage.StorageUtils.getRemovableStoragePath(context) : null;
                        // Uses the filtered list while one exists, so only albums currently shown
                        // can be counted.
                        java.util.ArrayList<app.model.AlbumItem> shown = fragment.adapter.filtered != null ? fragment.adapter.filtered : fragment.adapter.items;
                        int count = 0;
                        boolean onSdCard = false;
                        for (app.model.AlbumItem album : shown) {
                            if (album.selected) {
                                count++;
                                // Uses a plain substring test: if any selected album's path
                                // contains the removable-storage path, onSdCard is set.
                                if (sdPath != null && album.path.contains(sdPath)) {
                                    onSdCard = true;
                                }
                            }
                        }
                        if (fragment.getActivity() != null) {
                            fragment.getActivity().runOnUiThread(new app.actions.VideosApplyTask(fragment, count, onSdCard));
                        } else {
                            // With no activity to post to, the flag is cleared here; otherwise it
                            // would stay true and the guard above would reject every later click.
                            VideosActivityNew.isLoading = false;
                        }
                    }).start();
                }
                return;
            }
            default:
                return;
        }
    }
}
