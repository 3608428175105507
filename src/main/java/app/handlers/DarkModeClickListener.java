/*
 * Handles the light-mode choice in the settings theme dialog. It swaps the two dialog icons and
 * the title text, stores the dark-mode preference as false, marks the app session as recreating,
 * switches AppCompat to MODE_NIGHT_NO and closes the dialog. The night-mode switch makes AppCompat
 * recreate the running activities, so the session flags are set just before it.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;

import app.core.AppController;
import app.session.SessionFlags;

import fileexplorer.files.filemanager.tool.SettingsActivity;

public final class DarkModeClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final AppCompatImageView themeIcon;
    public final AppCompatImageView selectedIcon;
    public final AlertDialog dialog;

    public DarkModeClickListener(SettingsActivity settingsActivity, AppCompatImageView themeIcon, AppCompatImageView selectedIcon, AlertDialog dialog) {
        activity = settingsActivity;
        this.themeIcon = themeIcon;
        this.selectedIcon = selectedIcon;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = SettingsActivity.DEFAULT_INDEX;
        SettingsActivity settingsActivity = this.activity;
        settingsActivity.getClass();
        this.themeIcon.setImageResource(2131231188);
        this.selectedIcon.setImageResource(2131231286);
        settingsActivity.titleText.setText(settingsActivity.getString(2131951945));
        // An exception from the preference write, the flags or the mode switch is printed and
        // swallowed.
        try {
            SharedPreferences.Editor edit = settingsActivity.preferences.editor;
            edit.putBoolean("IS_DARK_MODE_OR_LIGHT_MODE", false);
            // commit writes synchronously, so the value is stored before the session flags and
            // the night mode change.
            edit.commit();
            AppController.Companion.getClass();
            // Both flags are set before the night mode changes, so they are already in place when
            // the activities are recreated.
            SessionFlags flags = AppController.Companion.getInstance().sessionFlags;
            flags.isRecreating = true;
            flags.skipNextResume = true;
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Runs whether or not the try block failed, so the dialog always closes.
        dialog.dismiss();
    }
}
