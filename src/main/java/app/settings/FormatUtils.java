/*
 * Turns byte counts and millisecond durations into display text, and checks whether MainService is
 * currently running.
 */
package app.settings;

import android.app.ActivityManager;
import android.content.Context;

import fileexplorer.files.filemanager.tool.service.MainService;

import app.util.StringConcat;

public final class FormatUtils {

    /**
     * Divides by 1024 at each step and stops at the first unit below 1024, with GB as the largest
     * unit. For example, 1536 gives 1.5 KB and 3,221,225,472 gives 3.0 GB. String.format uses the
     * default locale, so the decimal separator can be a comma.
     */
    public static String formatFileSize(double fileSize) {


        String extension = " KB";
        String result;
        if (fileSize >= 1024) {
            double fileSizeKB = fileSize / 1024;
            if (fileSizeKB >= 1024) {
                double fileSizeMB = fileSizeKB / 1024;
                if (fileSizeMB >= 1024) {
                    double fileSizeGB = fileSizeMB / 1024;
                    extension = " GB";
                    result = String.format("%.1f", fileSizeGB);

                } else {
                    extension = " MB";
                    result = String.format("%.1f", fileSizeMB);

                }
            } else {
                result = String.format("%.1f", fileSizeKB);
            }
        } else {
            // Sizes under 1024 are shown as whole bytes; the int cast drops any fraction.
            return StringConcat.concat(new StringBuilder(), " B", (int) fileSize);
        }
        return result + extension;
    }

    public static String formatDuration(long durationMs) {
        // Convert milliseconds to seconds
        long totalSeconds = durationMs / 1000;

        // Calculate hours, minutes, and seconds
        long hours = totalSeconds / 3600;
        // Hours are never wrapped. For example, 3,725,000 ms gives 3725 s and "01:02:05", while
        // 65,000 ms gives "01:05".
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;

        // Format the duration accordingly
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Only the first 100 running services are checked, and they are matched by class name.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
                if (service.service.getClassName().equals(MainService.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

}
