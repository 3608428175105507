/*
 * Ad SDK callback for VideoAlbumActivity's banner: it swaps the loading shimmer for the ad slot,
 * or hides everything on failure.
 */
package handlers;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import fileexplorer.files.filemanager.tool.VideoAlbumActivity;

/** Banner of VideoAlbumActivity: loaded, it replaces the shimmer; failed, both go away. */
public final class AdLoadListener extends AdListener {
    public final VideoAlbumActivity activity;

    public AdLoadListener(VideoAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        activity.shimmerContainer.setVisibility(View.GONE);
        activity.adPlaceholder.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        // On failure the divider is hidden too, so no separator remains beside an empty banner
        // slot.
        activity.shimmerContainer.setVisibility(View.GONE);
        activity.adPlaceholder.setVisibility(View.GONE);
        activity.adDivider.setVisibility(View.GONE);
    }
}
