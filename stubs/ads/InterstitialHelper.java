package ads;

import android.app.Activity;

/**
 * Stand-in for the premium/ads library's interstitial and analytics calls (the library is not
 * built here): the user is not premium, but no ad is loaded or shown and nothing is logged, so each
 * call returns at once and the screen goes on as it would after a closed ad.
 */
public final class InterstitialHelper {
    private InterstitialHelper() {
    }

    public static void logScreen(String screenName) {
    }

    public static void show(Activity activity) {
    }

    public static void show() {
    }

    public static void showAd() {
    }

    public static void showExitAd(Activity activity) {
    }

    public static void handleBack(Activity activity) {
    }

    public static void prepare() {
    }

    public static void prepareExternalLaunch() {
    }

    public static void markExternalLaunch() {
    }

    public static void onExternalLaunch() {
    }

    public static void onOpenExternal() {
    }
}
