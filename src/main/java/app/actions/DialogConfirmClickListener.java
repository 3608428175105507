/*
 * Handles the confirm button of the storage delete dialog: deletion runs unless the
 * keep-deleted-files preference is on with neither forceDelete nor checked[0] set, and the dialog
 * is dismissed either way.
 */
package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class DialogConfirmClickListener implements View.OnClickListener {
    public final boolean[] checked;
    public final AlertDialog dialog;
    public final StorageBrowserFragment fragment;
    public final boolean forceDelete;

    public DialogConfirmClickListener(StorageBrowserFragment storageBrowserFragment, boolean forceDelete, boolean[] checked, AlertDialog dialog) {
        this.fragment = storageBrowserFragment;
        this.forceDelete = forceDelete;
        this.checked = checked;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Example: keep on, forceDelete false, box unchecked means no deletion, dismiss only.
        if (!fragment.prefs.isKeepDeletedFiles() || forceDelete || checked[0]) {
            fragment.deleteSelected();
        }
        dialog.dismiss();
    }
}
