/*
 * Reports free and total space for the primary external storage and for a removable volume, either
 * as byte counts or as text. Byte counts come from StatFs as block count times block size. The
 * removable volume's root is found by cutting an app-specific external files directory at
 * "/Android". The format methods divide by 1024 up to three times to pick B, KB, MB or GB and
 * round to two decimals, and the summary methods put the available and total figures side by side.
 */
package app.storage;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputType;
import android.widget.EditText;

import java.io.File;

public final class StorageUtils {

    /**
     * Throws IllegalArgumentException with no message when the condition is false, and otherwise
     * does nothing.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static boolean hasRemovableStorage(Activity activity) {
        // getExternalFilesDirs can hold null entries for volumes that are not currently available,
        // hence the null check.
        File[] externalDirs = activity.getExternalFilesDirs(null);
        for (File file : externalDirs) {
            if (file != null) {
                // Returns on the first removable entry, so an array with only non-removable or
                // null entries yields false.
                if (Environment.isExternalStorageRemovable(file)) {
                    return true; // Removable storage exists
                }
            }
        }
        return false; // No removable storage
    }

    public static long getExternalAvailableBytes() {
        String state = Environment.getExternalStorageState();
        // Only the fully mounted state counts; read-only or absent storage reports 0 bytes.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // For example, 1,000,000 available blocks of 4096 bytes give 4,096,000,000 bytes.
            return availableBlocks * blockSize;
        }
        return 0;
    }

    public static long getRemovableAvailableBytes(Activity activity) {
        long availableBytes = 0;

        // Without a removable volume the method returns 0 and never calls StatFs.
        if (hasRemovableStorage(activity)) {
            String pth = "";
            File[] externalDirs = activity.getExternalFilesDirs(null);
            for (File file : externalDirs) {
                if (file != null && Environment.isExternalStorageRemovable(file)) {
                    // For /storage/ABCD-1234/Android/data/app/files this keeps /storage/ABCD-1234.
                    // When several removable entries exist, the last one wins because the loop
                    // does not stop.
                    pth = file.getPath().split("/Android")[0];
                }

                System.out.println("Pathh = " + pth);
            }

            StatFs stat = new StatFs(pth);
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableBytes = availableBlocks * blockSize;
        }

        return availableBytes;
    }

    public static String formatRemovableAvailable(Activity activity) {
        // The long byte count is widened to double so the repeated divisions keep their fractions.
        double size = getRemovableAvailableBytes(activity);
        String suffix = " B";
        // Stops at GB, so 2048 GB prints as 2048.0 GB. For example, 1,610,612,736 bytes become
        // 1,572,864 KB, then 1536 MB, then 1.5 GB.
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        // 2.345678 becomes 234.5678, rounds to 235 and divides back to 2.35. The double is printed
        // by concatenation, so 0 bytes shows as 0.0 B.
        double roundedSize = Math.round(size * 100) / 100.0;
        return roundedSize + suffix;
    }

    public static String formatExternalAvailable() {
        // Uses the same unit ladder and rounding as formatRemovableAvailable, applied to the
        // primary external storage.
        double size = getExternalAvailableBytes();
        String suffix = " B";
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        double roundedSize = Math.round(size * 100) / 100.0;
        return roundedSize + suffix;
    }

    public static String formatExternalStorageSummary() {
        // Each figure gets its own unit: 13,421,772,800 available out of 68,719,476,736 total
        // prints as 12.5 GB of 64.0 GB Available.
        long total = getExternalTotalBytes();
        long available = getExternalAvailableBytes();

        String totalSuffix = " B";
        String availableSuffix = " B";

        double totalSize = total;
        double availableSize = available;

        if (totalSize >= 1024) {
            totalSuffix = " KB";
            totalSize /= 1024;
            if (totalSize >= 1024) {
                totalSuffix = " MB";
                totalSize /= 1024;
                if (totalSize >= 1024) {
                    totalSuffix = " GB";
                    totalSize /= 1024;
                }
            }
        }
        if (availableSize >= 1024) {
            availableSuffix = " KB";
            availableSize /= 1024;
            if (availableSize >= 1024) {
                availableSuffix = " MB";
                availableSize /= 1024;
                if (availableSize >= 1024) {
                    availableSuffix = " GB";
                    availableSize /= 1024;
                }
            }
        }

        double roundedTotal = Math.round(totalSize * 100) / 100.0;
        double roundedAvail = Math.round(availableSize * 100) / 100.0;

        return roundedAvail + availableSuffix + " of " + roundedTotal + totalSuffix + " Available";
    }

    public static String formatRemovableStorageSummary(Activity activity) {
        // Mirrors formatExternalStorageSummary for the removable volume; with no removable volume
        // it reads 0.0 B of 0.0 B Available.
        long total = getRemovableTotalBytes(activity);
        long available = getRemovableAvailableBytes(activity);

        String totalSuffix = " B";
        String availableSuffix = " B";

        double totalSize = total;
        double availableSize = available;

        if (totalSize >= 1024) {
            totalSuffix = " KB";
            totalSize /= 1024;
            if (totalSize >= 1024) {
                totalSuffix = " MB";
                totalSize /= 1024;
                if (totalSize >= 1024) {
                    totalSuffix = " GB";
                    totalSize /= 1024;
                }
            }
        }
        if (availableSize >= 1024) {
            availableSuffix = " KB";
            availableSize /= 1024;
            if (availableSize >= 1024) {
                availableSuffix = " MB";
                availableSize /= 1024;
                if (availableSize >= 1024) {
                    availableSuffix = " GB";
                    availableSize /= 1024;
                }
            }
        }

        double roundedTotal = Math.round(totalSize * 100) / 100.0;
        double roundedAvail = Math.round(availableSize * 100) / 100.0;

        return roundedAvail + availableSuffix + " of " + roundedTotal + totalSuffix + " Available";
    }

    public static String getRemovableStoragePath(Context context) {
        // Returned as an empty string when no removable entry exists.
        String removableStoragePath = "";
        File[] externalDirs = context.getExternalFilesDirs(null);
        File[] files = context.getExternalFilesDirs(null);
        for (File file : files) {
            if (file != null) {
                // Once any removable entry is seen, the inner pass scans the whole array again and
                // returns the root, cut at /Android, of the last removable entry.
                if (Environment.isExternalStorageRemovable(file)) {
                    String pth = "";
                    for (File file1 : externalDirs) {
                        if (file1 != null && Environment.isExternalStorageRemovable(file1)) {
                            pth = file1.getPath().split("/Android")[0];
                            System.out.println("BAQ: " + pth);
                        }
                    }
                    return pth;
                }
            }
        }
        return removableStoragePath;
    }

    public static long getExternalTotalBytes() {
        String state = Environment.getExternalStorageState();
        // Follows the same mounted-only rule as getExternalAvailableBytes but uses the total block
        // count instead of the available one.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return totalBlocks * blockSize;
        }
        return 0;
    }

    public static long getRemovableTotalBytes(Activity activity) {
        long totalBytes = 0;
        // Uses the same removable-root lookup as getRemovableAvailableBytes, so both methods
        // measure the same volume.
        if (hasRemovableStorage(activity)) {
            String pth = "";
            File[] externalDirs = activity.getExternalFilesDirs(null);
            for (File file : externalDirs) {
                if (file != null && Environment.isExternalStorageRemovable(file)) {
                    pth = file.getPath().split("/Android")[0];
                }

                System.out.println("Pathh = " + pth);
            }

            StatFs stat = new StatFs(pth);
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            totalBytes = totalBlocks * blockSize;
        }

        return totalBytes;
    }

    /**
     * Formats getRemovableTotalBytes with the same 1024-step units and two-decimal rounding.
     */
    public static String formatRemovableTotal(Activity activity) {
        double size = getRemovableTotalBytes(activity);
        String suffix = " B";
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        double roundedSize = Math.round(size * 100) / 100.0;
        return roundedSize + suffix;
    }

    /**
     * Formats getExternalTotalBytes the same way, giving 0.0 B when storage is not mounted.
     */
    public static String formatExternalTotal() {
        double size = getExternalTotalBytes();
        String suffix = " B";
        if (size >= 1024) {
            suffix = " KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = " GB";
                    size /= 1024;
                }
            }
        }
        double roundedSize = Math.round(size * 100) / 100.0;
        return roundedSize + suffix;
    }

    /**
     * A field whose input type is TYPE_NULL reports false, and any other class and flag
     * combination reports true.
     */
    public static boolean hasInputType(EditText editText) {
        return editText.getInputType() != InputType.TYPE_NULL;
    }
}
