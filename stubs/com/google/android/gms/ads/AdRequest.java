package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdRequest (the SDK is not part of this build); it carries nothing. */
public class AdRequest {
    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
