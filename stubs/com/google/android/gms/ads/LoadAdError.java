package com.google.android.gms.ads;

/** Stand-in for the ads SDK's LoadAdError (the SDK is not part of this build). */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
