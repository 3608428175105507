/*
 * Opens a fixed web URI with an ACTION_VIEW intent after InterstitialHelper.prepareExternalLaunch,
 * then dismisses the fragment's bottom sheet when it exists. Any exception from those calls, such
 * as having no activity to handle the intent, is printed and swallowed, so the sheet is still
 * dismissed.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import ads.InterstitialHelper;

public final class RateAppClickListener implements View.OnClickListener {
    public final FileListFragment fragment;

    public final void onClick(View view) {
        FileListFragment fileListFragment = this.fragment;
        try {
            InterstitialHelper.prepareExternalLaunch();
            fileListFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppCompatDialog a22 = fileListFragment.bottomSheetDialog;
        if (a22 != null) {
            a22.dismiss();
        }
    }

    public RateAppClickListener(FileListFragment fileListFragment) {
        this.fragment = fileListFragment;
    }
}
