package app.actions;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * OK of a documents page's delete dialog: with the recycle bin on, the removable-storage case or a
 * ticked "delete permanently" box deletes for good (startScan); otherwise the selection moves to
 * the bin (DocumentBinMoveTask). The dialog is always dismissed. Written in the style of
 * SelectionConfirmClickListener, the videos page's twin.
 */
public final class DocumentDeleteConfirmClickListener implements View.OnClickListener {
    public final DocumentFragment fragment;
    public final boolean onRemovableStorage;
    public final boolean[] deleteForGood;
    public final AlertDialog dialog;

    public DocumentDeleteConfirmClickListener(DocumentFragment fragment, boolean onRemovableStorage, boolean[] deleteForGood, AlertDialog dialog) {
        this.fragment = fragment;
        this.onRemovableStorage = onRemovableStorage;
        this.deleteForGood = deleteForGood;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.settings.isKeepDeletedFiles() && !onRemovableStorage && !deleteForGood[0]) {
            fragment.processedCount = 0;
            fragment.showProgressDialog(fragment.getString(2131951813));
            new Thread(new DocumentBinMoveTask(fragment, new ArrayList<>())).start();
        } else {
            fragment.startScan();
        }
        dialog.dismiss();
    }
}
