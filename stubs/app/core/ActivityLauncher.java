package app.core;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the premium library's "share this app" helper (the library is not built here):
 * offers the app's store address through the system share sheet.
 */
public final class ActivityLauncher {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public void launch(Activity activity) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }
}
