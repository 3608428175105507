package app.actions;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.A_2;

/**
 * Saves the adapter's selected name and code under the slot for sortMode, applies the choice, then
 * dismisses the dialog.
 */
public final class SortOptionClickListener implements View.OnClickListener {
    public final int sortMode;

    public final Uri uri;
    public final FileListFragment fragment;
    public final String title;

    public final void onClick(View view) {
        FileListFragment fragment = this.fragment;
        // Without a choice adapter nothing is saved or applied, but the dialog is still dismissed.
        if (fragment.choiceAdapter != null) {
            String selectedName = fragment.choiceAdapter.getSelectedName();
            String selectedCode = this.fragment.choiceAdapter.getSelectedCode();
            FileListFragment f;
            // Slots 1 to 5 each have their own name and code pair. Any other sortMode saves
            // nothing, yet applyChoice still runs with it.
            if (sortMode == 1) {
                 f = this.fragment;
                 f.prefs.setName1(selectedName);
                this.fragment.prefs.setCode1(selectedCode);
            } else if (sortMode == 2) {
                f = this.fragment;
                f.prefs.setName2(selectedName);
                this.fragment.prefs.setCode2(selectedCode);
            } else if (sortMode == 3) {
                f = this.fragment;
                f.prefs.setName3(selectedName);
                this.fragment.prefs.setCode3(selectedCode);
            } else if (sortMode == 4) {
                f = this.fragment;
                f.prefs.setName4(selectedName);
                this.fragment.prefs.setCode4(selectedCode);
            } else if (sortMode == 5) {
                f = this.fragment;
                f.prefs.setName5(selectedName);
                this.fragment.prefs.setCode5(selectedCode);
            }
            FileListFragment fileListFragment = this.fragment;
            // Prefs are already updated by the time applyChoice runs.
            fileListFragment.applyChoice(selectedName, selectedCode, uri, title, sortMode);
        }
        // Dismissed whether or not a choice was applied.
        A_2 a22 = this.fragment.dialog;
        if (a22 != null) {
            a22.dismiss();
        }
    }



    public SortOptionClickListener( int sort, Uri uri1, FileListFragment f, String title1) {
        this.fragment = f;
        this.sortMode = sort;
        this.uri = uri1;
        this.title = title1;
    }
}
