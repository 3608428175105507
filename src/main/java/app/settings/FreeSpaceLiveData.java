package app.settings;

import androidx.lifecycle.LiveData;

import app.storage.StorageUtils;

public final class FreeSpaceLiveData extends LiveData<Long>  {

    public long lastMb = 0;


    /**
     * Only whole-MB changes are posted: 5,767,168 bytes gives 5 MB, the half dropped.
     */
    public final void refresh() {
        // Calculate the current available space in MB
        long currentMb = StorageUtils.getExternalAvailableBytes() / (1024 * 1024);

        // Check if there's a change in the value
        if (currentMb != lastMb) {
            lastMb = currentMb;
            postValue(currentMb);
        }
    }

}
