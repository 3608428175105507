package app.handlers;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.A_2;

import app.files.ChoiceAdapter;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

/**
 * Saves the chosen name and code into preference slot flag, from 1 to 5, then applies them. Any
 * other flag saves nothing, but applySelection still runs.
 */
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
        ChoiceAdapter adapter = favouriteActivity.choiceAdapter;
        // With no choiceAdapter nothing is saved or applied, yet the dialog is still dismissed.
        if (adapter != null) {
            String name = adapter.getSelectedName();
            String code = favouriteActivity.choiceAdapter.getSelectedCode();
            int i = flag;
            if (i == 1) {
                favouriteActivity.preferences.setOption1Name(name);
                favouriteActivity.preferences.setOption1Code(code);
            } else if (i == 2) {
                favouriteActivity.preferences.setOption2Name(name);
                favouriteActivity.preferences.setOption2Code(code);
            } else if (i == 3) {
                favouriteActivity.preferences.setOption3Name(name);
                favouriteActivity.preferences.setOption3Code(code);
            } else if (i == 4) {
                favouriteActivity.preferences.setOption4Name(name);
                favouriteActivity.preferences.setOption4Code(code);
            } else if (i == 5) {
                favouriteActivity.preferences.setOption5Name(name);
                favouriteActivity.preferences.setOption5Code(code);
            }
            // Runs after the preferences are written, so applySelection sees the saved slot.
            favouriteActivity.applySelection(name, code, uri, label, i);
        }
        A_2 dialog = favouriteActivity.choiceDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
