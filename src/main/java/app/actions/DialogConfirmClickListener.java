package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

/**
 * Confirms a delete from a dialog. The dialog is dismissed whether or not anything was deleted.
 */
public final class DialogConfirmClickListener implements View.OnClickListener {
    public final boolean[] checked;
    public final j_2 dialog;
    public final StorageBrowserFragment fragment;
    public final boolean forceDelete;

    public DialogConfirmClickListener(StorageBrowserFragment storageBrowserFragment, boolean forceDelete, boolean[] checked, j_2 dialog) {
        this.fragment = storageBrowserFragment;
        this.forceDelete = forceDelete;
        this.checked = checked;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Deletes when the recycle bin is off, when forced, or when the checkbox flag is set.
        // checked[0] is read at click time.
        if (!fragment.prefs.isRecycleBinEnabled() || forceDelete || checked[0]) {
            fragment.deleteSelected();
        }
        dialog.dismiss();
    }
}
