/*
 * Prepares the delete dialog off the UI thread. It counts the selected albums in whichever list is
 * shown, filtered or full, and checks whether any of them lies on removable storage. Both shared
 * flags are raised first so the other touch handlers ignore input meanwhile. The result goes to
 * showDeleteDialog on the UI thread, or both flags are cleared when the fragment has no host.
 */
package app.actions;

import android.app.Activity;

import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.ImagesActivityNew;

public class SelectionCountRunnable implements Runnable {
    public final ImageGalleryFragment fragment;

    public SelectionCountRunnable(ImageGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ImagesActivityNew.taskRunning = true;
        ImagesActivityNew.actionInProgress = true;
        final int count;
        boolean hasSdItem = false;
        boolean isSdPresent = StorageUtils.hasRemovableStorage((fragment.getActivity() != null)?fragment.getActivity():fragment.activity);

        // The removable-storage check stops at the first selected album whose path contains the
        // storage root. Without removable storage the flag stays false.
        if(isSdPresent) {
            String sdTexPath  = StorageUtils.getRemovableStoragePath((fragment.getActivity() != null)?fragment.getActivity():fragment.activity);

            if(null != fragment.imageAdapter.filtered) {
                for (int i = 0; i < fragment.imageAdapter.filtered.size(); i++) {
                    if(fragment.imageAdapter.filtered.get(i).selected){
                        if(fragment.imageAdapter.filtered.get(i).path.contains(sdTexPath)){
                            hasSdItem = true ;
                            break;
                        }
                    }
                }
            }else {
                for(int i = 0 ; i < fragment.imageAdapter.items.size() ;i++){
                    if(fragment.imageAdapter.items.get(i).selected){
                        if(fragment.imageAdapter.items.get(i).path.contains(sdTexPath)){
                            hasSdItem = true ;
                            break;
                        }
                    }
                }
            }
        }

        // A final copy of the flag is needed because the UI-thread runnable can only read
        // effectively final locals.
        boolean finalHasSdItem = hasSdItem;
        if(null != fragment.imageAdapter.filtered) {
            int selectedCount =0;
            for (int i = 0; i < fragment.imageAdapter.filtered.size(); i++) {
                if(fragment.imageAdapter.filtered.get(i).selected){
                    selectedCount++;
                }
            }
            count=selectedCount;
        }else {
            int selectedCount =0;
            for(int i = 0 ; i < fragment.imageAdapter.items.size() ;i++){
                if(fragment.imageAdapter.items.get(i).selected){
                    selectedCount++;
                }
            }
            count=selectedCount;
        }

        // The host is checked only after counting. A detached fragment clears both flags and shows
        // nothing.
        Activity host = fragment.getActivity();
        if (host == null) {
            ImagesActivityNew.taskRunning = false;
            ImagesActivityNew.actionInProgress = false;
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A count of exactly 1 picks the single-item wording, while any other count, 0
                // included, picks the multiple wording.
                if(count == 1){
                    fragment.showDeleteDialog(count, finalHasSdItem,true);
                }else {
                    fragment.showDeleteDialog(count, finalHasSdItem,false);
                }
                // Only taskRunning is cleared here, so actionInProgress stays set after the dialog
                // opens.
                ImagesActivityNew.taskRunning = false;
            }
        });
    }
}
