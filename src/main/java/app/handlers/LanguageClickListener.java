/*
 * Click handler that tells LanguageSelectionActivity which language to select: index 0 passes 16,
 * and any other index passes 4.
 */
package app.handlers;

import android.view.View;

import fileexplorer.files.filemanager.tool.LanguageSelectionActivity;

public final class LanguageClickListener implements View.OnClickListener
{
    public final int index;
    public final LanguageSelectionActivity activity;

    public LanguageClickListener(LanguageSelectionActivity activity, int index)
    {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Only 0 is special; index 3, or a negative index, also selects 4.
        switch(index)
        {
            case 0:
                activity.selectLanguage(16);
                break;
            default:
                activity.selectLanguage(4);
                break;
        }
    }
}
