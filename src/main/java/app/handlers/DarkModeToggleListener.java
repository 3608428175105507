/*
 * Applies dark mode from a settings dialog. One click updates the two icons and the title text,
 * saves the choice, raises two flags on the app session, switches AppCompat to night mode and
 * closes the dialog. The preference write and the mode switch share one try block, so a failure
 * there is printed and skipped, but the dialog is still dismissed.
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

public final class DarkModeToggleListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final AppCompatImageView darkIcon;
    public final AppCompatImageView lightIcon;
    public final AlertDialog dialog;

    public DarkModeToggleListener(SettingsActivity activity, AppCompatImageView darkIcon, AppCompatImageView lightIcon, AlertDialog dialog) {
        this.activity = activity;
        this.darkIcon = darkIcon;
        this.lightIcon = lightIcon;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int k = SettingsActivity.DEFAULT_INDEX;
        SettingsActivity activity = this.activity;
        activity.getClass();
        darkIcon.setImageResource(2131231286);
        lightIcon.setImageResource(2131231188);
        activity.titleText.setText(activity.getString(2131951805));

        try {
            SharedPreferences.Editor editor = activity.preferences.editor;
            editor.putBoolean("IS_DARK_MODE_OR_LIGHT_MODE", true);
            // commit writes synchronously, so the saved value is stored before the night-mode
            // switch below recreates activities.
            editor.commit();
            AppController.Companion.getClass();
            SessionFlags prefs = AppController.Companion.getInstance().sessionFlags;
            // Both flags are raised before setDefaultNightMode so they are already set when the
            // resulting recreation runs.
            prefs.isRecreating = true;
            prefs.skipNextResume = true;
            // 2 is AppCompatDelegate.MODE_NIGHT_YES.
            AppCompatDelegate.setDefaultNightMode(2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        dialog.dismiss();
    }
}
