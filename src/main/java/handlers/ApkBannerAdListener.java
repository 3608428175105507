package handlers;

/* Twin of handlers.BannerAdListener for ApkActivity, the same step of the downloads screen's twin. */

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import fileexplorer.files.filemanager.tool.ApkActivity;

/**
 * Banner of the APK screen: loaded, the banner replaces the shimmer; failed, both go away.
 */
public final class ApkBannerAdListener extends AdListener {
    public final ApkActivity activity;

    public ApkBannerAdListener(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        activity.shimmerView.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        activity.shimmerView.setVisibility(View.GONE);
        activity.adContainer.setVisibility(View.GONE);
        activity.tpView.setVisibility(View.GONE);
    }
}
