/*
 * Handles an open-with click: it reads the selected name and code from the fragment's
 * choiceAdapter and saves both in prefs under the slot chosen by sortMode. It then calls
 * applyChoice with the uri and title. sortMode values 1 to 5 pick the pdf, doc, excel, ppt and txt
 * setters, while any other value saves nothing but still applies the choice. The bottom sheet is
 * dismissed whenever it exists.
 */
package app.actions;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class OpenWithAlwaysClickListener implements View.OnClickListener {
    public final int sortMode;

    public final Uri uri;
    public final FileListFragment fragment;
    public final String title;

    public final void onClick(View view) {
        FileListFragment fragment = this.fragment;
        // Without an adapter there is no selection, so both saving and applying are skipped,
        // though the sheet is still closed.
        if (fragment.choiceAdapter != null) {
            String selectedName = fragment.choiceAdapter.getSelectedName();
            String selectedCode = this.fragment.choiceAdapter.getSelectedCode();
            FileListFragment f;
            // For example, sortMode 3 stores the name through setPreferredExcelApp and the code
            // through setExcelActivityInfo.
            if (sortMode == 1) {
                 f = this.fragment;
                 f.prefs.setPreferredPdfApp(selectedName);
                this.fragment.prefs.setPdfActivityInfo(selectedCode);
            } else if (sortMode == 2) {
                f = this.fragment;
                f.prefs.setPreferredDocApp(selectedName);
                this.fragment.prefs.setDocActivityInfo(selectedCode);
            } else if (sortMode == 3) {
                f = this.fragment;
                f.prefs.setPreferredExcelApp(selectedName);
                this.fragment.prefs.setExcelActivityInfo(selectedCode);
            } else if (sortMode == 4) {
                f = this.fragment;
                f.prefs.setPreferredPptApp(selectedName);
                this.fragment.prefs.setPptActivityInfo(selectedCode);
            } else if (sortMode == 5) {
                f = this.fragment;
                f.prefs.setPreferredTxtApp(selectedName);
                this.fragment.prefs.setTxtActivityInfo(selectedCode);
            }
            FileListFragment fileListFragment = this.fragment;
            fileListFragment.applyChoice(selectedName, selectedCode, uri, title, sortMode);
        }
        AppCompatDialog a22 = this.fragment.bottomSheetDialog;
        if (a22 != null) {
            a22.dismiss();
        }
    }



    public OpenWithAlwaysClickListener( int sort, Uri uri1, FileListFragment f, String title1) {
        this.fragment = f;
        this.sortMode = sort;
        this.uri = uri1;
        this.title = title1;
    }
}
