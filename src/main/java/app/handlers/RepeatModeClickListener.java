/*
 * Handles the music player's repeat button. Each click reads the player's current repeat mode and
 * sets the next mode and shuffle flag. It also updates the repeat icon, the activity's playButton
 * image, the optional label and a toast to match. Each branch sets all of these together, so the
 * two images and the text stay in step with the player.
 */
package app.handlers;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import fileexplorer.files.filemanager.tool.MusicPlayerActivity;

public final class RepeatModeClickListener implements View.OnClickListener {
    public final MusicPlayerActivity activity;
    public final SimpleExoPlayer player;
    public final AppCompatImageView repeatIcon;
    public final TextView repeatLabel;

    public RepeatModeClickListener(MusicPlayerActivity musicPlayerActivity, SimpleExoPlayer simpleExoPlayer, AppCompatImageView appCompatImageView, TextView textView) {
        activity = musicPlayerActivity;
        player = simpleExoPlayer;
        repeatIcon = appCompatImageView;
        repeatLabel = textView;
    }

    @Override
    public final void onClick(View view) {
        MusicPlayerActivity musicPlayerActivity = this.activity;
        int i = MusicPlayerActivity.DEFAULT_VALUE;
        musicPlayerActivity.getClass();
        SimpleExoPlayer simpleExoPlayer = this.player;
        // Without a player the click does nothing, and the icons and label keep their current
        // state.
        if (simpleExoPlayer == null) {
            return;
        }
        // Cycles repeat all -> repeat one -> shuffle -> repeat all
        if (simpleExoPlayer.getRepeatMode() == 2) {
            repeatIcon.setImageResource(2131231267);
            musicPlayerActivity.playButton.setImageResource(2131231268);
            TextView label = repeatLabel;
            // repeatLabel may be null; then only the images and the toast change.
            if (label != null) {
                label.setText(musicPlayerActivity.getString(2131952214));
            }
            simpleExoPlayer.setRepeatMode(1);
            simpleExoPlayer.setShuffleModeEnabled(false);
            Toast.makeText(musicPlayerActivity.getApplicationContext(), musicPlayerActivity.getString(2131952214), Toast.LENGTH_SHORT).show();
        } else if (simpleExoPlayer.getRepeatMode() == 1) {
            repeatIcon.setImageResource(2131231279);
            musicPlayerActivity.playButton.setImageResource(2131231280);
            TextView label = repeatLabel;
            if (label != null) {
                label.setText(musicPlayerActivity.getString(2131952259));
            }
            simpleExoPlayer.setRepeatMode(0);
            // The shuffle step is stored as REPEAT_MODE_OFF with shuffle on, so the next click
            // sees 0, turns shuffle off and goes back to repeat all.
            simpleExoPlayer.setShuffleModeEnabled(true);
            Toast.makeText(musicPlayerActivity.getApplicationContext(), musicPlayerActivity.getString(2131952259), Toast.LENGTH_SHORT).show();
        } else if (simpleExoPlayer.getRepeatMode() == 0) {
            repeatIcon.setImageResource(2131231221);
            musicPlayerActivity.playButton.setImageResource(2131231222);
            TextView label = repeatLabel;
            if (label != null) {
                label.setText(musicPlayerActivity.getString(2131951953));
            }
            simpleExoPlayer.setRepeatMode(2);
            simpleExoPlayer.setShuffleModeEnabled(false);
            Toast.makeText(musicPlayerActivity.getApplicationContext(), musicPlayerActivity.getString(2131951953), Toast.LENGTH_SHORT).show();
        }
    }
}
