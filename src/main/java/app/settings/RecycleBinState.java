/*
 * Static state shared across the app for the recycle bin: selected paths, two activity references,
 * and the deleted-data folder path.
 */
package app.settings;

import android.os.Environment;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public final class RecycleBinState {
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static FragmentActivity firstFragment = null;
    public static FragmentActivity secondFragment = null;

    /**
     * Ends with a slash, so file names append directly.
     */
    public final static String recycleBinDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/File Manager/.recycle_bin/deleted_data/";
}
