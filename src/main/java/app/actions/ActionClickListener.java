/*
 * Handles a tap that makes the app picked in a chooser sheet the saved default for one kind of
 * file, and then opens the file with it. The picked name and code come from the owner's adapter.
 * They are written to prefs, passed with uri, path and action to openWithSavedApp, and the sheet
 * is closed last.
 */
package app.actions;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class ActionClickListener implements View.OnClickListener {

    public final StorageBrowserFragment owner;
    public final int action;
    public final Uri uri;
    public final String path;

    public ActionClickListener(int action, Uri uri, StorageBrowserFragment storageBrowserFragment, String path) {
        this.owner = storageBrowserFragment;
        this.action = action;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        StorageBrowserFragment storageBrowserFragment = owner;
        if (storageBrowserFragment.simpleAdapter != null) {
            String selectedName = storageBrowserFragment.simpleAdapter.getSelectedName();
            String selectedCode = storageBrowserFragment.simpleAdapter.getSelectedCode();

            // Action codes 1 to 5 pick the pdf, doc, excel, ppt or txt preference pair. For
            // example, action 3 stores the name through setPreferredExcelApp and the code through
            // setExcelActivityInfo. Any other code saves nothing, but the file is still opened
            // below.
            int i = this.action;
            if (i == 1) {
                storageBrowserFragment.prefs.setPreferredPdfApp(selectedName);
                storageBrowserFragment.prefs.setPdfActivityInfo(selectedCode);
            } else if (i == 2) {
                storageBrowserFragment.prefs.setPreferredDocApp(selectedName);
                storageBrowserFragment.prefs.setDocActivityInfo(selectedCode);
            } else if (i == 3) {
                storageBrowserFragment.prefs.setPreferredExcelApp(selectedName);
                storageBrowserFragment.prefs.setExcelActivityInfo(selectedCode);
            } else if (i == 4) {
                storageBrowserFragment.prefs.setPreferredPptApp(selectedName);
                storageBrowserFragment.prefs.setPptActivityInfo(selectedCode);
            } else if (i == 5) {
                storageBrowserFragment.prefs.setPreferredTxtApp(selectedName);
                storageBrowserFragment.prefs.setTxtActivityInfo(selectedCode);
            }

            storageBrowserFragment.openWithSavedApp(selectedName, selectedCode, uri, path, action);
        }
        // The dismissal sits outside the adapter check, so the sheet closes even when no app could
        // be read.
        AppCompatDialog bottomSheetDialog = storageBrowserFragment.bottomSheetDialog;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }
}
