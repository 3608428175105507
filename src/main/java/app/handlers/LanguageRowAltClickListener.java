/*
 * Click handler for a language row that passes a fixed index to selectLanguage. Variant 0 selects
 * 7 and any other variant selects 13; the sibling row listener uses 6 and 12.
 */
package app.handlers;

import android.view.View;

import fileexplorer.files.filemanager.tool.LanguageSelectionActivity;

public final class LanguageRowAltClickListener implements View.OnClickListener {
    public final int variant;
    public final LanguageSelectionActivity activity;

    public LanguageRowAltClickListener(LanguageSelectionActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

   @Override
    public final void onClick(View view) {
        LanguageSelectionActivity activity = this.activity;
        // Any variant other than 0, negatives included, falls to the default and selects 13.
        switch (variant) {
            case 0:
            int languageId = LanguageSelectionActivity.DEFAULT_INDEX;
            activity.selectLanguage(7);
            return;
            default:
            int language = LanguageSelectionActivity.DEFAULT_INDEX;
            activity.selectLanguage(13);
        }
    }
}
