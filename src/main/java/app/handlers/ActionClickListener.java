/*
 * Handles buttons on the favourites screen, chosen by kind. Kind 0 counts the checked rows, shows
 * a delete confirmation and hands off to startDeleteAll. Kind 1 toggles playback on the bound
 * service, and any other kind does nothing. The activity's isActionRunning flag is the shared
 * guard: kind 0 sets it before the dialog and clears it again unless the delete is confirmed.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.R;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ActionClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // Favourites selection bar, delete: asks first, then startDeleteAll moves the
                // selected files to the recycle bin (or deletes them when the bin is off).
                FavouriteActivity activity = (FavouriteActivity) target;
                // A tap while another action runs, or outside selection mode, is ignored, so a
                // double tap cannot stack two dialogs.
                if (activity.isActionRunning || !activity.adapter.selectionMode) {
                    return;
                }
                activity.isActionRunning = true;
                int count = 0;
                boolean onSdCard = false;
                // With no removable storage this stays null, so onSdCard can never become true.
                String removable = StorageUtils.hasRemovableStorage(activity) ? StorageUtils.getRemovableStoragePath(activity) : null;
                // Counts over the list the user sees: the search result when one exists, else all
                // items. For example, three checked rows with one path under the removable root
                // give count 3 and onSdCard true.
                for (app.model.FileItem2 item : activity.adapter.filteredItems != null ? activity.adapter.filteredItems : activity.adapter.items) {
                    if (item.isFileChecked) {
                        count++;
                        onSdCard |= removable != null && item.filePath.contains(removable);
                    }
                }
                // With nothing checked, no dialog follows, so the guard has to be released here.
                if (count == 0) {
                    activity.isActionRunning = false;
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_delete, null);
                builder.setView(dialogView);
                TextView message = dialogView.findViewById(R.id.sub_delete_tv);
                // The SD-card notice shows only when the recycle bin is on and a checked file is
                // on removable storage. In that case the message below falls back to the plain
                // delete wording.
                dialogView.findViewById(R.id.sd_card_layout).setVisibility(activity.appSettings.isKeepDeletedFiles() && onSdCard ? View.VISIBLE : View.GONE);
                dialogView.findViewById(R.id.perm_layout).setVisibility(View.GONE);
                // With the bin on, two files off the SD card, the text is the move string, then 2,
                // then the files-to-bin string, joined by spaces.
                if (activity.appSettings.isKeepDeletedFiles() && !onSdCard) {
                    message.setText(count == 1 ? activity.getString(R.string.move_one_to_recycle_bin)
                            : activity.getString(R.string.move) + " " + count + " " + activity.getString(R.string.files_to_recycle_bin));
                } else {
                    message.setText(count == 1 ? activity.getString(R.string.do_you_want_to_delete_this_file)
                            : activity.getString(R.string.do_want_to_del_these_files));
                }
                Button delete = dialogView.findViewById(R.id.delete_but);
                Button cancel = dialogView.findViewById(R.id.cancel_but);
                AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
                // A one-element array lets the lambdas share a mutable flag.
                final boolean[] confirmed = {false};
                delete.setOnClickListener(v -> {
                    // Set before dismiss, because dismiss runs the dismiss listener, which reads
                    // this flag.
                    confirmed[0] = true;
                    dialog.dismiss();
                    activity.startDeleteAll();
                });
                cancel.setOnClickListener(v -> dialog.dismiss());
                // Cancel or back releases the guard; a confirmed delete keeps it until the
                // worker's last UI step.
                dialog.setOnDismissListener(d -> {
                    if (!confirmed[0]) {
                        activity.isActionRunning = false;
                    }
                });
                return;
            }
            case 1: {
                // Favourites mini player: play/pause, with the icon showing the new state.
                FavouriteActivity activity = (FavouriteActivity) target;
                // With no bound service the tap does nothing. Otherwise the returned state picks
                // which of the two icons is shown.
                if (activity.boundService != null) {
                    if (activity.boundService.togglePlayback()) {
                        activity.playPauseButton.setImageResource(2131231245);
                    } else {
                        activity.playPauseButton.setImageResource(2131231257);
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
