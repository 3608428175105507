/*
 * Reads the selected name and code from the fragment's choiceAdapter and passes them, with the
 * uri, title and sortMode, to applyChoice, skipping the call when the adapter is null. The
 * fragment's bottom sheet is dismissed afterwards whenever it is non-null, so the dialog closes
 * even when nothing was applied.
 */
package app.actions;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Works like OpenWithAlwaysClickListener but applies the chosen name and code without saving them to
 * prefs.
 */
public final class OpenWithJustOnceClickListener implements View.OnClickListener {
    public final FileListFragment fragment;
    public final int sortMode;
    public final Uri uri;
    public final String title;

    public final void onClick(View view) {
        FileListFragment fragment = this.fragment;
        if (fragment.choiceAdapter != null) {
            fragment.applyChoice(fragment.choiceAdapter.getSelectedName(), this.fragment.choiceAdapter.getSelectedCode(), this.uri, this.title, this.sortMode);
        }
        AppCompatDialog a22 = this.fragment.bottomSheetDialog;
        if (a22 != null) {
            a22.dismiss();
        }
    }

    public OpenWithJustOnceClickListener(int sortMode, Uri uri, FileListFragment fileListFragment, String title) {
        this.fragment = fileListFragment;
        this.uri = uri;
        this.title = title;
        this.sortMode = sortMode;
    }
}
