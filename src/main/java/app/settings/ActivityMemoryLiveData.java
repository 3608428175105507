package app.settings;

import android.app.Activity;

import androidx.lifecycle.LiveData;

import app.storage.StorageUtils;

public final class ActivityMemoryLiveData extends LiveData<Long> {
    public Activity activity;
    /**
     * Starts at 0, so a first reading of 0 MB is never passed on; anything under 1 MB truncates to
     * 0.
     */
    public long lastMb = 0;


    /**
     * Only whole-MB changes are posted: 1,572,864 bytes gives 1 MB.
     */
    public final void refresh() {
        // Calculate the current available space in MB
        long currentMb = StorageUtils.getRemovableAvailableBytes(activity) / (1024 * 1024);

        // Check if there's a change in the value
        if (currentMb != lastMb) {
            lastMb = currentMb;
            postValue(currentMb);
        }
    }

}
