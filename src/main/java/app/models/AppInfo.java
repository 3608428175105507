package app.models;

import android.graphics.drawable.Drawable;

import java.util.Comparator;

/** An installed app, one row of the installed-apps page. */
public class AppInfo {
    public String name;
    public String packageName;
    public Drawable icon;
    /** Last modification of the app's package file, in milliseconds. */
    public long date;
    public long size;
    public String sourceDir;
    public boolean checked;

    public AppInfo(String name, String packageName, Drawable icon, long date, long size, String sourceDir) {
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.date = date;
        this.size = size;
        this.sourceDir = sourceDir;
    }

    /*
     * FileListAdapter2 sorts with Collections.reverseOrder(comparator): names show A to Z, sizes
     * and dates largest first.
     */

    /** Names Z to A, ignoring case. */
    public static class NameComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            return String.valueOf(b.name).compareToIgnoreCase(String.valueOf(a.name));
        }
    }

    /** Smallest first. */
    public static class SizeComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            return Long.compare(a.size, b.size);
        }
    }

    /** Oldest first. */
    public static class DateComparator implements Comparator<AppInfo> {
        @Override
        public int compare(AppInfo a, AppInfo b) {
            return Long.compare(a.date, b.date);
        }
    }
}
