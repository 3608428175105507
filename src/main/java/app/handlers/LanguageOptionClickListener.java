/*
 * Click handler that calls selectLanguage on LanguageSelectionActivity with 0 when index is 0, and
 * with 5 for any other index.
 */
package app.handlers;

import android.view.View;

import fileexplorer.files.filemanager.tool.LanguageSelectionActivity;

public final class LanguageOptionClickListener implements View.OnClickListener
{
    public final int index;
    public final LanguageSelectionActivity activity;

    public LanguageOptionClickListener(LanguageSelectionActivity activity, int index)
    {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Any non-zero index, negative ones included, falls to the default and selects 5.
        switch(index)
        {
            case 0:
                activity.selectLanguage(0);
                break;
            default:
                activity.selectLanguage(5);
                break;
        }
    }
}
