package app.core;

import android.app.Activity;

import app.config.ConfigKeys;
import app.session.SessionFlags;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the premium/ads library's main object (the library is not built here): the user is
 * not premium, the purchase screen buys nothing, and the configuration holds only the settings
 * link (a placeholder address, like the privacy/terms pages).
 */
public final class AppController {
    public static final Companion Companion = new Companion();
    private static AppController instance;

    public final SessionFlags sessionFlags = new SessionFlags();
    public final Configuration configuration = new Configuration();

    /** The purchase offer: no purchase is made, the user stays not premium. */
    public void showPremiumOffering(Activity activity, String source) {
    }

    public static final class Companion {
        public AppController getInstance() {
            if (instance == null) {
                instance = new AppController();
            }
            return instance;
        }
    }

    public static final class Configuration {
        private final Map<String, String> values = new HashMap<>();

        Configuration() {
            values.put(ConfigKeys.SETTINGS_LINK, "https://publisher.example/");
        }

        public String get(String key) {
            return values.get(key);
        }
    }
}
