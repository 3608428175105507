/*
 * Runs over the shared SelectionHolder list and appends one progressive media source per audio
 * file row to the given concatenating source. It also builds a matching MediaEntry playlist. The
 * playlist then replaces service.playlist, and the bound listener, if any, is told the count, the
 * player, the source and the queue index to start at. The list may mix FileItem rows with other
 * objects, which are skipped.
 */
package tasks;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import app.model.MediaEntry;
import app.selection.SelectionHolder;
import app.models.FileItem;

import fileexplorer.files.filemanager.tool.service.MainService;

import java.util.ArrayList;

/**
 * Same as SingleItemQueueLoader for a list of FileItem rows (headers and files, as the recent
 * list hands over): the file rows (kind 1) of type 9 make the queue.
 */
public final class MultiItemQueueLoader implements Runnable {

    private final MainService service;
    private final String firstPath;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final ConcatenatingMediaSource source;

    public MultiItemQueueLoader(MainService service, String firstPath,
                                DefaultDataSourceFactory dataSourceFactory,
                                ConcatenatingMediaSource source) {
        this.service = service;
        this.firstPath = firstPath;
        this.dataSourceFactory = dataSourceFactory;
        this.source = source;
    }

    @Override
    public final void run() {
        ArrayList<MediaEntry> playlist = new ArrayList<>();
        int count = 0;
        int startIndex = 0;
        // The list is read as it stands when run() executes, so the caller must fill
        // SelectionHolder before posting this task.
        ArrayList<?> items = SelectionHolder.getInstance().items;
        for (Object o : items) {
            if (!(o instanceof FileItem)) {
                continue;
            }
            FileItem item = (FileItem) o;
            // Only audio file rows go into the queue
            if (item.viewType == 1 && item.fileType == 9) {
                // startIndex counts queued audio rows, not list positions. For example, with
                // header, audio A, image, audio B (firstPath), the index is 1. It stays 0 when
                // nothing matches, and the last match wins on duplicates.
                if (item.filePath.equals(firstPath)) {
                    startIndex = count;
                }
                MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(item.filePath)).build();
                source.addMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem));
                playlist.add(new MediaEntry(item.fileName, item.filePath, item.bitmapPath));
                count++;
            }
        }
        // The playlist is assigned whole after the loop, so service.playlist never shows a
        // half-built queue from this run.
        service.playlist = playlist;
        // With no listener bound, the source and playlist are still filled, but nothing is told to
        // start playing.
        if (service.listener != null) {
            service.listener.onPlaylistChanged(count, service.player, source, startIndex);
        }
    }
}
