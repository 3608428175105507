/*
 * Shared click listener for several screens. The type chosen at construction decides which
 * activity, dialog or view the target is cast to and what is done with it. The actions range from
 * launching screens and clearing text fields to toggling a stored preference and switching
 * playback. Each case returns straight after its work, so only one branch runs per click.
 */
package app.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import fileexplorer.files.filemanager.tool.HomeActivity;
import fileexplorer.files.filemanager.tool.MusicActivity;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;
import fileexplorer.files.filemanager.tool.RecentActivity;
import fileexplorer.files.filemanager.tool.SettingsActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;
import fileexplorer.files.filemanager.tool.VideosActivityNew;
import fileexplorer.files.filemanager.tool.ZipActivity;
import fileexplorer.files.filemanager.tool.service.MainService;

import ads.InterstitialHelper;
import helpers.PermissionChecker;

public final class ClickHandler implements View.OnClickListener {

    public final int type;
    /**
     * Typed as KeyEvent.Callback so that activities, dialogs and views all fit; a target that is
     * not of the class its type expects makes onClick throw ClassCastException.
     */
    public final KeyEvent.Callback target;

    public ClickHandler(KeyEvent.Callback obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Starts as true, so case 5 writes true unless the flag is currently on.
        boolean z = true;
        KeyEvent.Callback obj = this.target;
        // Any type outside 1 to 7 falls to default, which casts the target to ZipActivity.
        switch (this.type) {
            case 1:
                HomeActivity homeActivity = (HomeActivity) obj;
                // isNavigating is set before the launch and is not reset here, so a double tap
                // opens VideosActivityNew only once.
                if (!homeActivity.isNavigating) {
                    homeActivity.isNavigating = true;
                    homeActivity.launchActivity(new Intent(homeActivity, (Class<?>) VideosActivityNew.class));
                    return;
                }
                return;
            case 2:
                ((AlertDialog) obj).dismiss();
                return;
            case 3:
                ((MusicActivity) obj).resetToolbarNormal.setText("");
                return;
            case 4:
                RecentActivity recentActivity = (RecentActivity) obj;
                // InterstitialHelper.onOpenExternal runs before the VIEW intent starts; any
                // exception from either call is printed and swallowed, so the bottom sheet below
                // is still dismissed.
                try {
                    InterstitialHelper.onOpenExternal();
                    recentActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppCompatDialog a_2 = recentActivity.bottomSheetDialog;
                if (a_2 != null) {
                    a_2.dismiss();
                    return;
                }
                return;
            case 5:
                SettingsActivity settingsActivity = (SettingsActivity) obj;
                // Nothing changes when PermissionChecker.check returns false.
                if (PermissionChecker.check(settingsActivity)) {
                    // Toggle the stored video player flag and reflect it in the switch
                    SharedPreferences.Editor editor;
                    // Example: with the flag on, z becomes false, so false is stored and the
                    // switch is unchecked; with the flag off, true is stored and the switch is
                    // checked.
                    if (!settingsActivity.preferences.isVidPlayerOn()) {
                        editor = settingsActivity.preferences.editor;
                    } else {
                        editor = settingsActivity.preferences.editor;
                        z = false;
                    }
                    editor.putBoolean("IS_VID_PLAYER_ON", z);
                    // commit writes the preference synchronously before the switch is updated.
                    editor.commit();
                    settingsActivity.videoPlayerSwitch.setChecked(z);
                }
                return;
            case 6:
                StorageActivity storageActivity = (StorageActivity) obj;
                Intent putExtra = new Intent(storageActivity, (Class<?>) MusicPlayerActivity.class);
                // The isNavByMiniPlayer extra is set to true for MusicPlayerActivity to read.
                putExtra.putExtra("isNavByMiniPlayer", true);
                storageActivity.startActivity(putExtra);
                return;
            case 7:
                ((VideoActivity) obj).openMediaViewer.setText("");
                return;
            default:
                ZipActivity zipActivity = (ZipActivity) obj;
                MainService mainService = zipActivity.mainService;
                // Without a MainService the click does nothing.
                if (mainService != null) {
                    // The boolean result of togglePlayback selects which of the two images
                    // playPauseView shows.
                    if (mainService.togglePlayback()) {
                        zipActivity.playPauseView.setImageResource(2131231245);
                        return;
                    } else {
                        zipActivity.playPauseView.setImageResource(2131231257);
                        return;
                    }
                }
                return;
        }
    }
}
