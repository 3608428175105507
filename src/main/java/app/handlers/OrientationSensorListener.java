/*
 * Handles each sensor sample by comparing the first two axis values. The one with the larger
 * magnitude decides between landscape and portrait. The activity is asked to change only when the
 * result differs from its current request.
 */
package app.handlers;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import fileexplorer.files.filemanager.tool.VideoViewerActivity;

/**
 * Turns the video player with the device: landscape when it is held sideways, portrait when
 * upright (from the accelerometer's x and y).
 */
public final class OrientationSensorListener implements SensorEventListener {
    public final VideoViewerActivity activity;

    public OrientationSensorListener(VideoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        int orientation;
        // Ties go to portrait, e.g. x=5 and y=5. With x=9 and y=1 the result is landscape, and
        // x=-9 gives reverse landscape.
        if (Math.abs(x) > Math.abs(y)) {
            orientation = x > 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        // Skipping an unchanged request avoids calling setRequestedOrientation on every sample.
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
