/*
 * Handles a pick in the favourites open-with bottom sheet. It passes the adapter's selected name
 * and code, with the stored uri, name and kind, to openWithComponent, and then closes the sheet.
 */
package app.handlers;

import android.net.Uri;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.files.ChoiceAdapter;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

public final class FavouriteItemClickListener implements View.OnClickListener {
    public final FavouriteActivity activity;
    public final Uri uri;
    public final String name;
    public final int kind;

    public FavouriteItemClickListener(int kind, Uri uri, FavouriteActivity activity, String name) {
        this.activity = activity;
        this.uri = uri;
        this.name = name;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        FavouriteActivity activity = this.activity;
        ChoiceAdapter adapter = activity.dragHelper;
        // With no adapter nothing is opened, but the sheet below is still dismissed.
        if (adapter != null) {
            activity.openWithComponent(adapter.getSelectedName(), activity.dragHelper.getSelectedCode(), uri, name, kind);
        }

        BottomSheetDialog dialog = activity.bottomSheet;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
