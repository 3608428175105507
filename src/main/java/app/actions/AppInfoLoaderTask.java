/*
 * Builds an AppInfo for a single non-system package and adds it to a list that several runnables
 * may share. The PackageManager supplies the display label and the icon, and java.io.File supplies
 * the size and the last-modified time of the file at sourceDir. The insert is guarded by the
 * list's own monitor, so concurrent tasks do not corrupt it. Packages with the system flag, and
 * any package whose loading throws, add nothing.
 */
package app.actions;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.models.AppInfo;

import java.io.File;
import java.util.ArrayList;

public final class AppInfoLoaderTask implements Runnable {
    public final ApkFragment owner;
    public final PackageInfo packageInfo;
    public final PackageManager packageManager;
    public final ArrayList apps;
    public AppInfoLoaderTask(ApkFragment owner, PackageInfo packageInfo, PackageManager packageManager, ArrayList appsList) {
        this.owner = owner;
        this.packageInfo = packageInfo;
        this.packageManager = packageManager;
        this.apps = appsList;
    }

    @Override
    public final void run() {
        PackageInfo info = packageInfo;
        PackageManager pm = packageManager;
        ArrayList list = apps;

        try {
            ApplicationInfo appInfo = info.applicationInfo;

            // A nonzero AND with FLAG_SYSTEM marks a system package; only packages without that
            // bit are listed.
            boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (!isSystemApp) {
                String name = appInfo.loadLabel(pm).toString();
                String packageName = info.packageName;
                Drawable icon = info.applicationInfo.loadIcon(pm);

                File file = new File(info.applicationInfo.sourceDir);
                // Both values fall back to 0 when the file at sourceDir cannot be read.
                long fileSize = file.length();
                long lastModified = file.lastModified();

                // Argument order puts the timestamp ahead of the size and the path last.
                AppInfo item = new AppInfo(
                        name,
                        packageName,
                        icon,
                        lastModified,
                        fileSize,
                        info.applicationInfo.sourceDir
                );

                // The lock is the list object itself, matching how the other loaders write to it.
                synchronized (list) {
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so run always returns normally.
            e.printStackTrace();
        }

    }
}
