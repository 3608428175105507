package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdListener (the SDK is not part of this build). */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
