package app.share;

import android.app.Activity;
import android.content.Intent;

/** Starts a share intent through the system chooser. */
public final class ShareIntentHelper {
    private ShareIntentHelper() {
    }

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
