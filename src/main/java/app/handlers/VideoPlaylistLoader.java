/*
 * Builds the video viewer's playlist from its multiObjects list and posts it to the UI thread.
 * Entries count only when viewType is 1 and fileType is 12, so other view types are skipped even
 * when they carry video. Each kept entry adds a progressive media source to the shared
 * ConcatenatingMediaSource and a MediaEntry to sourceList, keeping both in order. The playlist
 * index of the entry matching firstUrl becomes the start position passed to VideoPlaylistSetup.
 */
package app.handlers;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import app.model.MediaEntry;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

public final class VideoPlaylistLoader implements Runnable {

    private final DefaultDataSourceFactory dataSourceFactory;
    private final ConcatenatingMediaSource concatenatedSource;
    private final VideoViewerActivity activity;
    private final String firstUrl;

    public VideoPlaylistLoader(VideoViewerActivity activity, String firstUrl,
                                DefaultDataSourceFactory dataSourceFactory,
                                ConcatenatingMediaSource concatenatedSource) {
        this.activity = activity;
        this.firstUrl = firstUrl;
        this.dataSourceFactory = dataSourceFactory;
        this.concatenatedSource = concatenatedSource;
    }

    @Override
    public final void run() {
        // The counter advances only for kept entries, while i walks every object, so it gives
        // playlist positions rather than list positions.
        int[] counter = new int[1];
        int startPos = 0;
        int i = 0;

        while (i < activity.multiObjects.size()) {
            // Only video entries of kind 1 go into the playlist
            if (activity.multiObjects.get(i).viewType == 1
                    && activity.multiObjects.get(i).fileType == 12) {
                String path = activity.multiObjects.get(i).filePath;
                String thumbnail = activity.multiObjects.get(i).bitmapPath;
                String name = activity.multiObjects.get(i).fileName;

                // Example: objects [viewType 0 row, video A, video B] with firstUrl equal to B
                // give i = 2 but startPos 1. With no match it stays 0, and with duplicate matches
                // the last one is used.
                if (path.equals(firstUrl)) {
                    startPos = counter[0];
                }

                MediaItem item = new MediaItem.Builder()
                        .setUri(Uri.parse(path))
                        .build();
                concatenatedSource.addMediaSource(
                        new ProgressiveMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(item));
                // The entry is added in the same step as its media source, so sourceList index n
                // describes playlist item n, provided the list was empty before.
                activity.sourceList.add(new MediaEntry(name, path, thumbnail));
                counter[0]++;
            }
            i++;
        }

        final ConcatenatingMediaSource source = concatenatedSource;
        final int startIndex = startPos;
        // The source and start index are handed to the main thread, where the player is set up.
        activity.runOnUiThread(new VideoPlaylistSetup(activity, source, startIndex));
    }
}
