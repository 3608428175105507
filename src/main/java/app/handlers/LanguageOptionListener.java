/*
 * Click handler for two language buttons: kind 0 calls selectLanguage(4), and any other kind calls
 * selectLanguage(10).
 */
package app.handlers;

import android.view.View;

import fileexplorer.files.filemanager.tool.LanguageSelectionActivity;

public final class LanguageOptionListener implements View.OnClickListener {
    public final LanguageSelectionActivity activity;
    public final int kind;

    public LanguageOptionListener(LanguageSelectionActivity activity, int i) {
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
                activity.selectLanguage(10);
                break;
            case 0:
                defaultValue = LanguageSelectionActivity.DEFAULT_VALUE;
                activity.selectLanguage(4);
        }

    }
}
