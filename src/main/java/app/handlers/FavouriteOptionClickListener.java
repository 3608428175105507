/*
 * Saves the user's "open with" choice for one document type and then opens the file with that app
 * from the favourites screen's bottom-sheet chooser. The int flag picks the type: 1 PDF, 2 doc, 3
 * Excel, 4 presentation, 5 text. The app name and code selected in the chooser adapter are stored
 * through the matching appSettings setters and are then passed, with the uri and label, to
 * openWithComponent.
 */
package app.handlers;

import android.net.Uri;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.files.ChoiceAdapter;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

public final class FavouriteOptionClickListener implements View.OnClickListener {
    public final FavouriteActivity activity;
    public final int flag;
    public final Uri uri;
    public final String label;

    public FavouriteOptionClickListener(int i, Uri uri, FavouriteActivity favouriteActivity, String label) {
        activity = favouriteActivity;
        flag = i;
        this.uri = uri;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        FavouriteActivity favouriteActivity = this.activity;
        ChoiceAdapter adapter = favouriteActivity.dragHelper;
        // When there is no chooser adapter, nothing is stored or opened, but the sheet below is
        // still dismissed.
        if (adapter != null) {
            String name = adapter.getSelectedName();
            String code = favouriteActivity.dragHelper.getSelectedCode();
            int i = flag;
            if (i == 1) {
                favouriteActivity.appSettings.setPreferredPdfApp(name);
                favouriteActivity.appSettings.setPdfActivityInfo(code);
            } else if (i == 2) {
                favouriteActivity.appSettings.setPreferredDocApp(name);
                favouriteActivity.appSettings.setDocActivityInfo(code);
            } else if (i == 3) {
                favouriteActivity.appSettings.setPreferredExcelApp(name);
                favouriteActivity.appSettings.setExcelActivityInfo(code);
            } else if (i == 4) {
                favouriteActivity.appSettings.setPreferredPptApp(name);
                favouriteActivity.appSettings.setPptActivityInfo(code);
            } else if (i == 5) {
                favouriteActivity.appSettings.setPreferredTxtApp(name);
                favouriteActivity.appSettings.setTxtActivityInfo(code);
            }
            favouriteActivity.openWithComponent(name, code, uri, label, i);
        }
        BottomSheetDialog dialog = favouriteActivity.bottomSheet;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
