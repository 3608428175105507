package app.handlers;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ads.InterstitialHelper;
import app.actions.StorageBrowserFragment;
import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.RecycleActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class DialogButtonClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogButtonClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                // More toolbar back arrow.
                ((MoreActivity) target).onBackPressed();
                return;
            case 3: {
                // Recycle bin mini player's second button: the service stops and the bar hides.
                RecycleActivity activity = (RecycleActivity) target;
                if (activity.mediaService != null) {
                    activity.mediaService.performAction();
                }
                return;
            }
            case 4: {
                // Video player forward button: 5 seconds on.
                VideoViewerActivity activity = (VideoViewerActivity) target;
                if (activity.player != null) {
                    activity.player.seekTo(activity.player.getCurrentPosition() + 5000L);
                }
                return;
            }
            case 6: {
                // SD card "open with" sheet, the reader card's install button: its store page, then the
                // sheet closes (as the internal storage list's RateAppClickListener).
                StorageBrowserFragment fragment = (StorageBrowserFragment) target;
                try {
                    InterstitialHelper.prepareExternalLaunch();
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fragment.bottomSheetDialog != null) {
                    fragment.bottomSheetDialog.dismiss();
                }
                return;
            }
            default:
                return;
        }
    }
}
