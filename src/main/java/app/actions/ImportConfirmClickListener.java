package app.actions;

import android.view.View;

import androidx.appcompat.app.j_2;

import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

/**
 * Confirm handler for deleting the selected images. The dialog is dismissed in every branch.
 */
public final class ImportConfirmClickListener implements View.OnClickListener {
    public final ImagesFragment fragment;
    public final boolean allowAll;
    public final boolean[] flags;
    public final j_2 dialog;

    public ImportConfirmClickListener(ImagesFragment fragment, boolean allowAll, boolean[] flags, j_2 dialog) {
        this.fragment = fragment;
        this.allowAll = allowAll;
        this.flags = flags;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ImagesFragment fragment = this.fragment;

        if (!fragment.prefs.isSdCardMode()) {
            fragment.deleteSelected();
        } else if (this.allowAll || this.flags[0]) {
            fragment.deleteSelected();
        } else {
            fragment.processedCount = 0;
            fragment.showProgressDialog(fragment.o(R.string.delete_sd_card_message));

            ArrayList successfulItems = new ArrayList<>();
            new Thread(new DeleteImagesTask(fragment, successfulItems)).start();
        }
        this.dialog.dismiss();

    }
}
