/*
 * Ad SDK callback for the downloads screen's banner that toggles DownloadActivity's shimmer, ad
 * container and spacer.
 */
package handlers;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import fileexplorer.files.filemanager.tool.DownloadActivity;

/**
 * Banner of the downloads screen: loaded, the banner replaces the shimmer; failed, both go away.
 */
public final class BannerAdListener extends AdListener {
    public final DownloadActivity activity;

    public BannerAdListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        activity.shimmerLayout.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // Only the failure path hides the spacer, so a loaded banner keeps its gap.
        activity.shimmerLayout.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.GONE);
        activity.adSpacer.setVisibility(View.GONE);
    }
}
