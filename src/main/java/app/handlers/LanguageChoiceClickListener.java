/*
 * Saves the language chosen in a settings dialog and restarts the app at the home screen. items is
 * read in index order, and the first checked entry wins: its code goes to the preferences and its
 * label to the activity's subtitle. When nothing is checked, nothing is saved and no restart
 * happens, but the dialog is still dismissed and the activity finished.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.models.CheckItem;

import fileexplorer.files.filemanager.tool.HomeActivity;
import fileexplorer.files.filemanager.tool.SettingsActivity;

import java.util.ArrayList;

public final class LanguageChoiceClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    /**
     * Must hold entries for index 0 through 16, each tied to one code below. If nothing earlier is
     * checked, a shorter list throws IndexOutOfBoundsException once the scan passes its end.
     */
    public final ArrayList<CheckItem> items;
    public final AlertDialog dialog;

    public LanguageChoiceClickListener(SettingsActivity activity, ArrayList<CheckItem> items, AlertDialog dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int k = SettingsActivity.DEFAULT_INDEX;
        SettingsActivity activity = this.activity;
        activity.getClass();
        ArrayList<CheckItem> items = this.items;
        // Only the first checked item counts. If items 3 and 5 are both checked, index 3 is saved
        // and index 5 is never looked at.
        if (items.get(0).checked) {
            activity.preferences.setLanguage("en");
            activity.subtitleText.setText(activity.getString(2131951832));
        } else if (items.get(1).checked) {
            activity.preferences.setLanguage("es");
            activity.subtitleText.setText(activity.getString(2131952278));
        } else if (items.get(2).checked) {
            // This code has a region part, written the way Android resource qualifiers write it,
            // while index 8 passes the plain language.
            activity.preferences.setLanguage("pt-rBR");
            activity.subtitleText.setText(activity.getString(2131951757));
        } else if (items.get(3).checked) {
            activity.preferences.setLanguage("in");
            activity.subtitleText.setText(activity.getString(2131951934));
        } else if (items.get(4).checked) {
            activity.preferences.setLanguage("ar");
            activity.subtitleText.setText(activity.getString(2131951746));
        } else if (items.get(5).checked) {
            activity.preferences.setLanguage("fr");
            activity.subtitleText.setText(activity.getString(2131951917));
        } else if (items.get(6).checked) {
            activity.preferences.setLanguage("ko");
            activity.subtitleText.setText(activity.getString(2131951940));
        } else if (items.get(7).checked) {
            activity.preferences.setLanguage("nl");
            activity.subtitleText.setText(activity.getString(2131951831));
        } else if (items.get(8).checked) {
            activity.preferences.setLanguage("pt");
            activity.subtitleText.setText(activity.getString(2131952189));
        } else if (items.get(9).checked) {
            activity.preferences.setLanguage("tr");
            activity.subtitleText.setText(activity.getString(2131952293));
        } else if (items.get(10).checked) {
            activity.preferences.setLanguage("ms");
            activity.subtitleText.setText(activity.getString(2131951969));
        } else if (items.get(11).checked) {
            activity.preferences.setLanguage("zh");
            activity.subtitleText.setText(activity.getString(2131951772));
        } else if (items.get(12).checked) {
            activity.preferences.setLanguage("ja");
            activity.subtitleText.setText(activity.getString(2131951938));
        } else if (items.get(13).checked) {
            activity.preferences.setLanguage("de");
            activity.subtitleText.setText(activity.getString(2131951920));
        } else if (items.get(14).checked) {
            activity.preferences.setLanguage("ru");
            activity.subtitleText.setText(activity.getString(2131952221));
        } else if (items.get(15).checked) {
            activity.preferences.setLanguage("th");
            activity.subtitleText.setText(activity.getString(2131952287));
        } else if (items.get(16).checked) {
            activity.preferences.setLanguage("vi");
            activity.subtitleText.setText(activity.getString(2131952307));
        } else {
            // Reached only when none of the 17 items is checked. The dialog closes without saving
            // or restarting.
            dialog.dismiss();
            activity.finish();
            return;
        }
        // Each branch that saves a language falls through to here, so every path dismisses and
        // finishes.
        // Home restarts in a fresh task, as after the More screen's language screen, so it shows
        // the new language.
        activity.startActivity(new Intent(activity, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("isFirstWinCalled", true).putExtra("isLanguageChanged", true));
        // The dialog is dismissed before finish, so its window is not left attached to a finishing
        // activity.
        dialog.dismiss();
        activity.finish();
    }
}
