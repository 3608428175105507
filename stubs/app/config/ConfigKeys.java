package app.config;

/**
 * Stand-in for the premium library's remote-configuration keys (the library is not built here).
 * Only the key the settings screen reads is given.
 */
public final class ConfigKeys {
    /** Address the settings screen's "about" row opens. */
    public static final String SETTINGS_LINK = "settings_link";

    private ConfigKeys() {
    }
}
