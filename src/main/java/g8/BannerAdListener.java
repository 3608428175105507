/*
 * Shows the banner in place of the loading shimmer on success. On failure it hides the shimmer,
 * the ad container and the spacer.
 */
package g8;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import fileexplorer.files.filemanager.tool.ImageAlbumActivity;

/** Banner of ImageAlbumActivity: loaded, it replaces the shimmer; failed, both go away. */
public final class BannerAdListener extends AdListener {
    public final ImageAlbumActivity activity;

    public BannerAdListener(ImageAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        activity.shimmerLayout.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.shimmerLayout.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.GONE);
        // The spacer is hidden only on failure, so no empty gap stays where the banner would have
        // been.
        activity.spacerView.setVisibility(View.GONE);
    }
}
