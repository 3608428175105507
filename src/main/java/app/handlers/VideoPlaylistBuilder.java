/*
 * Builds the video viewer's playlist from its singleItems list and hands it to the UI thread.
 * Entries are walked in order and only those with fileType 12 are kept. Each kept entry gets a
 * progressive media source appended to the shared ConcatenatingMediaSource and a MediaEntry
 * appended to the activity's sourceList, so both stay in the same order. The start position is the
 * playlist index of the entry whose path equals firstUrl. VideoPlaylistSetup then runs on the UI
 * thread with the source and that index.
 */
package app.handlers;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import app.model.MediaEntry;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

public final class VideoPlaylistBuilder implements Runnable {

    private final DefaultDataSourceFactory dataSourceFactory;
    private final ConcatenatingMediaSource concatenatedSource;
    private final VideoViewerActivity activity;
    private final String firstUrl;

    public VideoPlaylistBuilder(VideoViewerActivity activity, String firstUrl,
                                DefaultDataSourceFactory dataSourceFactory,
                                ConcatenatingMediaSource concatenatedSource) {
        this.activity = activity;
        this.firstUrl = firstUrl;
        this.dataSourceFactory = dataSourceFactory;
        this.concatenatedSource = concatenatedSource;
    }

    @Override
    public final void run() {
        // idx counts only kept entries, while index counts every entry, so the two diverge
        // whenever non-video items sit in the list.
        int[] idx = {0};
        int index = 0;
        int startIndex = 0;
        ConcatenatingMediaSource src = this.concatenatedSource;
        DefaultDataSourceFactory factory = this.dataSourceFactory;
        while (index < this.activity.singleItems.size()) {
            // Only video entries go into the playlist
            if (this.activity.singleItems.get(index).fileType == 12) {
                String path = this.activity.singleItems.get(index).filePath;
                String thumb = this.activity.singleItems.get(index).bitmapPath;
                String name = this.activity.singleItems.get(index).fileName;
                // Example: items [image, video A, image, video B] with firstUrl equal to B's path
                // give index 3 but startIndex 1. If no path matches, playback starts at 0. If
                // several match, the last one wins.
                if (path.equals(this.firstUrl)) {
                    startIndex = idx[0];
                }
                MediaItem item = new MediaItem.Builder()
                        .setUri(Uri.parse(path))
                        .build();
                src.addMediaSource(
                        new ProgressiveMediaSource.Factory(factory).createMediaSource(item));
                // sourceList is appended to and never cleared here, so its positions line up with
                // the media sources only if it starts empty.
                this.activity.sourceList.add(new MediaEntry(name, path, thumb));
                idx[0] = idx[0] + 1;
            }
            index++;
        }
        ConcatenatingMediaSource finalSrc = src;
        int finalIndex = startIndex;
        // The player must be configured on the main thread, so the finished source and index are
        // posted there.
        this.activity.runOnUiThread(new VideoPlaylistSetup(this.activity, finalSrc, finalIndex));
    }
}
