/*
 * Splash screen that compares the stored removable-storage preferences with the storage present
 * now, then starts a background thread running BackgroundRunnable with code 1. Two recursive
 * delete helpers follow: an instance one that sends removable-storage files through FileOperation
 * below API 30, and a static one that uses only File.delete.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Build;
import android.os.Bundle;

import handlers.BackgroundRunnable;

import com.zipoapps.premiumhelper.ui.splash.PHSplashActivity;

import app.settings.AppPreferences;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import operations.FileOperation;

import java.io.File;

public class SplashActivity extends PHSplashActivity {

    public static final int DEFAULT_MODE = 0;

    public ManagerDataBase dataBase;
    public AppPreferences preferences;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataBase = ManagerDataBase.getInstance(getApplicationContext());
        preferences = AppPreferences.getInstance(this);
        // check if sd card exists and if there have been any changes to it
        // update pref if there have been changes
        if (StorageUtils.hasRemovableStorage(this)) {
            String removableStoragePath = StorageUtils.getRemovableStoragePath(getApplicationContext());
            // The default is "default", so with nothing stored the check compares the current path
            // against that word.
            String pathFromPref = preferences.prefs.getString("SD_CARD_NAME", "default");
            // A stored card name that is no longer part of the current removable path, such as
            // "ABCD-1234" against "/storage/EF01-2345", resets both keys to "default".
            if (!removableStoragePath.contains(pathFromPref)) {
                preferences.editor.putString("SD_CARD_NAME", "default");
                preferences.editor.commit();
                preferences.editor.putString("SD_CARD_TREE_PATH", "default");
                preferences.editor.commit();
            }
        } else {
            // With no removable storage present, both keys are always reset.
            preferences.editor.putString("SD_CARD_NAME", "default");
            preferences.editor.commit();
            preferences.editor.putString("SD_CARD_TREE_PATH", "default");
            preferences.editor.commit();
        }


        Thread backgroundThread = new Thread(new BackgroundRunnable(this, 1));
        backgroundThread.start();
    }

    /**
     * Same rules as SettingsActivity.deleteFileTree, with this activity as the context.
     */
    public final void deleteFileTreeRecursive(File file) {
        boolean isSDCard = StorageUtils.hasRemovableStorage(this);

        try {
            // api 30+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (file.isDirectory()) {
                    for (File child : file.listFiles()) {
                        deleteFileTreeRecursive(child);
                    }
                }
            } else {
                String filePath = file.getPath();
                if (isSDCard) {
                    if (filePath.contains(StorageUtils.getRemovableStoragePath(this))) {
                        if (file.isDirectory()) {
                            File[] files = file.listFiles();
                            for (File f : files) {
                                deleteFileTreeRecursive(f);
                            }
                        }
                        // Below API 30, removable-storage files are deleted through FileOperation
                        // and skip File.delete.
                        FileOperation.fromFile(file, false, this).delete();
                        return;
                    } else if (file.isDirectory()) {
                        for (File child : file.listFiles()) {
                            deleteFileTreeRecursive(child);
                        }
                    }
                } else {
                    if (file.isDirectory()) {
                        for (File child : file.listFiles()) {
                            deleteFileTreeRecursive(child);
                        }
                    }
                }
            }

            file.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static, with no try and no storage check. A null listFiles result throws to the caller, and
     * the result of delete is ignored.
     */
    public static void deleteFileTree(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteFileTree(child);
            }
        }
        file.delete();
    }
}
