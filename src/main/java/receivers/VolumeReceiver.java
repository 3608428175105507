package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Follows the system volume (android.media.VOLUME_CHANGED_ACTION) and tells the listener the new
 * music stream volume.
 */
public class VolumeReceiver extends BroadcastReceiver {
    public AudioManager audioManager;
    public VolumeListener volumeListener;

    public interface VolumeListener {
        void onVolumeChanged(int volume);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (audioManager != null && volumeListener != null) {
            volumeListener.onVolumeChanged(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
