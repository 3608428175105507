/*
 * Turns one installed package into an AppInfo entry and appends it to a shared list, skipping any
 * package whose flags carry the system bit. Label and icon come from the PackageManager, while
 * size and modification time are read from the APK file at sourceDir. The append happens inside a
 * lock on the list itself, so many instances can fill one list from worker threads. If anything
 * fails while loading, the stack trace is printed and that package is left out.
 */
package app.actions;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.models.AppInfo;

import java.io.File;
import java.util.ArrayList;

public final class AppInfoLoader implements Runnable {
    public final ApkFragment owner;
    public final PackageInfo packageInfo;
    public final PackageManager packageManager;
    /**
     * Shared output list; every write here locks on this same object, so other code touching it
     * must lock it too.
     */
    public final ArrayList apps;
    public AppInfoLoader(ApkFragment owner, PackageInfo packageInfo, PackageManager manager, ArrayList list) {
        this.owner = owner;
        this.packageInfo = packageInfo;
        this.packageManager = manager;
        this.apps = list;
    }

    @Override
    public final void run() {
        PackageInfo pkg = packageInfo;
        PackageManager pm = packageManager;
        ArrayList list = apps;

        try {
            ApplicationInfo appInfo = pkg.applicationInfo;

            // Bit-mask test: any flags value with the FLAG_SYSTEM bit set gives a nonzero result
            // and the package is skipped.
            boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

            if (!isSystemApp) {
                String name = appInfo.loadLabel(pm).toString();
                String packageName = pkg.packageName;
                Drawable icon = pkg.applicationInfo.loadIcon(pm);
                File file = new File(pkg.applicationInfo.sourceDir);
                // java.io.File reports 0 for both length and lastModified when the APK path is
                // missing or unreadable, so such entries get zero values instead of failing.
                long fileSize = file.length();
                long lastModified = file.lastModified();

                // lastModified is passed before fileSize; keep this order in step with the AppInfo
                // constructor.
                AppInfo appInfo2 = new AppInfo(
                        name,
                        packageName,
                        icon,
                        lastModified,
                        fileSize,
                        pkg.applicationInfo.sourceDir
                );

                synchronized (list) {
                    list.add(appInfo2);
                }
            }
        } catch (Exception e) {
            // A failure drops only this package; the list and any other loader are untouched.
            e.printStackTrace();
        }
    }

}
