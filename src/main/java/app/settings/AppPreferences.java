/*
 * Stores the app's settings in a private SharedPreferences file named "ApplicationPreferences".
 * Each getter reads one fixed string key and falls back to its own default, and each setter writes
 * through one shared Editor. getInstance lazily creates a single instance and caches it in a
 * static field. Setters put one value and then call commit, which writes to disk synchronously
 * before returning. Keys are plain string literals repeated in each getter and setter, so both
 * sides of a setting must use exactly the same text.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppPreferences {
    public final SharedPreferences prefs;
    /**
     * Created once from prefs and reused by every setter; since each setter commits right after
     * its put, no edit stays pending between calls.
     */
    public final SharedPreferences.Editor editor;
    public static AppPreferences instance;

    public AppPreferences(Context context) {
        prefs = context.getSharedPreferences("ApplicationPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * The first call builds the instance from its Context; later calls return that same object and
     * ignore the Context they pass.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null)
            instance = new AppPreferences(context);
        return instance;
    }


    public final void setKeepDeletedFiles(boolean value) {
        editor.putBoolean("IS_KEEP_DELETED_FILES_FOLDERS", value);
        editor.commit();
    }


    public final boolean isKeepDeletedFiles() {
        // Defaults to true, so deleted items are kept until the user turns this off.
        return prefs.getBoolean("IS_KEEP_DELETED_FILES_FOLDERS", true);
    }

    // Shows if set to true hidden file if false hidden files are hidden
    public final boolean isShowHiddenFile() {
        return prefs.getBoolean("IS_SHOW_HIDDEN_FILE", false);
    }


    /**
     * These three player and viewer flags all default to true when the key has never been written.
     */
    public final boolean isMusPlayerOn() {
        return prefs.getBoolean("IS_MUS_PLAYER_ON", true);
    }

    public final boolean isVidPlayerOn() {
        return prefs.getBoolean("IS_VID_PLAYER_ON", true);
    }

    public final boolean isImgViewerOn() {
        return prefs.getBoolean("IS_IMG_VIEWER_ON", true);
    }

    public final void setLanguage(String value) {
        editor.putString("LANGUAGE_FILE_MNG", value);
        editor.commit();
    }

    public final String getLanguage() {
        // Returns "en" until a language has been saved.
        return prefs.getString("LANGUAGE_FILE_MNG", "en");
    }


    public final boolean isDarkMode() {
        return prefs.getBoolean("IS_DARK_MODE_OR_LIGHT_MODE", false);
    }

    public final String getSdCardTreePath() {
        // Returns the literal string "default", not null, when no tree path has been stored.
        return prefs.getString("SD_CARD_TREE_PATH", "default");
    }


    public final String getPreferredPdfApp() {
        // Returns null when no app has been chosen, so callers can tell an unset choice from a
        // saved one.
        return prefs.getString("PREFFERED_PDF_DOCS_APP", null);
    }

    public final void setPreferredPdfApp(String value) {
        editor.putString("PREFFERED_PDF_DOCS_APP", value);
        editor.commit();
    }

    /**
     * Stored under a key separate from the preferred app, so the two values are written by
     * separate calls.
     */
    public final void setPdfActivityInfo(String value) {
        editor.putString("PDF_ACTIVITY_INFO_FOR_DOCS", value);
        editor.commit();
    }


    public final String getPreferredDocApp() {
        return prefs.getString("PREFFERED_DOC_DOCS_APP", null);
    }

    public final void setPreferredDocApp(String value) {
        editor.putString("PREFFERED_DOC_DOCS_APP", value);
        editor.commit();
    }

    public final void setDocActivityInfo(String value) {
        editor.putString("DOC_ACTIVITY_INFO_FOR_DOCS", value);
        editor.commit();
    }

    public final String getPreferredExcelApp() {
        return prefs.getString("PREFFERED_EXCEL_DOCS_APP", null);
    }

    public final void setPreferredExcelApp(String value) {
        editor.putString("PREFFERED_EXCEL_DOCS_APP", value);
        editor.commit();

    }

    public final void setExcelActivityInfo(String value) {
        editor.putString("EXCEL_ACTIVITY_INFO_FOR_DOCS", value);
        editor.commit();
    }

    public final String getPreferredPptApp() {
        return prefs.getString("PREFFERED_PPT_DOCS_APP", null);
    }

    public final void setPreferredPptApp(String value) {
        editor.putString("PREFFERED_PPT_DOCS_APP", value);
        editor.commit();
    }

    public final void setPptActivityInfo(String value) {
        editor.putString("PPT_ACTIVITY_INFO_FOR_DOCS", value);
        editor.commit();

    }

    public final String getPreferredTxtApp() {
        return prefs.getString("PREFFERED_TXT_DOCS_APP", null);
    }

    public final void setPreferredTxtApp(String value) {
        editor.putString("PREFFERED_TXT_DOCS_APP", value);
        editor.commit();

    }

    public final void setTxtActivityInfo(String value) {
        editor.putString("TXT_ACTIVITY_INFO_FOR_DOCS", value);
        editor.commit();

    }

    /**
     * False, the default, means list mode.
     */
    public final boolean isTileMode() {
        return prefs.getBoolean("IS_TILE_MODE_OR_LIST_MODE", false);
    }

    public final void setTileMode(boolean value) {
        editor.putBoolean("IS_TILE_MODE_OR_LIST_MODE", value);
        editor.commit();

    }


    /**
     * Falls back to the string "default" when no sort order was saved; the images sort type uses
     * the same fallback.
     */
    public final String getVideosSortType() {
        return prefs.getString("VIDEOS_SORT_TYPE_KEY", "default");
    }

    public final void setVideosSortType(String value) {
        editor.putString("VIDEOS_SORT_TYPE_KEY", value);
        editor.commit();
    }

    public final void setImagesSortType(String value) {
        editor.putString("IMAGES_SORT_TYPE_KEY", value);
        editor.commit();
    }

    public final String getImagesSortType() {
        return prefs.getString("IMAGES_SORT_TYPE_KEY", "default");
    }

    /**
     * Download and APK sort types have setters only in this class.
     */
    public final void setDownloadSortType(String value) {
        editor.putString("DOWNLOAD_SORT_TYPE_KEY", value);
        editor.commit();
    }

    public final void setApkSortType(String value) {
        editor.putString("APK_SORT_TYPE_KEY", value);
        editor.commit();
    }

    /** Whether the user has rated the app; the back-press counter stops growing once true. */
    public final boolean isRated() {
        return prefs.getBoolean("IS_RATED", false);
    }

    public final int getBackCount() {
        // Starts at 0 when never stored.
        return prefs.getInt("BACK_COUNT", 0);
    }

    public final void setBackCount(int value) {
        editor.putInt("BACK_COUNT", value);
        editor.commit();
    }

    /** Cleared before an outside app is opened, so returning from it shows no app-open ad. */
    public final void setShowAppOpenAd(boolean value) {
        editor.putBoolean("SHOW_APP_OPEN_AD", value);
        editor.commit();
    }
}
