/*
 * Click handler for two language buttons: kind 0 calls selectLanguage(3), and any other kind calls
 * selectLanguage(9).
 */
package app.handlers;

import android.view.View;

import fileexplorer.files.filemanager.tool.LanguageSelectionActivity;

public final class LanguageButtonListener implements View.OnClickListener {
    public final LanguageSelectionActivity activity;
    public final int kind;

    public LanguageButtonListener(LanguageSelectionActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LanguageSelectionActivity activity = this.activity;
        // Only 0 has its own case, so 1 or any other value goes to the default branch; the break
        // there keeps it from running case 0 as well.
        switch(kind) {
            default:
                int defaultValue = LanguageSelectionActivity.DEFAULT_VALUE;
                activity.selectLanguage(9);
                break;
            case 0:
                defaultValue = LanguageSelectionActivity.DEFAULT_VALUE;
                activity.selectLanguage(3);
        }
    }
}
