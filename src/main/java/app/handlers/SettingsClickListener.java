/*
 * Click handler shared by two buttons on the settings screen; the int given to the constructor
 * fixes which of the two actions an instance performs.
 */
package app.handlers;

import android.view.View;

import app.config.ConfigKeys;
import app.core.AppController;

import com.zipoapps.premiumhelper.util.PremiumHelperUtils;

import fileexplorer.files.filemanager.tool.SettingsActivity;

/**
 * AttachedActivity holds the kind. 0 acts as back; any other value passes the configured
 * SETTINGS_LINK value to PremiumHelperUtils.openUrl.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int AttachedActivity;

    public SettingsClickListener(SettingsActivity activity, int i) {
        this.AttachedActivity = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingsActivity activity = this.activity;
        switch(AttachedActivity) {
            default:
                int defaultIndex = SettingsActivity.DEFAULT_INDEX;
                activity.getClass();
                AppController.Companion.getClass();
                // The link is read from the AppController instance's configuration on each click,
                // so the current value is used every time.
                PremiumHelperUtils.openUrl(activity, AppController.Companion.getInstance().configuration.get(ConfigKeys.SETTINGS_LINK));
                break;
            case 0:
                defaultIndex = SettingsActivity.DEFAULT_INDEX;
                // Hands the click to the activity's own back handling, just as the system back key
                // would.
                activity.onBackPressed();
        }

    }
}
