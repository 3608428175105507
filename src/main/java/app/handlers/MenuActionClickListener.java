/*
 * Sends one click to one of eight screen actions. The variant picks the action and the screen type
 * that the BaseActivity is cast to. Variants 0 to 6 each map to one screen, and every other value
 * goes to the video viewer. The largest branch, variant 3, builds and shows the music player's
 * queue sheet from the service's player and playlist, and wires up its list, repeat control and
 * close button. The other variants start a background task, call the service, launch a screen or
 * close a popup.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.core.ActivityLauncher;
import app.files.MediaListAdapter;
import app.model.MediaEntry;
import fileexplorer.files.filemanager.tool.SelectionCountUpdater;
import app.support.InfoClickListener;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.MusicActivity;
import fileexplorer.files.filemanager.tool.MusicPlayerActivity;
import fileexplorer.files.filemanager.tool.SettingsActivity;
import fileexplorer.files.filemanager.tool.StorageActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;
import fileexplorer.files.filemanager.tool.service.MainService;

import java.util.ArrayList;

public final class MenuActionClickListener implements View.OnClickListener {
    public final int variant;
    /**
     * Typed as the common base. Each case casts it, so a variant paired with the wrong screen
     * throws ClassCastException.
     */
    public final fileexplorer.files.filemanager.tool.BaseActivity activity;

    public MenuActionClickListener(fileexplorer.files.filemanager.tool.BaseActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        fileexplorer.files.filemanager.tool.BaseActivity base = this.activity;
        switch (variant) {
            case 0:
                FavouriteActivity favourite = (FavouriteActivity) base;
                favourite.getClass();
                try {
                    // Parses a fixed web URI and hands it to ACTION_VIEW. When no activity handles
                    // it, the thrown ActivityNotFoundException is printed here and the sheet below
                    // still closes.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion");
                    favourite.startActivity(new Intent("android.intent.action.VIEW", uri));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                AppCompatDialog dialog = favourite.bottomSheet;
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case 1:
                ImageActivity imgActivity = (ImageActivity) base;
                MainService imgService = imgActivity.service;
                if (imgService != null) {
                    // When service is null the click does nothing.
                    imgService.performAction();
                }
                break;
            case 2:
                MusicActivity musicActivity = (MusicActivity) base;
                int k21 = MusicActivity.DEFAULT_INDEX;
                musicActivity.getClass();
                MusicActivity.OperationTask musicTask = new MusicActivity.OperationTask(musicActivity);
                // Each click starts the task on a fresh thread, so rapid clicks start several.
                new Thread(musicTask).start();
                break;
            case 3:
                MusicPlayerActivity player = (MusicPlayerActivity) base;
                MainService playerService = player.service;
                if (playerService != null) {
                    SimpleExoPlayer exoPlayer = playerService.player;
                    ArrayList mediaItems = playerService.playlist;
                    Dialog queueDialog = player.queueSheet;
                    // The sheet is built only when none is showing and both the player and its
                    // playlist exist. A second click while it is open does nothing.
                    if ((queueDialog == null || !queueDialog.isShowing()) && exoPlayer != null && mediaItems != null) {
                        // A new sheet is created each time it opens, so the views and listeners
                        // below are rebuilt rather than reused.
                        player.queueSheet = new BottomSheetDialog(player, 2132017470);
                        player.queueSheet.setContentView(2131558475);
                        player.songList = player.queueSheet.findViewById(2131362768);
                        player.getApplicationContext();
                        LinearLayoutManager layoutManager = new LinearLayoutManager(player);
                        player.songList.setLayoutManager(layoutManager);

                        TextView titleText = player.queueSheet.findViewById(2131362099);
                        TextView repeatLabel = player.queueSheet.findViewById(2131362672);
                        AppCompatImageView repeatIcon = player.queueSheet.findViewById(2131362671);
                        AppCompatImageView closeButton = player.queueSheet.findViewById(2131362145);

                        if (titleText != null) {
                            // The title is the label, a colon and the queue size, so 12 items give
                            // the label followed by " : 12".
                            titleText.setText(player.getString(2131951937) + " : " + mediaItems.size());
                        }

                        if (repeatLabel != null) {
                            // Repeat modes are 2 for REPEAT_MODE_ALL, 1 for REPEAT_MODE_ONE and 0
                            // for REPEAT_MODE_OFF. Any other value leaves the layout's text
                            // unchanged.
                            if (exoPlayer.getRepeatMode() == 2) {
                                repeatLabel.setText(player.getString(2131951953));
                            } else if (exoPlayer.getRepeatMode() == 1) {
                                repeatLabel.setText(player.getString(2131952214));
                            } else if (exoPlayer.getRepeatMode() == 0) {
                                repeatLabel.setText(player.getString(2131952259));
                            }
                        }

                        if (repeatIcon != null) {
                            // The icon follows the same three modes as the label above.
                            if (exoPlayer.getRepeatMode() == 2) {
                                repeatIcon.setImageResource(2131231221);
                            } else if (exoPlayer.getRepeatMode() == 1) {
                                repeatIcon.setImageResource(2131231267);
                            } else if (exoPlayer.getRepeatMode() == 0) {
                                repeatIcon.setImageResource(2131231279);
                            }
                        }

                        // The playing item's URI, as a string, is matched against each entry's
                        // path to find the current song.
                        MediaItem currentItem = exoPlayer.getCurrentMediaItem();
                        String currentUri = "";
                        if (currentItem != null && currentItem.localConfiguration != null) {
                            currentUri = currentItem.localConfiguration.uri.toString();
                        }

                        int selectedIndex = 0;
                        // Every entry's current flag is rewritten, so only matching entries stay
                        // marked. If several paths match, the last one sets selectedIndex; with no
                        // match it stays 0 and the list shows from the top.
                        for (int i = 0; i < mediaItems.size(); i++) {
                            if (((MediaEntry) mediaItems.get(i)).path.equals(currentUri)) {
                                ((MediaEntry) mediaItems.get(i)).current = true;
                                selectedIndex = i;
                            } else {
                                ((MediaEntry) mediaItems.get(i)).current = false;
                            }
                        }

                        Context context = player.getApplicationContext();
                        // Row clicks go to PlayerQueueCallback variant 0 with the same player, and
                        // the adapter is built with mode 2.
                        PlayerQueueCallback clickListener = new PlayerQueueCallback(player, 0, exoPlayer);

                        player.songAdapter = new MediaListAdapter(exoPlayer, context, mediaItems, 2, clickListener);

                        player.songList.setAdapter(player.songAdapter);
                        // Scrolling after setAdapter brings the current song into view.
                        player.songList.scrollToPosition(selectedIndex);

                        if (repeatIcon != null) {
                            repeatIcon.setOnClickListener(new RepeatModeClickListener(player, exoPlayer, repeatIcon, repeatLabel));
                        }

                        if (closeButton != null) {
                            closeButton.setOnClickListener(new InfoClickListener(player, 5));
                        }

                                                // The show and key listeners are set before show so
                                                // they apply to this display. A tap outside the
                                                // sheet closes it.
                                                player.queueSheet.setOnShowListener(new PlayerDialogShowListener(player));
                        player.queueSheet.setOnKeyListener(new MusicDialogKeyListener());
                        player.queueSheet.setCanceledOnTouchOutside(true);
                        player.queueSheet.show();
                    }
                }
                break;
            case 4:
                int kk2 = SettingsActivity.DEFAULT_INDEX;
                SettingsActivity set = (SettingsActivity) base;
                set.getClass();
                ActivityLauncher.Companion.launch(set);
                break;
            case 5:
                StorageActivity storageActivity = (StorageActivity) base;
                MainService storageService = storageActivity.service;
                if (storageService != null) {
                    // When service is null the click does nothing.
                    storageService.performAction();
                }
                break;
            case 6:
                int vidK1 = VideoActivity.DEFAULT_INDEX;
                VideoActivity vid = (VideoActivity) base;
                vid.getClass();
                SelectionCountUpdater videoTask = new SelectionCountUpdater(vid);
                // SelectionCountUpdater runs on its own new thread for each click, as the music
                // task does.
                new Thread(videoTask).start();
                break;
            default:
                // The default covers variant 7 and any other unlisted value, negatives included,
                // and needs a VideoViewerActivity as the base.
                PopupWindow popup = ((VideoViewerActivity) base).sortPopup;
                if (popup != null) {
                    popup.dismiss();
                }
                break;
        }
    }
}
